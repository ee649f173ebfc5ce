/*
 * Launches ScriptsActivity on a fresh database and reads the rows of its script list. A first
 * launch shows only the demo script. A relaunch after another script is added shows that script
 * first, with the demo script not repeated.
 */
package com.altavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.peltator.videorecording.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScriptsActivityTest {

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // must be laid out first.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView launch() {
        ActivityController<ScriptsActivity> controller = Robolectric.buildActivity(ScriptsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.scriptList);
        // 1920 pixels is tall enough for the two rows these tests read.
        TestFiles.layOut(list, 1920);
        return list;
    }

    @Test
    public void firstLaunchListsTheDemoScriptWithNoRecordings() {
        RecyclerView list = launch();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Demo Script", text(list, 0, R.id.title_script));
        assertEquals("0", text(list, 0, R.id.count_tv));
    }

    @Test
    public void aSecondLaunchKeepsOneDemoScriptBelowANewerOne() {
        launch();
        ScriptModel model = new ScriptModel();
        model.setTextHeading("Newer");
        model.setTextContent("Text");
        new ScriptDatabase(RuntimeEnvironment.getApplication()).addScriptText(model);
        // The second launch must not add the demo script again: two rows, with the newer script on
        // top.
        RecyclerView list = launch();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Newer", text(list, 0, R.id.title_script));
        assertEquals("Demo Script", text(list, 1, R.id.title_script));
    }
}
