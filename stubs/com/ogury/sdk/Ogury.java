// Stand-in for the ad SDK's version holder. Not packaged.
package com.ogury.sdk;

public class Ogury {

    /**
     * A fixed string here; the SDK returns its own version.
     */
    public static String getSdkVersion() {
        return "0.0.0-stand-in";
    }
}
