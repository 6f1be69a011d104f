/*
 * Bundles six double arrays, ad, nad, rlen, rlen2, ccv and depth, into one object so they can be
 * returned together; the full constructor stores the passed references.
 */
package brasalor.bioDoer.TreeRooting;

class AncestorDeviationsResult {
	public double[] ad, nad, rlen, rlen2, ccv, depth;

	public AncestorDeviationsResult() {

	}

	public AncestorDeviationsResult(double[] ad, double[] nad, double[] rlen, double[] rlen2, double[] ccv,
			double[] depth) {
		this.ad = ad;
		this.nad = nad;
		this.rlen = rlen;
		this.rlen2 = rlen2;
		this.ccv = ccv;
		this.depth = depth;
	}
}
