// Stand-in for the ad SDK's banner callback. Not packaged.
package com.ogury.ed;

public interface OguryBannerCallback {

    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(int errorCode);
}
