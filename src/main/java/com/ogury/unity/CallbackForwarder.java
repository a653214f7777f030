/*
 * Builds JSON payloads and delivers them to Unity through UnityPlayer.UnitySendMessage, always to
 * the game object "OguryCallbacks", with a method name that subclasses pick from the constants
 * below or their own names. Every payload carries the instanceId given by the caller and "debug"
 * set to false, so Unity can route it to the right ad object. Any failure while building or
 * sending is logged through Logger and never thrown back to the SDK callback that triggered it.
 */
package com.ogury.unity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public abstract class CallbackForwarder {

    protected static final String ON_AD_AVAILABLE = "ForwardOnAdAvailable";
    protected static final String ON_AD_NOT_AVAILABLE = "ForwardOnAdNotAvailable";

    protected static final String ON_AD_LOADED = "ForwardOnAdLoaded";
    protected static final String ON_AD_NOT_LOADED = "ForwardOnAdNotLoaded";
    protected static final String ON_AD_ERROR = "ForwardOnAdError";
    protected static final String ON_AD_DISPLAYED = "ForwardOnAdDisplayed";
    protected static final String ON_AD_CLICKED = "ForwardOnAdClicked";
    protected static final String ON_AD_CLOSED = "ForwardOnAdClosed";

    /**
     * Instance id passed for callbacks that belong to no ad instance, as the consent forwarder
     * does.
     */
    protected static final int NO_INSTANCE = 0;

    /**
     * Unity receives a payload holding only instanceId and debug.
     */
    protected void sendEmptyMessage(String methodName, int instanceId) {
        sendMessage(methodName, instanceId, null);
    }

    /**
     * Example: errorCode 3 with a null message yields
     * {"errorCode":3,"instanceId":...,"debug":false}; "description" is only added when a message
     * exists.
     */
    protected void sendErrorMessage(String methodName, int instanceId, int errorCode, String message) {
        JSONObject data = new JSONObject();

        try {
            data.put("errorCode", errorCode);

            if (message != null) {
                data.put("description", message);
            }

            sendMessage(methodName, instanceId, data);
        } catch (Throwable throwable) {
            // Logs the payload as far as it was built before the failure.
            Logger.error(String.format("Failed to send message to method '%s' of game object '%s' with payload: %s", methodName, getObjectName(), data.toString()), throwable);
        }
    }

    protected void sendMessage(String methodName, int instanceId, JSONObject payload) {
        // A null payload is replaced so instanceId and debug can still be added; a payload passed
        // in is modified in place.
        if (payload == null) {
            payload = new JSONObject();
        }

        try {
            payload.put("instanceId", instanceId);
            payload.put("debug", false);

            // UnitySendMessage only takes strings, so the payload is serialized here.
            UnityPlayer.UnitySendMessage(getObjectName(), methodName, payload.toString());
        } catch (Throwable throwable) {
            Logger.error(String.format("Failed to send message to method '%s' of game object '%s' with payload: %s", methodName, getObjectName(), payload.toString()), throwable);
        }
    }

    private String getObjectName() {
        return "OguryCallbacks";
    }
}
