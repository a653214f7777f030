// Stand-in for the consent SDK's listener. Not packaged.
package com.ogury.consent.manager;

import com.ogury.consent.manager.util.consent.ConsentException;

public interface ConsentListener {

    void onComplete(ConsentManager.Answer answer);

    void onError(ConsentException error);
}
