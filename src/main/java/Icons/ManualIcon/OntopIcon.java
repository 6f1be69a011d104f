package Icons.ManualIcon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Placeholder for the pin art: a plain square in the pin's colour, grey when the window is not kept on top,
 * red when it is.
 */
public class OntopIcon extends ImageIcon {

    public OntopIcon() {
        this(Color.GRAY);
    }

    public OntopIcon(Color color) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        // The 8x8 square is centred in the 16x16 image, leaving a 4-pixel transparent margin on
        // every side.
        g.fillRect(4, 4, 8, 8);
        g.dispose();
        setImage(image);
    }
}
