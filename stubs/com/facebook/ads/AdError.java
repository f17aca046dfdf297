// Stand-in for the Audience Network ad SDK.
package com.facebook.ads;

import android.text.TextUtils;

public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Any non-empty placement id loads here, with no network request.
     */
    static void answer(String placementId, Ad ad, AdListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            listener.onError(ad, new AdError("Empty placement id"));
        } else {
            listener.onAdLoaded(ad);
        }
    }
}
