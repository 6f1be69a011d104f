package Icons.ManualIcon;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Blank placeholder for the search box's magnifier art.
 */
public class searchIcon extends ImageIcon {

    public searchIcon() {
        // A new ARGB image is fully transparent, so this icon draws nothing.
        super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
