/*
 * Owns one SoundPool for effects and the bookkeeping for MediaMusic tracks. musicPlayers lists
 * started tracks, pausedMusic lists those pause() silenced, and lastMusic is the track to start
 * when nothing is listed. pause() and resume() follow the activity lifecycle, while stopMusic()
 * and startMusic() follow the music setting. The musicPlayers lock guards both lists, and
 * MediaMusic takes the same lock when it adds or removes itself.
 */
package app.audio;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.files.AssetFile;

/**
 * Loads and plays the game's audio from assets: effects through one SoundPool, music through one
 * MediaPlayer per track. The callers check the sound and music settings before they play.
 */
public class SoundManager {
    public final Activity activity;
    public final SoundPool soundPool;
    /** Tracks started and not yet stopped or released; a track removes itself on stop. */
    public final List<MediaMusic> musicPlayers = new ArrayList<>();
    /** Every effect loaded by this manager. */
    public final List<Sound> sounds = new ArrayList<>();
    /** The track loaded or started last: startMusic plays it when nothing else is listed. */
    public MediaMusic lastMusic;
    /** Tracks that pause() silenced, for resume() to start again. */
    public final List<MediaMusic> pausedMusic = new ArrayList<>();

    public SoundManager(Activity activity, int maxStreams) {
        this.activity = activity;
        // maxStreams caps how many effects sound at once. The GAME usage and SONIFICATION content
        // type tell the system how to route the sounds.
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Loads an effect. It never throws: a file that cannot be opened gives a Sound that plays
     * nothing. The callers only use FileType.Internal, which is a path inside assets.
     */
    public Sound loadSound(AssetFile file) {
        // Stays 0 when opening fails, which gives a Sound the pool cannot play.
        int soundId = 0;
        try (AssetFileDescriptor fd = file.assets.openFd(file.getNormalizedPath())) {
            // SoundPool loads asynchronously, so a play right after this call may not sound yet.
            soundId = soundPool.load(fd, 1);
        } catch (IOException e) {
            Log.w("SoundManager", e);
        }
        Sound sound = new Sound(soundPool, soundId);
        // Failed loads are listed too, so isLoaded is true for them.
        synchronized (sounds) {
            sounds.add(sound);
        }
        return sound;
    }

    public Sound load(AssetFile file) {
        return loadSound(file);
    }

    /** False for null and for sounds of another manager (an earlier activity's pool). */
    public boolean isLoaded(Sound sound) {
        synchronized (sounds) {
            return sound != null && sounds.contains(sound);
        }
    }

    public boolean contains(Sound sound) {
        return isLoaded(sound);
    }

    /** Loads a track, prepared and stopped. Throws when the file cannot be played. */
    public MusicPlayer loadMusic(AssetFile file) throws IOException {
        MediaMusic music = new MediaMusic(this, file, open(file));
        // Set even before the track plays, so a startMusic after this load starts this track when
        // nothing is listed.
        lastMusic = music;
        return music;
    }

    /** A MediaPlayer over the file, prepared. */
    public MediaPlayer open(AssetFile file) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = file.assets.openFd(file.getNormalizedPath())) {
            // Offset and length select the file's span inside the packed assets. The descriptor
            // may be closed once setDataSource returns, which the try block does after prepare.
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            // Released before rethrowing, so a failed track does not keep a native player.
            player.release();
            throw e;
        }
        return player;
    }

    public MusicPlayer createMusic(AssetFile file) throws IOException {
        return loadMusic(file);
    }

    /** The activity goes to the background: silence every stream and sounding track. */
    public void pause() {
        // autoPause pauses every active effect stream, and autoResume takes them up again.
        soundPool.autoPause();
        synchronized (musicPlayers) {
            for (MediaMusic music : musicPlayers) {
                // Only sounding tracks are recorded. A second pause() therefore adds nothing,
                // because paused tracks no longer report playing.
                if (music.isPlaying()) {
                    music.pause();
                    pausedMusic.add(music);
                }
            }
        }
    }

    /** The activity is back: resume what pause() silenced (also a track released since: it opens again). */
    public void resume() {
        soundPool.autoResume();
        synchronized (musicPlayers) {
            for (MediaMusic music : pausedMusic) {
                // A track stopped while paused has left musicPlayers and stays silent. A released
                // one is still listed and reopens in play().
                if (musicPlayers.contains(music)) {
                    music.play();
                }
            }
            // Cleared even for the tracks skipped above.
            pausedMusic.clear();
        }
    }

    /** The music setting was turned off: pause the sounding tracks where they are. */
    public void stopMusic() {
        synchronized (musicPlayers) {
            for (MediaMusic music : musicPlayers) {
                // The tracks are paused, not stopped, so they stay listed and can go on from the
                // same point. They are not added to pausedMusic, so resume() leaves them silent.
                music.pause();
            }
        }
    }

    /**
     * The music setting was turned on: the tracks stopMusic paused go on; when none is listed, the
     * last loaded or started track starts, looping like every background track.
     */
    public void startMusic() {
        List<MediaMusic> listed;
        synchronized (musicPlayers) {
            // Copied so the lock is not held while tracks start.
            listed = new ArrayList<>(musicPlayers);
        }
        if (!listed.isEmpty()) {
            for (MediaMusic music : listed) {
                if (!music.isPlaying()) {
                    music.play();
                }
            }
        } else if (lastMusic != null) {
            // Looping is forced here because this is the path for background tracks.
            lastMusic.setLooping(true);
            lastMusic.play();
        }
    }
}
