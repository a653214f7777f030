/*
 * Runs the bridge and the video player end to end under Robolectric, acting as the game: it sets
 * the current activity, makes the calls a game would make, and idles the main looper after each
 * call so that posted work runs before anything is printed. The printout interleaves the calls,
 * what they return, the log lines of the two plug-in tags, and what a video listener and the
 * texture receive. It asserts nothing; its value is the order of the printed lines.
 */
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.meltatia.webview.VideoPlayer;
import com.ogury.unity.Ogury;
import com.ogury.unity.banner.OguryBannerAd;
import com.ogury.unity.consentmanager.OguryConsentManager;
import com.ogury.unity.optinvideo.OguryOptinVideoAd;
import com.ogury.unity.thumbnailad.OguryThumbnailAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part for the plug-ins: an activity as UnityPlayer.currentActivity, the calls that a
 * game makes, and the main looper idled after each. Robolectric stands for Android, its MediaPlayer
 * for the device's media stack. Messages that reach "OguryCallbacks" are printed by the UnityPlayer
 * stand-in; this prints what calls return, what the plug-ins log and what a video listener gets.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Index in ShadowLog's list of the first entry not yet printed; it only grows during the run.
     */
    private static int printedLogs;

    private static void call(String call) {
        System.out.println("> " + call);
    }

    private static void returned(String call, Object value) {
        System.out.println("> " + call + " returned " + value);
    }

    /** Runs the work posted to the main looper, then prints what the plug-ins logged meanwhile. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // Prints only the entries added since the last call, and only those of the bridge's and
        // the player's tags.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(printedLogs, ShadowLog.getLogs().size())) {
            if (item.tag.equals("OguryUnity") || item.tag.equals("VideoPlayer")) {
                System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " (" + item.throwable + ")"));
            }
        }
        // Taking the size after printing moves the mark past entries of other tags too, so they
        // are never printed later.
        printedLogs = ShadowLog.getLogs().size();
    }

    /** Lets the media clock and real time pass, so that the player's timer polls a new position. */
    private static void pass(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The player's timer is taken to run on real time, which the looper's clock does not
        // drive, so a real sleep comes before idle() prints what it reported.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void run() throws InterruptedException {
        // setup() takes the activity through create, start and resume to visible, so it has a
        // window and decor view for the banner's popup.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The plug-ins reach the game's activity through this static field, so it must be set
        // before any call below.
        UnityPlayer.currentActivity = activity;

        call("Ogury.start(\"example-asset-key\")");
        // start stores the key; startAds is what starts the SDK with the stored key, as
        // OguryBridgeTest checks.
        Ogury.start("example-asset-key");
        call("Ogury.startAds()");
        Ogury.startAds();
        returned("Ogury.getSdkVersion()", Ogury.getSdkVersion());
        returned("Ogury.getAssetKey()", Ogury.getAssetKey());

        OguryConsentManager consent = new OguryConsentManager();
        call("consent.ask()");
        // Each consent call is followed by idle(), so whatever it posts to the main thread runs
        // and its messages print in call order.
        consent.ask();
        idle();
        call("consent.edit()");
        consent.edit();
        idle();
        call("consent.setConsent(\"example-iab-string\", [\"vendor-1\", \"vendor-2\"])");
        // The later isAccepted queries check a vendor on this list and one that is not on it.
        consent.setConsent("example-iab-string", new String[] {"vendor-1", "vendor-2"});
        returned("consent.getIABString()", consent.getIABString());
        returned("consent.isAccepted(\"vendor-1\")", consent.isAccepted("vendor-1"));
        returned("consent.isAccepted(\"vendor-3\")", consent.isAccepted("vendor-3"));
        returned("consent.isPurposeAccepted(\"Ad\")", consent.isPurposeAccepted("Ad"));
        returned("consent.isPurposeAccepted(\"Measurement\")", consent.isPurposeAccepted("Measurement"));
        // Advertising is not a purpose name the bridge knows, so this line shows how an unknown
        // name is answered.
        returned("consent.isPurposeAccepted(\"Advertising\") (unknown name)", consent.isPurposeAccepted("Advertising"));
        idle();
        returned("consent.gdprApplies()", consent.gdprApplies());
        returned("consent.hasPaid()", consent.hasPaid());
        returned("consent.isEditAvailable()", consent.isEditAvailable());
        returned("consent.isSpecialFeatureAccepted(1)", consent.isSpecialFeatureAccepted(1));

        call("new OguryBannerAd(\"example-banner-unit\", \"SMALL_BANNER_320x50\")");
        OguryBannerAd banner = new OguryBannerAd("example-banner-unit", "SMALL_BANNER_320x50");
        call("banner.show(\"BOTTOM\", 10, 20) before load");
        // Showing before any load sends ForwardOnAdNotLoaded, as OguryBannerAdTest checks.
        banner.show("BOTTOM", 10, 20);
        idle();
        call("banner.load()");
        banner.load();
        idle();
        call("banner.show(\"BOTTOM\", 10, 20)");
        // For BOTTOM the x offset is dropped because the popup is centred, and y counts up from
        // the bottom, per the placement table in OguryBannerAdTest.
        banner.show("BOTTOM", 10, 20);
        idle();
        call("banner.hide()");
        banner.hide();
        idle();
        call("new OguryBannerAd(\"example-banner-unit\", \"HUGE_BANNER\").load() (unknown size)");
        // An unknown size makes the load fail with error code 0.
        new OguryBannerAd("example-banner-unit", "HUGE_BANNER").load();
        idle();

        call("new OguryOptinVideoAd(\"example-video-unit\")");
        OguryOptinVideoAd optinVideo = new OguryOptinVideoAd("example-video-unit");
        call("optinVideo.load()");
        optinVideo.load();
        idle();
        // Read only after idle(), so the load's posted work and its callbacks have run.
        returned("optinVideo.isLoaded()", optinVideo.isLoaded());
        call("optinVideo.show()");
        // Per OguryBridgeTest, showing leads to displayed, rewarded and closed messages, and the
        // ad no longer counts as loaded.
        optinVideo.show();
        idle();

        call("new OguryThumbnailAd(\"example-thumbnail-unit\")");
        OguryThumbnailAd thumbnail = new OguryThumbnailAd("example-thumbnail-unit");
        call("thumbnail.setWhitelistPackages([\"com.example.game\"])");
        thumbnail.setWhitelistPackages(new String[] {"com.example.game"});
        call("thumbnail.setBlacklistActivities([\"android.app.ListActivity\", \"java.lang.String\"])");
        // java.lang.String is no Activity, so one warning naming it is logged; the real Activity
        // subclass is passed on.
        thumbnail.setBlacklistActivities(new String[] {"android.app.ListActivity", "java.lang.String"});
        idle();
        call("thumbnail.load(180.9f, 180f)");
        // Unity passes the size as floats; a fractional width such as 180.9 is accepted here as in
        // loadsAndShowsAThumbnail.
        thumbnail.load(180.9f, 180f);
        idle();
        returned("thumbnail.isLoaded()", thumbnail.isLoaded());
        call("thumbnail.show(20, 40)");
        // Per loadsAndShowsAThumbnail, a show after a completed load sends ForwardOnAdDisplayed.
        thumbnail.show(20, 40);
        idle();

        // The media stack knows two videos, of 2 s and 3 s, each prepared at once, both 1280 x 1440.
        final ShadowMediaPlayer[] mediaStack = new ShadowMediaPlayer[1];
        // Robolectric calls this for every MediaPlayer created, so mediaStack[0] holds the latest
        // player's shadow; it is a one-element array because a lambda may capture only effectively
        // final locals.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            mediaStack[0] = shadow;
            // Every created player reports 1280 x 1440, which top-bottom stereo mode copies into
            // the texture's buffer size once a video is prepared.
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 1440);
        });
        String firstUrl = "https://example.com/first.mp4";
        String secondUrl = "https://example.com/second.mp4";
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0, so preparing
        // completes without waiting; a URL not registered here is unknown to the media stack.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(firstUrl)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(secondUrl)), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // The overrides print the two calls the player makes on its texture, so frame updates and
        // buffer resizes show up in the printout.
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override
            public void updateTexImage() {
                System.out.println("texture: updateTexImage()");
            }

            @Override
            public void setDefaultBufferSize(int width, int height) {
                System.out.println("texture: setDefaultBufferSize(" + width + ", " + height + ")");
            }
        };
        call("new VideoPlayer(texture, \"example-video\")");
        // Every listener callback carries this id.
        VideoPlayer player = new VideoPlayer(texture, "example-video");
        player.addListener(new VideoPlayer.VideoListener() {
            @Override
            public void onCurrentTimeChanged(String videoId, float currentTime) {
                System.out.println("listener: onCurrentTimeChanged(" + videoId + ", " + currentTime + ")");
            }

            @Override
            public void onDurationChanged(String videoId, float duration) {
                System.out.println("listener: onDurationChanged(" + videoId + ", " + duration + ")");
            }

            @Override
            public void onVideoCompleted(String videoId) {
                System.out.println("listener: onVideoCompleted(" + videoId + ")");
            }

            @Override
            public void onPlayStateChanged(String videoId, boolean playing) {
                System.out.println("listener: onPlayStateChanged(" + videoId + ", " + playing + ")");
            }
        });
        call("player.setStereoMode(\"top-bottom\")");
        // Set before the first play, so preparing the first video should resize the texture to
        // 1280 x 1440, as onlyTopBottomStereoResizesToTheVideoWhenPrepared shows for a later play.
        player.setStereoMode("top-bottom");
        call("player.play(first URL)");
        player.play(firstUrl);
        // After 500 ms the listener should have seen duration 2.0, playing true and time 0.5, in
        // that order, as playsAVideoAndReportsItsEvents checks.
        pass(500);
        returned("player.isPlaying()", player.isPlaying());
        returned("player.getDuration()", player.getDuration());
        returned("player.getCurrentTime()", player.getCurrentTime());
        call("player.pause()");
        player.pause();
        idle();
        returned("player.isPlaying()", player.isPlaying());
        call("player.setVolume(0.5f)");
        player.setVolume(0.5f);
        // Left and right volume are set together, so one channel stands for both.
        returned("the media stack's volume", mediaStack[0].getLeftVolume());
        call("player.setMuted(true)");
        player.setMuted(true);
        // Muting sets the media volume to 0 but keeps 0.5, which unmuting restores.
        returned("the media stack's volume", mediaStack[0].getLeftVolume());
        call("player.setMuted(false)");
        player.setMuted(false);
        returned("the media stack's volume", mediaStack[0].getLeftVolume());
        call("player.forceDraw()");
        // forceDraw only flags a frame; the next render() calls updateTexImage once, and a second
        // render would not.
        player.forceDraw();
        call("player.render()");
        player.render();
        call("player.play(first URL) again, to resume");
        // The same URL resumes the paused player without preparing again, so no new duration is
        // reported.
        player.play(firstUrl);
        call("player.setCurrentTime(1.5f)");
        // Seeking to 1.5 s and then letting 600 ms pass runs past the 2 s end, so completion is
        // reported.
        player.setCurrentTime(1.5f);
        pass(0);
        returned("player.getCurrentTime()", player.getCurrentTime());
        pass(600);
        call("player.setStereoMode(\"none\")");
        player.setStereoMode("none");
        call("player.setLooping(true)");
        player.setLooping(true);
        call("player.play(second URL)");
        // A different URL prepares anew and reports duration 3.0; with stereo mode none the
        // texture is not resized.
        player.play(secondUrl);
        pass(1000);
        returned("player.getDuration()", player.getDuration());
        call("player.resize(640, 360)");
        // Resizing sets the texture's default buffer size to 640 x 360.
        player.resize(640, 360);
        call("player.play(\"https://example.com/unknown.mp4\") (a URL the media stack does not know)");
        // Whatever the player logs for a URL the media stack does not know is printed by the
        // idle() that follows.
        player.play("https://example.com/unknown.mp4");
        idle();
        call("player.destroy()");
        // Last call of the run; VideoPlayerTest likewise destroys its player after every test.
        player.destroy();
    }
}
