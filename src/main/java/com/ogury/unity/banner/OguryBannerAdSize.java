/*
 * Lists the banner sizes Unity may ask for, each with its width and height in dp and the SDK's
 * matching size constant. parse turns Unity's name into a size, and the pixel getters scale the dp
 * values by the display density to give the size of the banner's window.
 */
package com.ogury.unity.banner;

import android.content.Context;

/**
 * The banner sizes that Unity names, in dp, with the SDK's matching size.
 */
public enum OguryBannerAdSize {
    SMALL_BANNER_320x50(320, 50, com.ogury.ed.OguryBannerAdSize.SMALL_BANNER_320x50),
    MPU_300x250(300, 250, com.ogury.ed.OguryBannerAdSize.MPU_300x250);

    private final int widthInDp;
    private final int heightInDp;
    private final com.ogury.ed.OguryBannerAdSize size;

    OguryBannerAdSize(int widthInDp, int heightInDp, com.ogury.ed.OguryBannerAdSize size) {
        this.widthInDp = widthInDp;
        this.heightInDp = heightInDp;
        this.size = size;
    }

    /**
     * The size of exactly that name, or null when it is unknown.
     */
    public static OguryBannerAdSize parse(String value) {
        // The match is exact and case-sensitive; an unknown name such as HUGE_BANNER gives null,
        // which a banner's load then reports to Unity as error code 0.
        for (OguryBannerAdSize adSize : values()) {
            if (adSize.name().equals(value)) {
                return adSize;
            }
        }
        return null;
    }

    public com.ogury.ed.OguryBannerAdSize getSize() {
        return size;
    }

    public int getWidthInPixels(Context context) {
        // Rounds to the nearest pixel: at density 2.625, 320 dp gives exactly 840 px.
        return Math.round(widthInDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        // At density 2.625, 50 dp gives 131.25, which rounds to 131 px.
        return Math.round(heightInDp * context.getResources().getDisplayMetrics().density);
    }
}
