/*
 * Maps the position names that Unity sends to six banner anchors.
 */
package com.ogury.unity;

/**
 * Where a banner stands on screen, by the names that Unity sends.
 */
public enum OguryAdGravity {
    TOP_LEFT,
    TOP,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM,
    BOTTOM_RIGHT;

    /**
     * The constant of exactly that name, or null for any other value, null included.
     */
    public static OguryAdGravity parse(String value) {
        // A linear scan rather than valueOf, which would throw on null or on an unknown name; here
        // any such input comes back as null.
        for (OguryAdGravity gravity : values()) {
            if (gravity.name().equals(value)) {
                return gravity;
            }
        }
        return null;
    }
}
