/*
 * Checks the messages the bridge sends to Unity for SDK start-up, for opt-in video and thumbnail
 * ads, for the thumbnail blacklist and for the JSON payloads CallbackForwarder builds. Each test
 * compares UnityPlayer.sentMessages with the exact strings that sent() builds, so both message
 * order and payload fields matter.
 */
package com.ogury.unity;

import com.ogury.unity.optinvideo.OguryOptinVideoAd;
import com.ogury.unity.thumbnailad.OguryThumbnailAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OguryBridgeTest extends UnityHost {

    @Test
    public void startAdsStartsTheSdkWithTheStoredKey() {
        // Replaces the key that UnityHost started with by null; the first load then reports not
        // available and error code 1, while after a real key the same ad object loads.
        Ogury.start(null);
        Ogury.startAds();
        OguryOptinVideoAd ad = new OguryOptinVideoAd("video-unit");
        ad.load();
        idle();
        Ogury.start("another-asset-key");
        Ogury.startAds();
        ad.load();
        idle();

        assertEquals("another-asset-key", Ogury.getAssetKey());
        assertEquals(com.ogury.sdk.Ogury.getSdkVersion(), Ogury.getSdkVersion());
        // Read after the loads, since messages carry the id the ad got when it was built.
        int id = ad.getInstanceId();
        assertEquals(Arrays.asList(sent("ForwardOnAdNotAvailable", id), sent("ForwardOnAdError", id, "\"errorCode\":1,"),
                sent("ForwardOnAdAvailable", id), sent("ForwardOnAdLoaded", id)), UnityPlayer.sentMessages);
    }

    @Test
    public void loadsAndShowsAnOptinVideoWithItsReward() {
        OguryOptinVideoAd ad = new OguryOptinVideoAd("video-unit");
        ad.load();
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();

        // Showing consumes the ad: it no longer counts as loaded once closed.
        assertFalse(ad.isLoaded());
        int id = ad.getInstanceId();
        assertEquals(Arrays.asList(sent("ForwardOnAdAvailable", id), sent("ForwardOnAdLoaded", id), sent("ForwardOnAdDisplayed", id),
                sent("ForwardOnAdRewarded", id, "\"rewardName\":\"reward\",\"rewardValue\":\"1\","), sent("ForwardOnAdClosed", id)),
                UnityPlayer.sentMessages);
    }

    @Test
    public void loadsAndShowsAThumbnail() {
        OguryThumbnailAd ad = new OguryThumbnailAd("thumbnail-unit");
        ad.setWhitelistPackages(new String[] {"com.example.game"});
        // Before any load, showing sends ForwardOnAdNotLoaded.
        ad.show(20, 40);
        ad.load(180.9f, 180f);
        idle();
        assertTrue(ad.isLoaded());
        ad.show(20, 40);
        idle();

        int id = ad.getInstanceId();
        assertEquals(Arrays.asList(sent("ForwardOnAdNotLoaded", id), sent("ForwardOnAdLoaded", id), sent("ForwardOnAdDisplayed", id)),
                UnityPlayer.sentMessages);
    }

    @Test
    public void blacklistPassesOnValidActivityNamesAndWarnsOnceOfTheOthers() {
        OguryThumbnailAd ad = new OguryThumbnailAd("thumbnail-unit");
        // Mixes a class that is no Activity, null, a real Activity and a class that does not
        // exist; the warning names the first and last in list order, and null is skipped without a
        // mention.
        ad.setBlacklistActivities(new String[] {"java.lang.String", null, "android.app.Activity", "com.example.Missing"});
        ad.load(100, 100);
        idle();
        ad.show(0, 0);
        // While the game's own activity class android.app.Activity is on the list, this show ends
        // in error code 5.
        idle();
        // Null clears the list without logging, so the warning count stays at one and this show
        // displays.
        ad.setBlacklistActivities(null);
        ad.show(0, 0);
        idle();

        assertEquals(1, ShadowLog.getLogsForTag("OguryUnity").size());
        assertEquals("Classes java.lang.String, com.example.Missing will not be blacklisted. Classes do not exist or do not inherit from Activity.",
                ShadowLog.getLogsForTag("OguryUnity").get(0).msg);
        int id = ad.getInstanceId();
        assertEquals(Arrays.asList(sent("ForwardOnAdLoaded", id), sent("ForwardOnAdError", id, "\"errorCode\":5,"), sent("ForwardOnAdDisplayed", id)),
                UnityPlayer.sentMessages);
    }

    @Test
    public void payloadsCarryTheInstanceIdAndDebugAndADescriptionOnlyWithAMessage() {
        CallbackForwarder forwarder = new CallbackForwarder() {
        };
        // A description adds a description field after the error code; null leaves it out, and
        // NO_INSTANCE is sent as id 0.
        forwarder.sendErrorMessage("ForwardOnAdError", 3, 7, "timed out");
        forwarder.sendErrorMessage("ForwardOnAdError", 3, 7, null);
        forwarder.sendEmptyMessage("ForwardOnAdClosed", CallbackForwarder.NO_INSTANCE);

        assertEquals(Arrays.asList(sent("ForwardOnAdError", 3, "\"errorCode\":7,\"description\":\"timed out\","),
                sent("ForwardOnAdError", 3, "\"errorCode\":7,"), sent("ForwardOnAdClosed", 0)), UnityPlayer.sentMessages);
    }
}
