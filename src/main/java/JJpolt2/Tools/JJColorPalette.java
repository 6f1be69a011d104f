package JJpolt2.Tools;

import java.awt.Color;
import java.util.ArrayList;

import jigplot.OtherTools.ColorPalette;

/**
 * The older library's name for ColorPalette's palettes.
 */
public class JJColorPalette {

    /**
     * Passes straight through, so both names give the same palette.
     */
    public static ArrayList<Color> selfdefined_26() {
        return ColorPalette.selfdefined_26();
    }
}
