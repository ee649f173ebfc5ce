/*
 * Checks the paid upgrade. An 800-character script saved through CreateScriptActivity brings up a
 * purchase dialog, and the save only lands once PrefManager holds a purchase. One test follows the
 * dialog into UpgradeActivity with the billing client unpaid; the other pays, then checks the
 * success dialog, the drawer and a long save.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.altavex.Database.ScriptDatabase;
import com.altavex.ScriptsActivity;
import com.altavex.Util.PrefManager;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.peltator.videorecording.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
    /**
     * 800 NUL characters replaced by 'a', giving 800 letters; long enough to bring up the purchase
     * dialog.
     */
    private static final String LONG_TEXT = new String(new char[800]).replace('\0', 'a');

    @After
    public void unpaid() {
        // The paid flag is set through a static call and outlives the test instance, so it is
        // cleared after each test.
        BillingClient.setPaidForTesting(false);
    }

    /** Tries to save a long script; the purchase dialog shows when the limit holds. */
    private static CreateScriptActivity saveLongScript() {
        CreateScriptActivity create = Robolectric.buildActivity(CreateScriptActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.scriptTitle)).setText("Long");
        ((EditText) create.findViewById(R.id.scriptData)).setText(LONG_TEXT);
        // Calls the click handler directly, with null in place of the clicked view.
        create.Save(null);
        return create;
    }

    private static int savedScripts() {
        // Counts all TEXTSCRIPT rows; the count is read before try-with-resources closes the
        // cursor.
        try (Cursor cursor = new ScriptDatabase(RuntimeEnvironment.getApplication()).QueryData("SELECT * FROM TEXTSCRIPT")) {
            return cursor.getCount();
        }
    }

    @Test
    public void buyingFromThePurchaseDialogIsNotCompleted() {
        CreateScriptActivity create = saveLongScript();
        ShadowDialog.getLatestDialog().findViewById(R.id.priceBtn).performClick();
        Intent upgrade = shadowOf(create).getNextStartedActivity();
        // Built from the intent the price button started, so UpgradeActivity gets the same extras
        // it would get from the dialog.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        assertEquals("US$4.99", ((TextView) activity.findViewById(R.id.priceTv)).getText().toString());
        activity.findViewById(R.id.buyBtn).performClick();
        assertEquals(activity.getString(R.string.purchaseMsg), ShadowToast.getTextOfLatestToast());
        // Unpaid, the buy button only shows a toast: nothing is stored and the screen stays open.
        assertFalse(pref.getPurchaseStatus());
        assertFalse(activity.isFinishing());
        saveLongScript();
        // Zero rows: neither long save went through, and this test launched no ScriptsActivity to
        // add the demo script.
        assertEquals(0, savedScripts());
    }

    @Test
    public void aCompletedPurchaseUnlocksTheUpgrade() {
        BillingClient.setPaidForTesting(true);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        activity.findViewById(R.id.buyBtn).performClick();
        assertTrue(pref.getPurchaseStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.continueBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        NavigationView drawer = Robolectric.buildActivity(ScriptsActivity.class).setup().get().findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.upgrade_success).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.upgrade).isVisible());
        saveLongScript();
        // Two rows: the long script and the demo script that the ScriptsActivity launch above
        // lists on a first run.
        assertEquals(2, savedScripts());
    }
}
