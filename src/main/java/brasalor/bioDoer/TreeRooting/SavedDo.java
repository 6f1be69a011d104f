/*
 * Holds string labels, a blen array, the int tables nodes and trip, and the ad, nad, rlen and
 * rlen2 arrays in one object; the full constructor stores each reference, and the empty one leaves
 * every field null.
 */
package brasalor.bioDoer.TreeRooting;

class SavedDo {
	String[] labs;
	double[] blen;
	int[][] nodes, trip;
	double[] ad;
	double[] nad;
	double[] rlen;
	double rlen2[];

	public SavedDo() {}

	public SavedDo(String[] labs, double[] blen, int[][] nodes, int[][] trip, double[] ad, double[] nad, double[] rlen, double[] rlen2) {
		this.labs = labs;
		this.blen = blen;
		this.nodes = nodes;
		this.trip = trip;
		this.ad = ad;
		this.nad = nad;
		this.rlen = rlen;
		this.rlen2 = rlen2;
	}

}
