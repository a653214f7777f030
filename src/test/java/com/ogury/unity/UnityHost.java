/*
 * Base class for the bridge's tests: before each test it builds a resumed activity, publishes it
 * as Unity's current activity, empties the recorded messages and starts the SDK with a test key,
 * so every test starts from the same state.
 */
package com.ogury.unity;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part for the bridge's tests: a current activity, the SDK started with a key, and the
 * messages that reach "OguryCallbacks" read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {

    protected Activity activity;

    @Before
    public void startUnity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The list is static, so without clearing it the messages of earlier tests would stay in
        // it.
        UnityPlayer.sentMessages.clear();
        Ogury.start("test-asset-key");
        Ogury.startAds();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A message as the UnityPlayer stand-in keeps it; payload holds the fields before instanceId. */
    protected static String sent(String method, int instanceId, String payload) {
        // sent("ForwardOnAdError", 3, "\"errorCode\":7,") gives OguryCallbacks ForwardOnAdError
        // {"errorCode":7,"instanceId":3,"debug":false}; the payload must end with a comma.
        return "OguryCallbacks " + method + " {" + payload + "\"instanceId\":" + instanceId + ",\"debug\":false}";
    }

    protected static String sent(String method, int instanceId) {
        return sent(method, instanceId, "");
    }
}
