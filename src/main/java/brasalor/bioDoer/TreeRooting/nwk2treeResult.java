/*
 * Carries the counts notu and nnode, rootnode, the nodes and trip tables, blen, labs, prec and
 * tlen as one return value. The eight-argument constructor takes nnode before notu and leaves
 * rootnode at 0, while the nine-argument one takes notu first and sets rootnode, so argument order
 * must match the form chosen.
 */
package brasalor.bioDoer.TreeRooting;

class nwk2treeResult {
	public int notu, nnode, rootnode;
	public int[][] nodes;
	public double[] blen;
	public int[][] trip;
	public String[] labs;
	public int prec;
	public double tlen;

	public nwk2treeResult() {

	}

	public nwk2treeResult(int nnode, int notu, int[][] nodes, double[] blen, int[][] trip, String[] labs, int prec, double tlen) {
		this.notu = notu;
		this.nnode = nnode;
		this.nodes = nodes;
		this.blen = blen;
		this.trip = trip;
		this.labs = labs;
		this.prec = prec;
		this.tlen = tlen;
	}

	public nwk2treeResult(int notu, int nnode, int rootnode, int[][] nodes, double[] blen, int[][] trip, String[] labs, int prec, double tlen) {
		this.notu = notu;
		this.nnode = nnode;
		this.rootnode = rootnode;
		this.nodes = nodes;
		this.blen = blen;
		this.trip = trip;
		this.labs = labs;
		this.prec = prec;
		this.tlen = tlen;
	}
}
