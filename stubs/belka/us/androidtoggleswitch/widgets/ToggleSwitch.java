/*
 * Replacement for the android-toggle-switch library (belka.us.androidtoggleswitch, not served).
 * Its labels come from the layout's android:entries, or from setLabels.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            ArrayList<String> labels = new ArrayList<>();
            for (CharSequence entry : entries) labels.add(entry.toString());
            setLabels(labels);
        }
    }
}
