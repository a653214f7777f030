/*
 * Receives the SDK's banner callbacks and turns each into a message for Unity tagged with the
 * banner's instance id. A successful load also sets the banner's loaded flag before its message
 * goes out, so a game reacting to the loaded message already finds the banner ready to show.
 * Errors carry only the SDK's code.
 */
package com.ogury.unity.banner;

import com.ogury.ed.OguryBannerCallback;
import com.ogury.unity.CallbackForwarder;

/**
 * Sends a banner's events to Unity with its instance id, and marks the banner loaded.
 */
public class OguryBannerAdCallbackForwarder extends CallbackForwarder implements OguryBannerCallback {

    private OguryBannerAd bannerAd;
    private int instanceId;

    public OguryBannerAdCallbackForwarder(OguryBannerAd bannerAd, int instanceId) {
        this.bannerAd = bannerAd;
        this.instanceId = instanceId;
    }

    @Override
    public void onAdLoaded() {
        // Set before sending, so a show that Unity issues in answer to this message sees the
        // banner as loaded.
        bannerAd.setIsLoaded(true);
        sendEmptyMessage(ON_AD_LOADED, instanceId);
    }

    public void onAdNotLoaded() {
        sendEmptyMessage(ON_AD_NOT_LOADED, instanceId);
    }

    @Override
    public void onAdDisplayed() {
        sendEmptyMessage(ON_AD_DISPLAYED, instanceId);
    }

    @Override
    public void onAdClicked() {
        sendEmptyMessage(ON_AD_CLICKED, instanceId);
    }

    @Override
    public void onAdClosed() {
        sendEmptyMessage(ON_AD_CLOSED, instanceId);
    }

    @Override
    public void onAdError(int errorCode) {
        // With a null description the payload holds only the error code, as the forwarder test in
        // OguryBridgeTest shows.
        sendErrorMessage(ON_AD_ERROR, instanceId, errorCode, null);
    }
}
