/**
 * Used to handle changing states. Aka state machine handler
 */
public interface StateHandler {
    /**
     * @return The state of the handler
     */
    int getMode();

    /**
     * @param names The names of the state
     * @param codes The codes of the state
     * @param highs The highest setting of the state
     * @param lows The lowest setting of the state
     */
    void apply(String[] names, int[] codes, int[] highs, int[] lows) throws IllegalArgumentException;

    /**
     * @return The value from the state handler
     * @throws Exception if the value cannot be read
     */
    int readValue() throws Exception;

    /**
     * Used to set flags of the state handler
     * @param selectA The first select
     * @param selectB The second select
     */
    void setFlag(int selectA, boolean selectB);

    /**
     * Used to select the state of the state handler
     * @param state The state to select
     */
    void select(int state);
    
    /** Resets the state of the state handler */
    void reset();

    /** @return Is the state handler ready */
    boolean isReady();

    /** Used to start the state handler an alternate time */
    void start2();

    /** Used to stop the state handler */
    void stop2();

    /** Used to close the specific function for the state handler */
    void close();

    /**
     * @param feature The feature to find
     * @return Supported feature
     */
    boolean isSupported(int feature);

    /** Used to release the state handler */
    void release();
}
