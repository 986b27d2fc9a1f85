// Stand-in for Google's User Messaging Platform FormError (a consent service, not rebuilt).
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }
}
