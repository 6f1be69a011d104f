/*
 * Computes an annotation edit distance as one minus the mean of overlap/predicted and
 * overlap/reference, e.g. overlap 50 with lengths 100 and 200 gives 0.625.
 */
package brasalor.bioDoer.GXFUtils.GSAssess;

public class AEDcalculate {

    public double calcAED(double predictLen,double refLen,double overlap){
        double specificity=overlap/predictLen;
        double sensitivity=overlap/refLen;
        double average=(specificity+sensitivity)/2;
        return 1-average;
    }
    
    
}
