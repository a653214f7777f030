// Stand-in for the ad SDK's opt-in video: it reports what a watched video would, but plays nothing. Not packaged.
package io.presage.interstitial.optinvideo;

import android.content.Context;

import io.presage.common.AdConfig;

public class PresageOptinVideo {

    private final AdConfig config;
    private PresageOptinVideoCallback callback;
    private boolean loaded;

    public PresageOptinVideo(Context context, AdConfig config) {
        this.config = config;
    }

    public void setOptinVideoCallback(PresageOptinVideoCallback callback) {
        this.callback = callback;
    }

    public void load() {
        int error = AdConfig.loadError(config.getAdUnitId());
        loaded = error == 0;
        if (loaded) {
            callback.onAdAvailable();
            callback.onAdLoaded();
        } else {
            callback.onAdNotAvailable();
            callback.onAdError(error);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            callback.onAdNotLoaded();
            return;
        }
        loaded = false;
        callback.onAdDisplayed();
        // A fixed reward here; the SDK passes the reward set for the ad unit.
        callback.onAdRewarded("reward", "1");
        callback.onAdClosed();
    }
}
