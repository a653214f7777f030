/*
 * Receives the SDK's opt-in video callbacks and forwards each to Unity as a message tagged with
 * the ad's instance id. Besides the availability, load, display, close and error events, it sends
 * the reward as a JSON object with its name and value, so the game can grant it. A failure while
 * building or sending the reward is logged, not thrown back into the SDK's caller.
 */
package com.ogury.unity.optinvideo;

import com.ogury.unity.CallbackForwarder;
import com.ogury.unity.Logger;

import io.presage.interstitial.optinvideo.PresageOptinVideoCallback;

import org.json.JSONObject;

/**
 * Sends an opt-in video's events to Unity with its instance id, the reward with its name and
 * value so that the game can grant it.
 */
public class OguryOptinVideoAdCallbackForwarder extends CallbackForwarder implements PresageOptinVideoCallback {

    /**
     * Unity method name for reward messages, used by onAdRewarded below.
     */
    private static final String ON_AD_REWARDED = "ForwardOnAdRewarded";

    private int instanceId;

    public OguryOptinVideoAdCallbackForwarder(int instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public void onAdAvailable() {
        sendEmptyMessage(ON_AD_AVAILABLE, instanceId);
    }

    @Override
    public void onAdNotAvailable() {
        sendEmptyMessage(ON_AD_NOT_AVAILABLE, instanceId);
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
    public void onAdRewarded(String name, String value) {
        // For a reward named reward of value 1, Unity receives
        // {"rewardName":"reward","rewardValue":"1","instanceId":id,"debug":false}, as
        // OguryBridgeTest checks.
        JSONObject data = new JSONObject();

        try {
            data.put("rewardName", name);
            data.put("rewardValue", value);

            sendMessage(ON_AD_REWARDED, instanceId, data);
        } catch (Throwable throwable) {
            Logger.error(String.format("Failed to send the reward '%s' of value '%s'", name, value), throwable);
        }
    }

    @Override
    public void onAdClosed() {
        sendEmptyMessage(ON_AD_CLOSED, instanceId);
    }

    @Override
    public void onAdError(int errorCode) {
        // No description is passed, so the payload holds only the error code.
        sendErrorMessage(ON_AD_ERROR, instanceId, errorCode, null);
    }
}
