// Stand-in for the ad SDK's opt-in video callback. Not packaged.
package io.presage.interstitial.optinvideo;

public interface PresageOptinVideoCallback {

    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdRewarded(String name, String value);

    void onAdClosed();

    void onAdError(int errorCode);
}
