package jigplot.engine;

public class JIGConstants {

    public enum ElementType {
        Text, Rectangle, Line, BrezierRegion, ArrowTowardEast, ArrowTowardWest
    }

    /**
     * The point of a text's box that it rotates around.
     */
    public enum Anchor {
        /**
         * With none set, a text rotates around its own anchor point.
         */
        DownLeft, DownRight, MidRight
    }
}
