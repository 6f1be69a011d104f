package jigplot.OtherTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Random;

public class ColorPalette {

    private static final int[] COLORS_26 = {
        0xE41A1C, 0x377EB8, 0x4DAF4A, 0x984EA3, 0xFF7F00, 0xFFFF33, 0xA65628, 0xF781BF, 0x999999,
        0x66C2A5, 0xFC8D62, 0x8DA0CB, 0xE78AC3, 0xA6D854, 0xFFD92F, 0xE5C494, 0x1B9E77, 0xD95F02,
        0x7570B3, 0xE7298A, 0x66A61E, 0xE6AB02, 0xA6761D, 0x1F78B4, 0xB2DF8A, 0xFB9A99};

    /**
     * Shared by all callers; fixSeed replaces it with a seeded one.
     */
    private static Random random = new Random();

    /**
     * A new list of the same 26 distinct colours each call.
     */
    public static ArrayList<Color> selfdefined_26() {
        // Fresh Color objects in a new list, so callers may change it freely.
        ArrayList<Color> colors = new ArrayList<Color>();
        for (int rgb : COLORS_26) {
            colors.add(new Color(rgb));
        }
        return colors;
    }

    /**
     * n distinct colours: the 26 fixed ones while they last, else evenly spaced hues.
     */
    public static ArrayList<Color> autoSelect(int n) {
        if (n <= COLORS_26.length) {
            // An n of zero or less gives an empty list.
            return new ArrayList<Color>(selfdefined_26().subList(0, Math.max(n, 0)));
        }
        ArrayList<Color> colors = new ArrayList<Color>();
        for (int i = 0; i < n; i++) {
            // Above 26 colours, none of the fixed ones are used; n=30 steps the hue by 12 degrees.
            colors.add(Color.getHSBColor((float) i / n, 0.75f, 0.9f));
        }
        return colors;
    }

    /**
     * Makes the following random colours repeat for the same seed.
     */
    public static void fixSeed(int seed) {
        random = new Random(seed);
    }

    public static Color getRandColor() {
        return new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
