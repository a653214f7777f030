// Stand-in for the ad SDK's thumbnail callback. Not packaged.
package com.ogury.ed;

public interface OguryThumbnailAdCallback {

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdError(int errorCode);
}
