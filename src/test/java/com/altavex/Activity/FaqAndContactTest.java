/*
 * Drives the FAQ and contact screens through Robolectric and checks what a user would see. The FAQ
 * test expands a row and follows the link to the contact form. The other three tests go through
 * fill, which types into the form and presses submit. Two of them point the static
 * CameraUtil.contactUrl at a local HTTP server on a free port: one server stores messages in a
 * file and the other always refuses. Each server is stopped in a finally block, so its port is
 * freed even when an assertion fails.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.altavex.TestFiles;
import com.altavex.Util.CameraUtil;
import com.peltator.videorecording.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import supportserver.SupportServer;

@RunWith(RobolectricTestRunner.class)
public class FaqAndContactTest {

    @Test
    public void faqListsSixteenQuestionsThatOpenOnATap() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewFormula);
        // The list is laid out first because findViewHolderForAdapterPosition returns null for
        // rows that have not been bound.
        TestFiles.layOut(list, 20000);
        assertEquals(16, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Answers start collapsed, and tapping the question's title expands the first row, which
        // must show the Aone string.
        assertEquals(View.GONE, row.findViewById(R.id.expandableLayout).getVisibility());
        row.findViewById(R.id.textViewMonth).performClick();
        TestFiles.layOut(list, 20000);
        // The holder is looked up again after the second layout rather than reusing the earlier
        // row view.
        row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandableLayout).getVisibility());
        assertEquals(activity.getString(R.string.Aone), ((TextView) row.findViewById(R.id.textfaq)).getText().toString());
        activity.findViewById(R.id.Rl_sendamessage).performClick();
        // Robolectric records the started intent instead of launching the screen, so the target
        // class can be read back.
        assertEquals(ContactUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh contact screen, fills the three fields and presses submit. The activity is
     * returned so the caller can read errors, toasts and field contents.
     */
    private static ContactUsActivity fill(String name, String email, String message) {
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.yourname)).setText(name);
        ((EditText) activity.findViewById(R.id.youremail)).setText(email);
        ((EditText) activity.findViewById(R.id.yourmsg)).setText(message);
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void aFilledFormReachesTheSupportServer() throws Exception {
        File messages = TestFiles.file("messages.txt");
        // With port 0 the system picks a free port, which getPort reads back.
        SupportServer server = new SupportServer(0, messages);
        try {
            CameraUtil.contactUrl = "http://localhost:" + server.getPort() + "/Teleprompter/Support.php";
            ContactUsActivity activity = fill("Ann", "ann@mail.com", "Love the app");
            // The send finishes asynchronously, so the test polls until an AlertDialog appears
            // before checking the toast and the stored file.
            assertTrue(TestFiles.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
            assertEquals("Request sent successfully", ShadowToast.getTextOfLatestToast());
            String kept = new String(Files.readAllBytes(messages.toPath()));
            assertTrue(kept.contains("From: Ann <ann@mail.com>"));
            assertTrue(kept.contains("Love the app"));
            // A successful send empties the form, and the name field is checked as the sign.
            assertEquals("", ((EditText) activity.findViewById(R.id.yourname)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFormStopsAtTheFirstEmptyFieldAndABadEmail() {
        ContactUsActivity activity = fill("", "", "");
        // With every field empty the error lands on the email field and the name field has none,
        // so email is checked first and checking stops at the first failure.
        assertEquals(activity.getString(R.string.empty_val), ((EditText) activity.findViewById(R.id.youremail)).getError());
        assertEquals(null, ((EditText) activity.findViewById(R.id.yourname)).getError());
        // An address without "@" passes the empty checks but fails on format, reported as a toast
        // rather than as a field error.
        activity = fill("Ann", "ann.mail.com", "Hi");
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalShowsTheErrorToast() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            // Every path answers HTTP 200 with a body whose Status is false, so the refusal is
            // carried by the body, not by the status code.
            byte[] answer = "{\"Status\": false}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        refusing.start();
        try {
            CameraUtil.contactUrl = "http://localhost:" + refusing.getAddress().getPort() + "/";
            // An address with dots, a hyphen and digits must pass the form's check for the request
            // to reach the server.
            ContactUsActivity activity = fill("Ann", "Ann.Lee@support.mail-1.example.com", "Hi");
            assertTrue(TestFiles.waitFor(() -> "Error while sending request".equals(ShadowToast.getTextOfLatestToast())));
            // After a refusal the message stays in its field.
            assertEquals("Hi", ((EditText) activity.findViewById(R.id.yourmsg)).getText().toString());
        } finally {
            refusing.stop(0);
        }
    }
}
