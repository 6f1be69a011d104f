/*
 * Extends GenomeRegion with a list of match ids, empty by default, which the visualizer fills from
 * a result entry and uses to find the target and to pick fill colours.
 */
package brasalor.bioDoer.PseudoSyntenyBlock;

import brasalor.bioIO.Region.GenomeRegion;

import java.util.ArrayList;

class GenomeRegionAnno extends GenomeRegion{
		public ArrayList<String> getMatchIDs() {	return matchIDs;	}
		public void setMatchIDs(ArrayList<String> matchIDs) {	this.matchIDs = matchIDs;	}
		private ArrayList<String> matchIDs = new ArrayList<>();
		
		public GenomeRegionAnno(String chr, String featureName, long startPos, long endPos, boolean positiveStrand) {
			super(chr, featureName, startPos, endPos, positiveStrand);			
		}					
}
