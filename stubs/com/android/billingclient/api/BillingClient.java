/*
 * Stand-in for the Play billing service (no billing library is served; store billing is a
 * service that is not rebuilt): only the members UpgradeActivity calls. It always answers
 * unpaid; only a test's own call to setPaidForTesting makes a purchase complete.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(boolean purchased);
    }

    private static boolean paidForTesting;

    /** For tests only. */
    public static void setPaidForTesting(boolean paid) {
        paidForTesting = paid;
    }

    public BillingClient(Context context) {
    }

    /** The price the store reports for the upgrade. */
    public String getPrice() {
        return "US$4.99";
    }

    public void launchBillingFlow(Activity activity, PurchasesUpdatedListener listener) {
        listener.onPurchasesUpdated(paidForTesting);
    }
}
