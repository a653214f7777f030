// Stand-in for the ad SDK's ad configuration. Not packaged.
package io.presage.common;

public class AdConfig {

    private final String adUnitId;

    public AdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The stand-in's load rule, shared by its ads: error code 1 before the SDK started, 2 without an ad unit, else 0. */
    public static int loadError(String adUnitId) {
        if (!io.presage.Presage.getInstance().isStarted()) {
            return 1;
        }
        return adUnitId == null || adUnitId.isEmpty() ? 2 : 0;
    }
}
