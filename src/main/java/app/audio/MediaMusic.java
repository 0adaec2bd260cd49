/*
 * Wraps one MediaPlayer and tracks its state with the stopped and released flags. A stopped player
 * needs prepare() before start(), and a released one must be replaced. play() brings the player
 * back from either state, starts it and lists the track in manager.musicPlayers. stop() and
 * release() take it off that list, except for a release during a manager pause.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

import app.files.AssetFile;

/**
 * A MusicPlayer over a prepared MediaPlayer. From play() until stop() or release() it is listed in
 * its manager's musicPlayers, so pausing the game or the activity reaches it. release() frees the
 * MediaPlayer (MainActivity.onStop releases the menu music); a later play() opens the file again.
 */
public class MediaMusic implements MusicPlayer {
    public final SoundManager manager;
    public final AssetFile file;
    /**
     * Replaced by a new player when play() runs after release().
     */
    public MediaPlayer player;
    /** After stop() the MediaPlayer must be prepared again before it can start. */
    public boolean stopped;
    /**
     * Once true, no call touches player until play() opens a new one.
     */
    public boolean released;
    // Kept to set them again on a MediaPlayer opened after release().
    public float volume = 1f;
    public boolean looping;

    public MediaMusic(SoundManager manager, AssetFile file, MediaPlayer player) {
        this.manager = manager;
        this.file = file;
        this.player = player;
    }

    @Override
    public void play() {
        try {
            if (released) {
                // manager.open returns an already prepared player. Volume and looping carry over
                // from the fields.
                player = manager.open(file);
                player.setVolume(volume, volume);
                player.setLooping(looping);
                released = false;
                stopped = false;
            } else if (stopped) {
                // A stopped MediaPlayer cannot start until it is prepared again.
                player.prepare();
                stopped = false;
            }
            player.start();
        } catch (IOException e) {
            // A failed open or prepare is only logged: the track is not listed and lastMusic is
            // left unchanged.
            Log.w("MediaMusic", e);
            return;
        }
        synchronized (manager.musicPlayers) {
            // The contains check keeps the list free of duplicates when play() runs on a listed
            // track, as resume() and startMusic do.
            if (!manager.musicPlayers.contains(this)) {
                manager.musicPlayers.add(this);
            }
        }
        manager.lastMusic = this;
    }

    @Override
    public void stop() {
        // A released player is not stopped, and a second stop is skipped. Removal from the list
        // still happens either way.
        if (!released && !stopped) {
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
            // A track that pause() silenced stays listed, so resume() plays it again.
            if (manager.pausedMusic.contains(this)) {
                // Returning here also keeps lastMusic pointing to this track.
                return;
            }
            manager.musicPlayers.remove(this);
        }
        if (manager.lastMusic == this) {
            manager.lastMusic = null;
        }
    }

    /** Pauses a sounding track; it stays listed, and play() goes on from here. */
    public void pause() {
        // Only a sounding player is paused, so a stopped or released one is never touched.
        if (isPlaying()) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // The flags are checked first, so player.isPlaying() is never called on a released player.
        return !released && !stopped && player.isPlaying();
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (!released) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (!released) {
            player.setLooping(looping);
        }
    }
}
