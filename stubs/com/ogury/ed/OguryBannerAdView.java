// Stand-in for the ad SDK's banner view: an empty view that loads no ad from any server. Not packaged.
package com.ogury.ed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import io.presage.common.AdConfig;

/**
 * loadAd answers at once through the callback, with AdConfig.loadError's code, with 3 when no size
 * is set, or as loaded, and fetches nothing, unlike the ad SDK, which loads its ads over the
 * network.
 */
public class OguryBannerAdView extends FrameLayout {

    private String adUnit;
    private OguryBannerAdSize adSize;
    private OguryBannerCallback callback;

    public OguryBannerAdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdSize(OguryBannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setCallback(OguryBannerCallback callback) {
        this.callback = callback;
    }

    public void loadAd() {
        int error = AdConfig.loadError(adUnit);
        if (error != 0) {
            callback.onAdError(error);
        } else if (adSize == null) {
            callback.onAdError(3);
        } else {
            callback.onAdLoaded();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onAdDisplayed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onAdClosed();
        }
    }
}
