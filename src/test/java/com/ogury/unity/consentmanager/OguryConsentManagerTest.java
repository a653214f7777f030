/*
 * Tests OguryConsentManager against the stub consent SDK, checking both the messages it sends back
 * to Unity, which the stub UnityPlayer records in sentMessages, and the consent state it reads
 * back. The stub ConsentManager keeps its answers in static fields, so the tests that read state
 * first call ask, which records a full approval. Each comparison with sentMessages lists every
 * message of that test in order, so an extra or reordered message fails it.
 */
package com.ogury.unity.consentmanager;

import com.ogury.consent.manager.util.consent.ConsentException;
import com.ogury.unity.Ogury;
import com.ogury.unity.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OguryConsentManagerTest extends UnityHost {

    private final OguryConsentManager consentManager = new OguryConsentManager();

    @Test
    public void asksAndEditsWithTheStoredKey() {
        consentManager.ask();
        consentManager.edit();
        idle();
        // Ogury.start with null leaves no asset key, which the stub ConsentManager rejects as
        // assetKey-unknown, so the second ask and edit fail with errorCode 2 instead of
        // completing.
        Ogury.start(null);
        consentManager.ask();
        consentManager.edit();
        idle();

        assertEquals(Arrays.asList(sent("ForwardOnAskCompleted", 0), sent("ForwardOnEditCompleted", 0),
                sent("ForwardOnAskFailed", 0, "\"errorCode\":2,"), sent("ForwardOnEditFailed", 0, "\"errorCode\":2,")),
                UnityPlayer.sentMessages);
    }

    @Test
    public void readsTheConsentState() {
        consentManager.ask();
        idle();
        // Replaces the full approval's accept-every-vendor rule with this list, so vendor-3 is
        // refused below, while special features still follow the full approval recorded by ask.
        consentManager.setConsent("test-iab-string", new String[] {"vendor-1", "vendor-2"});

        assertEquals("test-iab-string", consentManager.getIABString());
        assertTrue(consentManager.isAccepted("vendor-2"));
        assertFalse(consentManager.isAccepted("vendor-3"));
        assertTrue(consentManager.gdprApplies());
        assertFalse(consentManager.hasPaid());
        assertTrue(consentManager.isEditAvailable());
        assertTrue(consentManager.isSpecialFeatureAccepted(1));
    }

    @Test
    public void onlyUnityPurposeNamesAreAccepted() {
        consentManager.ask();
        idle();
        for (String name : new String[] {"Information", "Personalisation", "Ad", "Content", "Measurement"}) {
            assertTrue(name, consentManager.isPurposeAccepted(name));
        }
        // Purpose names are matched case-sensitively against the five above, so this lowercase
        // name and the null name are refused; the test expects two OguryUnity log lines in all.
        assertFalse(consentManager.isPurposeAccepted("information"));
        assertFalse(consentManager.isPurposeAccepted(null));

        assertEquals(2, ShadowLog.getLogsForTag("OguryUnity").size());
    }

    @Test
    public void mapsConsentErrorTypesToCodes() {
        String[] types = {"no-internet-connection", "assetKey-unknown", "bundle-not-matching", "server-not-responding", "system-error",
                "form-error", "unheard-of"};
        // Known types map in order to codes 1, 2, 3, 4, 6 and 9; the unknown type falls back to 6,
        // the system-error code, and logs the warning checked below.
        for (String type : types) {
            OguryConsentManagerCallbackForwarder.forAsk().onError(new ConsentException(type, "failed"));
        }

        assertEquals(Arrays.asList(sent("ForwardOnAskFailed", 0, "\"errorCode\":1,"), sent("ForwardOnAskFailed", 0, "\"errorCode\":2,"),
                sent("ForwardOnAskFailed", 0, "\"errorCode\":3,"), sent("ForwardOnAskFailed", 0, "\"errorCode\":4,"),
                sent("ForwardOnAskFailed", 0, "\"errorCode\":6,"), sent("ForwardOnAskFailed", 0, "\"errorCode\":9,"),
                sent("ForwardOnAskFailed", 0, "\"errorCode\":6,")), UnityPlayer.sentMessages);
        assertEquals("Unrecognized error of type 'unheard-of' with message 'failed'. Automatically mapped to an internal error.",
                ShadowLog.getLogsForTag("OguryUnity").get(0).msg);
    }
}
