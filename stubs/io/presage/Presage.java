// Stand-in for the ad SDK's entry point; no ad service is reached. Not packaged.
package io.presage;

import android.content.Context;

public class Presage {

    private static final Presage INSTANCE = new Presage();

    private String assetKey;

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String assetKey, Context context) {
        this.assetKey = assetKey;
    }

    /** True once start was called with a key; the stand-in ads refuse to load before that. */
    public boolean isStarted() {
        return assetKey != null && !assetKey.isEmpty();
    }
}
