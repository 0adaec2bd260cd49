/*
 * Implemented by MediaMusic over a MediaPlayer, and by SilentMusic, whose every call does nothing.
 */
package app.audio;

/**
 * A music track: started, stopped, looped and set in volume by the screens that own it.
 */
public interface MusicPlayer {

    void play();

    void stop();

    void release();

    boolean isPlaying();

    void setVolume(float volume);

    void setLooping(boolean looping);
}
