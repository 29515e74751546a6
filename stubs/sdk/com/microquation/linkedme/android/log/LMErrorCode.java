// Stand-in for the LinkedME SDK's LMErrorCode (com.microquation.linkedme.android.log), which no
// registry serves here. Written from its callers, which only pass it through.
package com.microquation.linkedme.android.log;

public class LMErrorCode {

    private final String message;

    public LMErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
