/*
 * Each play stores the stream id the pool returns. After a second play of the same effect, pause
 * and stop reach only the newer stream.
 */
package app.audio;

import android.media.SoundPool;

/**
 * One effect loaded into the SoundManager's pool. It remembers its last stream, so pause and stop
 * act on the play that is sounding.
 */
public class Sound {
    public final SoundPool pool;
    /** 0 when the file could not be loaded; the pool then plays nothing. */
    public final int soundId;
    public int streamId;

    public Sound(SoundPool pool, int soundId) {
        this.pool = pool;
        this.soundId = soundId;
    }

    public void play() {
        play(1f);
    }

    public void play(float volume) {
        // Same volume on both channels, priority 1, no repeat and normal rate.
        streamId = pool.play(soundId, volume, volume, 1, 0, 1f);
    }

    public void pause() {
        pool.pause(streamId);
    }

    public void stop() {
        pool.stop(streamId);
    }
}
