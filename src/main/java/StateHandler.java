/**
 * The sound player: a set of sounds played by index, one at a time.
 */
public interface StateHandler {
    /**
     * @return The number that the volume codes of initSoundSettings are taken modulo
     */
    int getMode();

    /**
     * @param paths The sound file paths
     * @param volumes The volumes: 0 looping, -1 dynamic, others static
     * @param priorities The priorities: a playing sound with a lower number is kept
     * @param loops The loop counts: 0 endless, 1 single play
     */
    void initSoundSettings(String[] paths, int[] volumes, int[] priorities, int[] loops) throws IllegalArgumentException;

    /**
     * Creates the player of the next sound.
     * @return 0 once every sound has been taken, otherwise 1
     * @throws Exception if the sound cannot be created
     */
    int initNextSound() throws Exception;

    /**
     * Plays a sound
     * @param index The sound to play
     * @param restart Whether a sound that is already playing starts again
     */
    void play(int index, boolean restart);

    /**
     * Stops a sound
     * @param index The sound to stop
     */
    void stop(int index);
    
    /** Turns the sound on */
    void soundOn();

    /** @return Is the sound on */
    boolean isSoundOn();

    /** Turns the sound off */
    void soundOff();

    /** Pauses the sound */
    void pause();

    /** Resumes the sound after pause */
    void resume();

    /**
     * @param index The sound to look at
     * @return Whether that sound is playing
     */
    boolean isPlaying(int index);

    /** Stops the current sound */
    void stopCurrent();
}
