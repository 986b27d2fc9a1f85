// Stand-in for Google's User Messaging Platform entry point (a consent service, not rebuilt). A consent form loads
// while consent is required; it is a plain dialog on the activity whose one button records consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess, OnConsentFormLoadFailureListener onFailure) {
        if (!consentInformation.isConsentFormAvailable()) {
            onFailure.onConsentFormLoadFailure(new FormError("No consent form is available"));
            return;
        }
        onSuccess.onConsentFormLoadSuccess(new ConsentForm() {
            @Override
            public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
                // Unlike the SDK's web form, this is a non-cancelable AlertDialog whose one button
                // records consent and reports dismissal with a null error.
                new AlertDialog.Builder(activity)
                        .setMessage("This app and its ad partners ask for your consent to use your data for ads.")
                        .setCancelable(false)
                        .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                consentInformation.recordConsent(activity);
                                listener.onConsentFormDismissed(null);
                            }
                        })
                        .show();
            }
        });
    }
}
