/*
 * Builds the upgrade screen in onCreate. The price label is filled from the billing client, the
 * close button just finishes, and the buy button starts the billing flow. Its callback either
 * stores the purchase and shows the success dialog, or shows a short toast and leaves the screen
 * open.
 */
package com.altavex.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.altavex.Util.PrefManager;
import com.android.billingclient.api.BillingClient;
import com.peltator.videorecording.R;

/**
 * The upgrade screen: says what a purchase unlocks, shows the store's price and buys through
 * the billing service. A completed purchase is stored and the screen closes with RESULT_OK.
 */
public class UpgradeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        PrefManager pref = new PrefManager(this);
        BillingClient billingClient = new BillingClient(this);
        ((TextView) findViewById(R.id.priceTv)).setText(billingClient.getPrice());
        findViewById(R.id.close_btn).setOnClickListener(v -> finish());
        findViewById(R.id.buyBtn).setOnClickListener(v -> billingClient.launchBillingFlow(this, purchased -> {
            if (purchased) {
                pref.setPurchaseStatus(true);
                Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.success_purchase_dialog);
                // Not cancelable, so the continue button is the only way out, and that is the path
                // that sets RESULT_OK.
                dialog.setCancelable(false);
                dialog.findViewById(R.id.continueBtn).setOnClickListener(view -> {
                    dialog.dismiss();
                    // The result must be set before finish so the calling screen receives
                    // RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                });
                dialog.show();
            } else {
                Toast.makeText(this, R.string.purchaseMsg, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
