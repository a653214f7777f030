/*
 * Plays a video from a URL into a Surface built on a caller-supplied SurfaceTexture, so a GL
 * texture can display it, and reports progress to registered listeners. The constructor connects
 * the MediaPlayer to that surface and to this object's callbacks. play either resumes the same URL
 * or resets and prepares a new one asynchronously, and onPrepared then starts playback. While
 * playing, a timer thread polls the position every 250 ms and pushes changes to listeners. Decoded
 * frames reach the texture only when the owner calls render, which consumes the flag set by
 * onFrameAvailable; destroy releases the player and surface.
 */
package com.meltatia.webview;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for frame arrival on the texture and for the player's prepared,
 * completion and error events, so every state change passes through the methods below.
 */
public class VideoPlayer implements SurfaceTexture.OnFrameAvailableListener,
                                    MediaPlayer.OnCompletionListener,
                                    MediaPlayer.OnErrorListener,
                                    MediaPlayer.OnPreparedListener {

    /**
     * Set by destroy so that a timer tick already under way returns before touching the released
     * player.
     */
    private boolean destroyed;

    /**
     * Raised by onFrameAvailable and forceDraw and cleared by render; it tells render whether
     * updateTexImage has a new frame to latch.
     */
    private boolean frameAvailable;

    /**
     * Only stored here; it reaches the player when playback starts, in onPrepared or in the resume
     * branch of play, so a change made while playing applies at the next start.
     */
    private boolean looping;

    private boolean muted;

    private MediaPlayer mediaPlayer;

    private Surface surface;

    private SurfaceTexture surfaceTexture;

    private String videoId;

    /**
     * Last polled position in seconds, written only by the timer task, so it can trail the real
     * position by up to one interval.
     */
    private float currentTime = 0;

    /**
     * Seconds, set in onPrepared; it stays 0 until a source has been prepared.
     */
    private float duration = 0;

    /**
     * URL last handed to the player; play compares against it to choose between resuming and
     * reloading.
     */
    private String videoUrl;

    private ArrayList<VideoListener> listeners = new ArrayList<VideoListener>();

    private final long updateIntervalMs = 250;

    private Timer updateTimer;

    /**
     * Holds only "none" or "top-bottom", as setStereoMode enforces.
     */
    private String stereoMode = "none";

    /**
     * Level to restore on unmute, kept apart so muting can drop the player to 0 without losing it.
     */
    private float volume = 1.0f;

    /**
     * The Surface wraps the caller's texture and becomes the player's output, so the texture has
     * to stay valid until destroy; audio goes to the music stream.
     */
    public VideoPlayer(SurfaceTexture surfaceTexture, String videoId) {
        this.surfaceTexture = surfaceTexture;
        this.surfaceTexture.setOnFrameAvailableListener(this);
        this.surface = new Surface(surfaceTexture);
        this.videoId = videoId;

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setSurface(this.surface);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Calls stopTimeUpdates first so at most one timer runs; the task fires at once and then every
     * 250 ms on the timer's own thread.
     */
    private void startTimeUpdates() {
        stopTimeUpdates();
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // getCurrentPosition is in milliseconds, so 1500 becomes 1.5; if the next tick
                // also reads 1.5, no listener is called.
                float latestTime = mediaPlayer.getCurrentPosition() / 1000.0f;
                if (currentTime != latestTime) {
                    currentTime = latestTime;
                    for (VideoListener listener : listeners) {
                        // Each listener gets its own try so one throwing handler neither skips the
                        // rest nor ends the timer thread.
                        try {
                            listener.onCurrentTimeChanged(videoId, currentTime);
                        } catch (Exception e) {
                            Log.e("VideoPlayer", "An exception occurred while invoking a video listener's onCurrentTimeChanged handler", e);
                        }
                    }
                }
            }
        }, 0, updateIntervalMs);
    }

    /**
     * The field is nulled so the next start builds a new timer, since a cancelled Timer cannot
     * schedule again.
     */
    private void stopTimeUpdates() {
        if (updateTimer != null) {
            updateTimer.cancel();
        }
        updateTimer = null;
    }

    public void addListener(VideoListener listener) {
        listeners.add(listener);
    }

    /**
     * Polling is cancelled before reset and release, and the Surface is released last because the
     * player drew into it; the texture itself stays with the caller.
     */
    public void destroy() {
        destroyed = true;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        stopTimeUpdates();
        mediaPlayer.reset();
        mediaPlayer.release();
        surface.release();
    }

    public void forceDraw() {
        // When the video is not playing, seeking to the current position
        // makes the player render the current frame again.
        frameAvailable = true;
        if (mediaPlayer.isPlaying()) {
            return;
        }

        int currentPosition = mediaPlayer.getCurrentPosition();
        // With duration 10000 and position 10000 no seek is issued, so a video stopped at its end
        // stays there, though frameAvailable is still raised.
        boolean atEnd = mediaPlayer.getDuration() == currentPosition;
        if (!atEnd) {
            mediaPlayer.seekTo(currentPosition);
        }
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public float getDuration() {
        return duration;
    }

    public String getStereoMode() {
        return stereoMode;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Stops polling, so currentTime keeps its last polled value rather than the exact end.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTimeUpdates();
        for (VideoListener listener : listeners) {
            try {
                listener.onVideoCompleted(videoId);
            } catch (Exception e) {
                Log.e("VideoPlayer", "An exception occurred while invoking a video listener's onVideoCompleted handler", e);
            }
        }
    }

    /**
     * Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion, which
     * stops polling and tells listeners the video completed.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("VideoPlayer", String.format("A MediaPlayer error occurred: %d, %d", what, extra));
        return false;
    }

    /**
     * Only raises the flag; the texture is updated later in render.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        frameAvailable = true;
    }

    /**
     * Reached after prepareAsync in play. Top-bottom video first gets a texture buffer sized to
     * the video itself. Listeners hear the duration before playback starts and the play state
     * after it, e.g. a 90500 ms clip reports 90.5.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (stereoMode.equals("top-bottom")) {
            resize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        duration = (float)mediaPlayer.getDuration() / 1000;
        for (VideoListener listener : listeners) {
            try {
                listener.onDurationChanged(videoId, duration);
            } catch (Exception e) {
                Log.e("VideoPlayer", "An exception occurred while invoking a video listener's onDurationChanged handler", e);
            }
        }
        mediaPlayer.start();
        // Looping is applied at each start, so the value stored by setLooping takes effect here.
        mediaPlayer.setLooping(looping);
        startTimeUpdates();
        for (VideoListener listener : listeners) {
            try {
                listener.onPlayStateChanged(videoId, true);
            } catch (Exception e) {
                Log.e("VideoPlayer", "An exception occurred while invoking a video listener's onPlayStateChanged handler", e);
            }
        }
    }

    /**
     * Does nothing when not playing, and unlike the start paths it calls no play-state listener.
     */
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopTimeUpdates();
        }
    }

    /**
     * Same URL resumes only if not playing, without preparing again. A new URL, or the first call,
     * stops, resets to the idle state that setDataSource needs and prepares asynchronously, with
     * playback starting in onPrepared. Any exception is logged and not rethrown, so the caller
     * gets no signal.
     */
    public void play(String videoUrl) {
        try {
            if (this.videoUrl != null && this.videoUrl.equals(videoUrl)) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(looping);
                    startTimeUpdates();
                    for (VideoListener listener : listeners) {
                        try {
                            listener.onPlayStateChanged(videoId, true);
                        } catch (Exception e) {
                            Log.e("VideoPlayer", "An exception occurred while invoking a video listener's onPlayStateChanged handler", e);
                        }
                    }
                }
            } else {
                this.videoUrl = videoUrl;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(UnityPlayer.currentActivity.getApplicationContext(), Uri.parse(videoUrl));
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            Log.e("VideoPlayer", "An exception occurred while triggering video playback", e);
        }
    }

    /**
     * Has to run on the thread whose GL context owns the texture, as updateTexImage requires;
     * locking on the texture serialises it with other code that synchronises on the same object.
     */
    public void render() {
        if (frameAvailable) {
            synchronized (surfaceTexture) {
                frameAvailable = false;
                surfaceTexture.updateTexImage();
            }
        }
    }

    /**
     * Sets the size of the buffers the texture gives the player; onPrepared calls it for
     * top-bottom video.
     */
    public void resize(int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    public void setCurrentTime(float timeSeconds) {
        // Seconds to milliseconds with truncation, e.g. 2.5 becomes 2500; currentTime is not
        // touched here and follows at the next poll if the timer runs.
        mediaPlayer.seekTo((int)(timeSeconds * 1000));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        // With volume 0.6, muting sets both channels to 0 and unmuting restores 0.6.
        float volume = muted? 0.0f : this.volume;
        mediaPlayer.setVolume(volume, volume);
    }

    /**
     * Any value other than exactly "top-bottom" selects "none", and a null mode throws; the mode
     * only affects sizing at the next onPrepared.
     */
    public void setStereoMode(String mode) {
        if (mode.equals("top-bottom")) {
            stereoMode = "top-bottom";
        } else {
            stereoMode = "none";
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // While muted the new level is only stored and is applied on unmute.
        if (!muted) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Every callback carries the videoId so one listener can serve several players;
     * onCurrentTimeChanged is invoked from the timer thread.
     */
    public interface VideoListener {

        public void onCurrentTimeChanged(String videoId, float currentTime);

        public void onDurationChanged(String videoId, float duration);

        public void onVideoCompleted(String videoId);

        public void onPlayStateChanged(String videoId, boolean playing);
    }
}
