/*
 * Maps a value linearly between two ranges; values outside the input range are extrapolated, not
 * clamped.
 */
package jigplot.OtherTools;

/**
 * A linear map from [inMin, inMax] onto [outMin, outMax].
 */
public class Scalar {

    public final double inMin, inMax, outMin, outMax;

    public Scalar(double inMin, double inMax, double outMin, double outMax) {
        this.inMin = inMin;
        this.inMax = inMax;
        this.outMin = outMin;
        this.outMax = outMax;
    }

    public double getScale(double in) {
        // An empty input range would divide by zero, so every input maps to outMin.
        if (inMax == inMin) {
            return outMin;
        }
        // Example: [0, 10] onto [100, 0] maps 5 to 50 and 12 to -20.
        return outMin + (in - inMin) * (outMax - outMin) / (inMax - inMin);
    }
}
