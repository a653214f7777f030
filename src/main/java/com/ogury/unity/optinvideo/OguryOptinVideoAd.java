/*
 * Wraps one opt-in video ad for a Unity caller. The constructor takes an instance ID from a source
 * shared by all instances of this class and attaches a forwarder that reports the ad's callbacks
 * under that ID. load and show are posted to the main thread, while isLoaded queries the ad
 * directly on the calling thread.
 */
package com.ogury.unity.optinvideo;

import com.ogury.unity.InstanceIdManager;
import com.ogury.unity.utils.HandlerUtils;
import com.unity3d.player.UnityPlayer;

import io.presage.common.AdConfig;
import io.presage.interstitial.optinvideo.PresageOptinVideo;

public class OguryOptinVideoAd {

    /**
     * Static, so every constructor draws its ID from the same source.
     */
    private static InstanceIdManager instanceIdManager = new InstanceIdManager();

    private PresageOptinVideo optinVideo;

    private int instanceId;

    public OguryOptinVideoAd(final String adUnitId) {
        instanceId = instanceIdManager.create();

        AdConfig config = new AdConfig(adUnitId);

        optinVideo = new PresageOptinVideo(UnityPlayer.currentActivity, config);
        optinVideo.setOptinVideoCallback(
                new OguryOptinVideoAdCallbackForwarder(instanceId)
        );
    }

    public int getInstanceId() {
        return instanceId;
    }

    /**
     * Returns before loading begins; the outcome arrives through the forwarder's callbacks.
     */
    public void load() {
        HandlerUtils.dispatchOnMainThread(optinVideo, new HandlerUtils.VoidFunction1<PresageOptinVideo>() {
            @Override
            public void run(final PresageOptinVideo ad) {
                ad.load();
            }
        });
    }

    public boolean isLoaded() {
        return optinVideo != null && optinVideo.isLoaded();
    }

    public void show() {
        HandlerUtils.dispatchOnMainThread(optinVideo, new HandlerUtils.VoidFunction1<PresageOptinVideo>() {
            @Override
            public void run(final PresageOptinVideo ad) {
                ad.show();
            }
        });
    }
}
