/*
 * Forwards consent results to Unity; each instance is made for either ask or edit and carries that
 * flow's pair of method names. onComplete sends an empty message and does not forward the answer;
 * onError maps the SDK error type string to a numeric code and sends it without a description.
 * Both use NO_INSTANCE because consent is not tied to an ad instance.
 */
package com.ogury.unity.consentmanager;

import com.ogury.consent.manager.ConsentListener;
import com.ogury.consent.manager.ConsentManager;
import com.ogury.consent.manager.util.consent.ConsentException;
import com.ogury.unity.CallbackForwarder;
import com.ogury.unity.Logger;

import java.util.Locale;

public class OguryConsentManagerCallbackForwarder extends CallbackForwarder implements ConsentListener {

    private String completeMethodName;
    private String errorMethodName;

    private OguryConsentManagerCallbackForwarder(String completeMethodName, String errorMethodName) {
        this.completeMethodName = completeMethodName;
        this.errorMethodName = errorMethodName;
    }

    static OguryConsentManagerCallbackForwarder forAsk() {
        return new OguryConsentManagerCallbackForwarder("ForwardOnAskCompleted", "ForwardOnAskFailed");
    }

    static OguryConsentManagerCallbackForwarder forEdit() {
        return new OguryConsentManagerCallbackForwarder("ForwardOnEditCompleted", "ForwardOnEditFailed");
    }

    @Override
    public void onComplete(ConsentManager.Answer answer) {
        // The answer is ignored; Unity only learns that the flow finished.
        sendEmptyMessage(completeMethodName, NO_INSTANCE);
    }

    @Override
    public void onError(ConsentException error) {
        // A null description means the payload holds only errorCode besides the standard fields.
        sendErrorMessage(errorMethodName, NO_INSTANCE, getErrorCode(error), null);
    }

    // Maps SDK consent error types to the numeric codes forwarded to Unity
    private int getErrorCode(ConsentException error) {
        // "system-error" and any unlisted type both give 6, the latter also being logged; a null
        // type matches nothing and falls through to that log.
        if ("system-error".equals(error.getType())) {
            return 6;
        }

        if ("assetKey-unknown".equals(error.getType())) {
            return 2;
        }
        
        if ("no-internet-connection".equals(error.getType())) {
            return 1;
        }
        
        if ("bundle-not-matching".equals(error.getType())) {
            return 3;
        }

        if ("server-not-responding".equals(error.getType())) {
            return 4;
        }

        if ("form-error".equals(error.getType())) {
            return 9;
        }

        Logger.error(String.format(Locale.US, "Unrecognized error of type '%s' with message '%s'. Automatically mapped to an internal error.", error.getType(), error.getMessage()), null);
        return 6;
    }
}
