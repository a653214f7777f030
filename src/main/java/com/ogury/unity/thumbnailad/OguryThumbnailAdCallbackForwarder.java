/*
 * Receives the SDK's thumbnail callbacks and forwards load, failed load, display and error events
 * to Unity, each tagged with the ad's instance id so the game can tell its ads apart.
 */
package com.ogury.unity.thumbnailad;

import com.ogury.ed.OguryThumbnailAdCallback;
import com.ogury.unity.CallbackForwarder;

/**
 * Sends a thumbnail ad's events to Unity with its instance id.
 */
public class OguryThumbnailAdCallbackForwarder extends CallbackForwarder implements OguryThumbnailAdCallback {

    private int instanceId;

    public OguryThumbnailAdCallbackForwarder(int instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public void onAdLoaded() {
        sendEmptyMessage(ON_AD_LOADED, instanceId);
    }

    @Override
    public void onAdNotLoaded() {
        sendEmptyMessage(ON_AD_NOT_LOADED, instanceId);
    }

    @Override
    public void onAdDisplayed() {
        sendEmptyMessage(ON_AD_DISPLAYED, instanceId);
    }

    @Override
    public void onAdError(int errorCode) {
        // Sends the SDK's error code with no description.
        sendErrorMessage(ON_AD_ERROR, instanceId, errorCode, null);
    }
}
