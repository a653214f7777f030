// Stand-in for the consent SDK's entry for a consent collected elsewhere. Not packaged.
package com.ogury.consent.manager;

import android.app.Activity;

public class ConsentManagerExternal {

    public static void setConsent(Activity activity, String assetKey, String iabString, String[] acceptedVendors) {
        ConsentManager.setConsent(iabString, acceptedVendors);
    }
}
