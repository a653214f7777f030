// Stand-in for the consent SDK's error. Not packaged.
package com.ogury.consent.manager.util.consent;

public class ConsentException extends Exception {

    private final String type;

    public ConsentException(String type, String message) {
        super(message);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
