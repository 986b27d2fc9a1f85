// Stand-in for the Google Mobile Ads SDK's AdInspectorError.
package com.google.android.gms.ads;

public class AdInspectorError extends AdError {
    public AdInspectorError(String message) {
        super(message);
    }
}
