// Stand-in for the ad SDK's thumbnail ad: it reports what a shown ad would, but draws nothing. Not packaged.
package com.ogury.ed;

import android.app.Activity;
import android.content.Context;

import io.presage.common.AdConfig;

import java.util.Arrays;
import java.util.List;

public class OguryThumbnailAd {

    private final AdConfig config;
    private OguryThumbnailAdCallback callback;
    private boolean loaded;
    private List<String> whiteListPackages = Arrays.asList();
    private List<Class<? extends Activity>> blackListActivities = Arrays.asList();

    public OguryThumbnailAd(Context context, AdConfig config) {
        this.config = config;
    }

    public void setCallback(OguryThumbnailAdCallback callback) {
        this.callback = callback;
    }

    /**
     * maxWidth and maxHeight, which bound the thumbnail's size in the SDK, are ignored here.
     */
    public void load(int maxWidth, int maxHeight) {
        int error = AdConfig.loadError(config.getAdUnitId());
        loaded = error == 0;
        if (loaded) {
            callback.onAdLoaded();
        } else {
            callback.onAdError(error);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * x and y, where the SDK places the thumbnail, are ignored here.
     */
    public void show(Activity activity, int x, int y) {
        if (!loaded) {
            callback.onAdNotLoaded();
        } else if (blackListActivities.contains(activity.getClass())) {
            callback.onAdError(5);
        } else {
            loaded = false;
            callback.onAdDisplayed();
        }
    }

    public void setWhiteListPackages(String... packages) {
        whiteListPackages = Arrays.asList(packages);
    }

    @SafeVarargs
    public final void setBlackListActivities(Class<? extends Activity>... activities) {
        blackListActivities = Arrays.asList(activities);
    }
}
