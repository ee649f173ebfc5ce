/*
 * Wraps the User Messaging Platform consent flow. requestConsent refreshes the consent info and
 * shows the consent form when one is available. It then reports whether ads may be requested
 * through ConsentListener. Each path ends in one onConsentComplete call with the current
 * canRequestAds value: no form, a form closed or failed, or a failed update. canRequestAds and
 * resetConsent pass straight through to the same ConsentInformation.
 */
package com.altavex.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * @noinspection ALL
 */
public class AdmobConsentManager {

    private static final String TAG = "AdmobConsentManager";

    private final ConsentInformation consentInformation;
    private final Context context;

    public interface ConsentListener {
        void onConsentComplete(boolean canRequestAds);
    }

    public AdmobConsentManager(Context context) {
        this.context = context;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public void requestConsent(Activity activity, ConsentListener listener) {
        // Built with neither a test device nor a debug geography set.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(context)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> {
                    Log.d(TAG, "Consent info updated");
                    if (consentInformation.isConsentFormAvailable()) {
                        loadAndShowConsentForm(activity, listener);
                    } else {
                        listener.onConsentComplete(consentInformation.canRequestAds());
                    }
                },
                formError -> {
                    Log.e(TAG, "Consent update failed: " + formError.getMessage());
                    // Even when the update fails, the listener still runs with the consent state
                    // already held, so callers are not left waiting.
                    listener.onConsentComplete(consentInformation.canRequestAds());
                });
    }

    private void loadAndShowConsentForm(Activity activity, ConsentListener listener) {
        // The form is shown only if consent is still required; the callback runs after it closes
        // or fails to load, with a null error on success.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {
            if (loadAndShowError != null) {
                Log.e(TAG, "Consent form error: " + loadAndShowError.getMessage());
            }
            listener.onConsentComplete(consentInformation.canRequestAds());
        });
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public void resetConsent() {
        // Clears the stored consent, so the next requestConsent treats the user as not yet asked.
        consentInformation.reset();
    }
}
