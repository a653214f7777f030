// Stand-in for the consent SDK: no form is shown and no server is asked; ask and edit record a full approval. Not packaged.
package com.ogury.consent.manager;

import android.app.Activity;

import com.ogury.consent.manager.util.consent.ConsentException;

import java.util.Arrays;
import java.util.List;

public class ConsentManager {

    public enum Purpose { INFORMATION, PERSONALISATION, AD, CONTENT, MEASUREMENT }

    public enum Answer { FULL_APPROVAL }

    private static String iabString = "";
    private static List<String> acceptedVendors;
    private static boolean answered;
    private static boolean fullApproval;

    public static void ask(Activity activity, String assetKey, ConsentListener listener) {
        if (assetKey == null || assetKey.isEmpty()) {
            listener.onError(new ConsentException("assetKey-unknown", "No asset key was given."));
            return;
        }
        answered = true;
        fullApproval = true;
        acceptedVendors = null;
        listener.onComplete(Answer.FULL_APPROVAL);
    }

    public static void edit(Activity activity, String assetKey, ConsentListener listener) {
        ask(activity, assetKey, listener);
    }

    static void setConsent(String iabString, String[] vendors) {
        answered = true;
        ConsentManager.iabString = iabString;
        acceptedVendors = Arrays.asList(vendors);
    }

    public static boolean gdprApplies() {
        return answered;
    }

    public static String getIabString() {
        return iabString;
    }

    /** With a full approval from ask or edit every vendor is accepted; after setConsent, the listed ones. */
    public static boolean isAccepted(String vendorId) {
        return acceptedVendors == null ? fullApproval : acceptedVendors.contains(vendorId);
    }

    /**
     * Ignores purpose, as isSpecialFeatureAccepted ignores its feature, and returns the
     * full-approval flag; the SDK answers for the one asked.
     */
    public static boolean isPurposeAccepted(Purpose purpose) {
        return fullApproval;
    }

    public static boolean hasPaid(Activity activity) {
        return false;
    }

    public static boolean isEditAvailable(Activity activity) {
        return answered;
    }

    public static boolean isSpecialFeatureAccepted(int specialFeature) {
        return fullApproval;
    }
}
