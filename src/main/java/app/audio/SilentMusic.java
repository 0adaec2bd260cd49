/*
 * Holds no state, so any instance behaves the same. isPlaying always returns false, so a caller
 * that restarts a silent track simply calls play again.
 */
package app.audio;

/**
 * Stands in for a track that could not be loaded, so callers can play and stop it without a null
 * check. Every call does nothing.
 */
public class SilentMusic implements MusicPlayer {

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void setLooping(boolean looping) {
    }
}
