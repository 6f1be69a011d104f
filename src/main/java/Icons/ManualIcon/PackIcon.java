package Icons.ManualIcon;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Blank placeholder for the "reset the window size" art.
 */
public class PackIcon extends ImageIcon {

    public PackIcon() {
        // A new ARGB image is fully transparent, so this icon draws nothing.
        super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
