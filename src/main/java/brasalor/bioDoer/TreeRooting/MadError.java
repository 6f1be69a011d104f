package brasalor.bioDoer.TreeRooting;

/**
 * Unchecked, so callers need not declare it in throws clauses.
 */
public class MadError extends RuntimeException {

	/** Constructs an <code>MadError</code> with the specified detail message. */
	public MadError(String s) {
		super(s);
	}
}
