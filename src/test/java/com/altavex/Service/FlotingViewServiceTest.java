/*
 * Checks the floating script window. A touch on create_widget in ScriptDetailsActivity either
 * starts FlotingViewService and finishes the activity, or, without overlay permission, shows a
 * dialog with an allow button and starts nothing. The service's window is found among all window
 * views by its scrollText2 view; the test plays it, closes it and checks it is removed on destroy.
 */
package com.altavex.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.altavex.Activity.ScriptDetailsActivity;
import com.altavex.TestFiles;
import com.altavex.Util.DisplayUtils;
import com.peltator.videorecording.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FlotingViewServiceTest {

    @Before
    public void mount() {
        TestFiles.mountExternalStorage();
    }

    private static ScriptDetailsActivity details() {
        // The extras give the script id, heading and text the widget is expected to show.
        return Robolectric.buildActivity(ScriptDetailsActivity.class, new Intent().putExtra("SCRIPTID", 5)
                .putExtra("SCHEADING", "Widget").putExtra("SCRIPT_CONTENT", "Read me while you record")).setup().get();
    }

    private static View window() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The first window holding scrollText2 is the service's; null when none is attached.
            if (view.findViewById(R.id.scrollText2) != null) return view;
        }
        return null;
    }

    @Test
    public void theWidgetShowsTheScriptScrollsAndCloses() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        ScriptDetailsActivity activity = details();
        // A touch, not a click, since create_widget acts in an OnTouchListener.
        TestFiles.tap(activity.findViewById(R.id.create_widget));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FlotingViewService.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Created from the very intent the activity started, so the service gets the script
        // extras.
        ServiceController<FlotingViewService> controller = Robolectric.buildService(FlotingViewService.class, started).create();
        View window = window();
        assertEquals("Read me while you record", ((TextView) window.findViewById(R.id.scrollText2)).getText().toString());
        window.findViewById(R.id.play2).performClick();
        assertEquals(R.drawable.ic_baseline_pause_24, shadowOf(window.findViewById(R.id.play2).getBackground()).getCreatedFromResId());
        // displayUtils is a private field, read by reflection to watch the scroll state.
        DisplayUtils scroller = ReflectionHelpers.getField(controller.get(), "displayUtils");
        // Gives the background timer real time to fire; its scroll work reaches the views only
        // once the main looper runs.
        Thread.sleep(300);
        assertFalse("the timer thread touches no view", scroller.paused2);
        ShadowLooper.idleMainLooper();
        assertTrue("the short script is scrolled to its end on the main thread", scroller.paused2);
        window.findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Destroy must remove the window; window() then finds none.
        controller.destroy();
        assertNull(window());
    }

    @Test
    public void withoutThePermissionTheDialogAsksAndNothingStarts() {
        ShadowSettings.setCanDrawOverlays(false);
        ScriptDetailsActivity activity = details();
        TestFiles.tap(activity.findViewById(R.id.create_widget));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.allow));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
