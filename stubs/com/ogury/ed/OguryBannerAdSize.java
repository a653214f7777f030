// Stand-in for the ad SDK's banner sizes. Not packaged.
package com.ogury.ed;

public enum OguryBannerAdSize {
    SMALL_BANNER_320x50,
    MPU_300x250
}
