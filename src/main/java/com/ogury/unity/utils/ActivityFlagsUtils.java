/*
 * Reads the system UI visibility flags of an activity's decor view as one int bitmask.
 */
package com.ogury.unity.utils;

import android.app.Activity;

public class ActivityFlagsUtils {

    /**
     * The system UI visibility flags of the activity's decor view.
     */
    @SuppressWarnings("deprecation")
    public static int getParentActivitySystemUIFlags(Activity activity) {
        // The getter is deprecated on newer Android, hence the suppression.
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }
}
