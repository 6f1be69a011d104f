/*
 * Bundles the counts enotu and npair, a distance matrix, an array of nested Double lists and the
 * n2n int array, stored by reference, so they travel together.
 */
package brasalor.bioDoer.TreeRooting;

import java.util.List;

class PWDistResult {
	int enotu, npair;
	double[][] dist;
	List<List<Double>>[] dij;
	int[] n2n;

	public PWDistResult(int enotu, int npair, double[][] dist, List<List<Double>>[] dij, int[] n2n) {
		this.enotu = enotu;
		this.npair = npair;
		this.dist = dist;
		this.dij = dij;
		this.n2n = n2n;
	}
}
