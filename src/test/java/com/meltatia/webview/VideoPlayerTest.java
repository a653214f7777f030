/*
 * Drives VideoPlayer against Robolectric's MediaPlayer shadow and a SurfaceTexture subclass that
 * records the calls made on it. The tests check the order of listener events, resuming versus
 * preparing anew by URL, that no time updates outlive a pause, that a throwing listener does not
 * stop the others, muting, frame rendering and stereo resizing. Each test gets a fresh activity
 * and player and destroys the player afterwards. Time moves by idling the main looper, and a real
 * sleep follows where the player's timer matters.
 */
package com.meltatia.webview;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static final String FIRST_URL = "https://example.com/first.mp4";
    private static final String SECOND_URL = "https://example.com/second.mp4";

    /** What the listener and the texture were told, in order. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Records each callback as id, event and value, such as "video-1 time 0.5", so whole sequences
     * compare as lists of strings.
     */
    private final VideoPlayer.VideoListener recorder = new VideoPlayer.VideoListener() {
        public void onCurrentTimeChanged(String videoId, float currentTime) {
            events.add(videoId + " time " + currentTime);
        }

        public void onDurationChanged(String videoId, float duration) {
            events.add(videoId + " duration " + duration);
        }

        public void onVideoCompleted(String videoId) {
            events.add(videoId + " completed");
        }

        public void onPlayStateChanged(String videoId, boolean playing) {
            events.add(videoId + " playing " + playing);
        }
    };
    /**
     * Captured from the player, so a test can announce a new frame by calling the listener
     * directly.
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private final SurfaceTexture texture = new SurfaceTexture(0) {
        public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
            frameListener = listener;
        }

        public void updateTexImage() {
            events.add("texture updated");
        }

        public void setDefaultBufferSize(int width, int height) {
            events.add("texture " + width + "x" + height);
        }
    };
    private ShadowMediaPlayer mediaStack;
    private VideoPlayer player;

    @Before
    public void startUnity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(FIRST_URL)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(SECOND_URL)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Must be set before the player is built: the constructor already creates the MediaPlayer,
        // which mutingKeepsTheVolumeForUnmuting reads without ever calling play.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            mediaStack = shadow;
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 1440);
        });
        player = new VideoPlayer(texture, "video-1");
    }

    @After
    public void stopPlayer() {
        // Runs even when a test fails, so no player and its timer outlive the test.
        player.destroy();
    }

    /**
     * Moves only the looper's clock; tests that depend on the timer add their own Thread.sleep.
     */
    private static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsAVideoAndReportsItsEvents() throws InterruptedException {
        player.addListener(recorder);
        player.play(FIRST_URL);
        pass(500);
        // The looper's clock moved the media position to 500 ms; the sleep lets the timer read it
        // and report 0.5.
        Thread.sleep(300);

        assertTrue(player.isPlaying());
        assertEquals(2.0f, player.getDuration(), 0);
        assertEquals(0.5f, player.getCurrentTime(), 0);
        player.setCurrentTime(1.5f);
        // 1.5 s plus 600 ms is 2.1 s, past the 2.0 s duration, so the video completes and stops
        // playing.
        pass(600);
        // Duration comes before the play state, and both come before the first time update.
        assertEquals(Arrays.asList("video-1 duration 2.0", "video-1 playing true", "video-1 time 0.5"), events.subList(0, 3));
        assertTrue(events.contains("video-1 completed"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void theSameUrlResumesWhileAnotherPreparesAnew() {
        player.addListener(recorder);
        player.play(FIRST_URL);
        pass(0);
        player.pause();
        assertFalse(player.isPlaying());
        player.play(FIRST_URL);
        player.play(SECOND_URL);
        pass(0);

        assertTrue(player.isPlaying());
        // Preparing reports duration and then playing; pause adds no event; resuming the same URL
        // adds only playing true; the second URL adds its 3.0 duration and then playing true.
        assertEquals(Arrays.asList("video-1 duration 2.0", "video-1 playing true", "video-1 playing true", "video-1 duration 3.0",
                "video-1 playing true"), events);
    }

    @Test
    public void anotherUrlLeavesNoTimeUpdatesRunningAfterPause() throws InterruptedException {
        player.play(FIRST_URL);
        pass(0);
        player.play(SECOND_URL);
        pass(0);
        player.pause();
        // Added after the pause, so only events that happen afterwards are recorded.
        player.addListener(recorder);
        player.setCurrentTime(1.0f);
        pass(0);
        // Neither the seek nor 600 ms of real time may produce an event, which proves the first
        // URL's timer did not survive the switch to the second URL.
        Thread.sleep(600);

        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void aListenerThatThrowsDoesNotStopTheOthers() {
        // Added first, so each of its throws happens before the recorder is called.
        player.addListener(new VideoPlayer.VideoListener() {
            public void onCurrentTimeChanged(String videoId, float currentTime) {
                throw new IllegalStateException();
            }

            public void onDurationChanged(String videoId, float duration) {
                throw new IllegalStateException();
            }

            public void onVideoCompleted(String videoId) {
                throw new IllegalStateException();
            }

            public void onPlayStateChanged(String videoId, boolean playing) {
                throw new IllegalStateException();
            }
        });
        player.addListener(recorder);
        player.play(FIRST_URL);
        pass(0);

        assertEquals(Arrays.asList("video-1 duration 2.0", "video-1 playing true"), events);
        // One log entry per throw: one for the duration and one for the play state.
        assertEquals(2, ShadowLog.getLogsForTag("VideoPlayer").size());
    }

    @Test
    public void mutingKeepsTheVolumeForUnmuting() {
        player.setVolume(0.5f);
        assertEquals(0.5f, mediaStack.getLeftVolume(), 0);
        player.setMuted(true);
        assertEquals(0f, mediaStack.getLeftVolume(), 0);
        // While muted, the new volume is stored but not applied; the right channel still reads 0.
        player.setVolume(0.8f);
        assertEquals(0f, mediaStack.getRightVolume(), 0);
        player.setMuted(false);

        // Unmuting applies the last volume set, 0.8 and not 0.5, to both channels.
        assertEquals(0.8f, mediaStack.getLeftVolume(), 0);
        assertEquals(0.8f, mediaStack.getRightVolume(), 0);
    }

    @Test
    public void rendersOnlyFlaggedFramesAndResizesTheTexture() {
        player.play(FIRST_URL);
        pass(0);
        // Paused, so no timer update can flag a frame during the checks below.
        player.pause();
        frameListener.onFrameAvailable(texture);
        player.render();
        player.render();
        player.forceDraw();
        player.render();
        player.resize(640, 360);

        // Two updates, one for the announced frame and one for forceDraw; the second render
        // between them found no flag.
        assertEquals(Arrays.asList("texture updated", "texture updated", "texture 640x360"), events);
    }

    @Test
    public void onlyTopBottomStereoResizesToTheVideoWhenPrepared() {
        player.setStereoMode("side-by-side");
        // side-by-side is not accepted, so the mode stays none.
        assertEquals("none", player.getStereoMode());
        player.play(FIRST_URL);
        pass(0);
        player.setStereoMode("top-bottom");
        player.play(SECOND_URL);
        pass(0);

        assertEquals("top-bottom", player.getStereoMode());
        // Only the second play, prepared in top-bottom mode, resized the texture; the first, in
        // mode none, did not.
        assertEquals(Arrays.asList("texture 1280x1440"), events);
    }
}
