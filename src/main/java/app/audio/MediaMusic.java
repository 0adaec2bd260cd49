package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * A MusicPlayer over a prepared MediaPlayer. From play() until stop() or release() it is listed in
 * its manager's musicPlayers, so pausing the game or the activity reaches it.
 */
public class MediaMusic implements MusicPlayer {
    public final SoundManager manager;
    public final MediaPlayer player;
    /** After stop() the MediaPlayer must be prepared again before it can start. */
    public boolean stopped;
    public boolean released;

    public MediaMusic(SoundManager manager, MediaPlayer player) {
        this.manager = manager;
        this.player = player;
    }

    @Override
    public void play() {
        if (released) {
            return;
        }
        try {
            if (stopped) {
                player.prepare();
                stopped = false;
            }
            player.start();
        } catch (IOException e) {
            Log.w("MediaMusic", e);
            return;
        }
        synchronized (manager.musicPlayers) {
            if (!manager.musicPlayers.contains(this)) {
                manager.musicPlayers.add(this);
            }
        }
        manager.lastMusic = this;
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        if (!stopped) {
            player.stop();
            stopped = true;
        }
        synchronized (manager.musicPlayers) {
            manager.musicPlayers.remove(this);
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        player.release();
        released = true;
        synchronized (manager.musicPlayers) {
            manager.musicPlayers.remove(this);
        }
        if (manager.lastMusic == this) {
            manager.lastMusic = null;
        }
    }

    /** Pauses a sounding track; it stays listed, and play() goes on from here. */
    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return !released && !stopped && player.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (!released) {
            player.setLooping(looping);
        }
    }
}
