/*
 * Holds one track entry: a start and end position plus an untyped payload.
 */
package brasalor.bioDoer.JIGplotToolkit.Circos.SuperCircos;

public class JIGCircosTrackInfo {
	
	public long startPos;
	public long endPos;
	public Object info;
	
}
