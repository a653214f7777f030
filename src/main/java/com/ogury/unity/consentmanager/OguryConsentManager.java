/*
 * Bridges Unity calls to the ConsentManager SDK. ask and edit run through
 * HandlerUtils.dispatchOnMainThread, each with a fresh callback forwarder that reports completion
 * or failure back to Unity; the other methods call ConsentManager directly on the caller's thread
 * and return its result. Calls needing an asset key read the one stored by Ogury.start.
 */
package com.ogury.unity.consentmanager;

import com.ogury.consent.manager.ConsentManager;
import com.ogury.consent.manager.ConsentManagerExternal;
import com.ogury.unity.Logger;
import com.ogury.unity.Ogury;
import com.ogury.unity.utils.HandlerUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class OguryConsentManager {

    public void ask() {
        HandlerUtils.dispatchOnMainThread(new Runnable() {

            @Override
            public void run() {
                // A new forwarder per call, so ask results go to the ask method names even if an
                // edit is running too.
                ConsentManager.ask(UnityPlayer.currentActivity, Ogury.getAssetKey(), OguryConsentManagerCallbackForwarder.forAsk());
            }
        });
    }

    public void edit() {
        HandlerUtils.dispatchOnMainThread(new Runnable() {

            @Override
            public void run() {
                ConsentManager.edit(UnityPlayer.currentActivity, Ogury.getAssetKey(), OguryConsentManagerCallbackForwarder.forEdit());
            }
        });
    }

    public boolean gdprApplies() {
        return ConsentManager.gdprApplies();
    }

    public String getIABString() {
       return ConsentManager.getIabString();
    }

    public boolean isAccepted(String vendorId) {
        return ConsentManager.isAccepted(vendorId);
    }

    /**
     * An unrecognized or null purpose is logged and returns false without asking the SDK.
     */
    public boolean isPurposeAccepted(String purposeValue) {
        ConsentManager.Purpose purpose = getPurposeFromString(purposeValue);
        boolean isPurposeAccepted = false;

        if (purpose != null) {
            isPurposeAccepted = ConsentManager.isPurposeAccepted(purpose);
        }

        if (purpose == null) {
            Logger.error(String.format(Locale.US, "Unrecognized value '%s' cannot be mapped to any value of purpose.", purposeValue), null);
        }

        return isPurposeAccepted;
    }

    public void setConsent(String stringConsent, String[] gAcceptedVendors) {
        // The vendor array and consent string are passed through as given.
        ConsentManagerExternal.setConsent(UnityPlayer.currentActivity, Ogury.getAssetKey(), stringConsent, gAcceptedVendors);
    }

    /**
     * Matching is exact and case-sensitive, so "ad" or null returns null.
     */
    private ConsentManager.Purpose getPurposeFromString(String purposeValue) {
        if ("Information".equals(purposeValue)) {
            return ConsentManager.Purpose.INFORMATION;
        }

        if ("Personalisation".equals(purposeValue)) {
            return ConsentManager.Purpose.PERSONALISATION;
        }

        if ("Ad".equals(purposeValue)) {
            return ConsentManager.Purpose.AD;
        }

        if ("Content".equals(purposeValue)) {
            return ConsentManager.Purpose.CONTENT;
        }

        if ("Measurement".equals(purposeValue)) {
            return ConsentManager.Purpose.MEASUREMENT;
        }

        return null;
    }

    public boolean hasPaid() {
        return ConsentManager.hasPaid(UnityPlayer.currentActivity);
    }

    public boolean isEditAvailable() {
        return ConsentManager.isEditAvailable(UnityPlayer.currentActivity);
    }

    public boolean isSpecialFeatureAccepted(int specialFeature) {
        return ConsentManager.isSpecialFeatureAccepted(specialFeature);
    }
}
