/*
 * Keeps the asset key in a static field. start only stores it, and startAds hands it to Presage
 * with the application context, so startAds uses whatever start last stored, or null if start
 * never ran. The consent manager reads the same key through getAssetKey.
 */
package com.ogury.unity;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import io.presage.Presage;

public class Ogury {

    private static String assetKey;

    public static void start(String assetKey) {
        Ogury.assetKey = assetKey;
    }

    public static void startAds() {
        // Needs UnityPlayer.currentActivity to be set; the application context is passed rather
        // than the activity.
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        Presage.getInstance().start(assetKey, context);
    }

    public static String getSdkVersion() {
        return com.ogury.sdk.Ogury.getSdkVersion();
    }

    public static String getAssetKey() {
        return assetKey;
    }
}
