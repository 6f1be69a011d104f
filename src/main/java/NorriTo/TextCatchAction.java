package NorriTo;

/**
 * Called by RunningLogDialog with each line it catches.
 */
public interface TextCatchAction {

    /**
     * Gets one line without its line break, always on the Swing event thread.
     */
    void process(String message);
}
