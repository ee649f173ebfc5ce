/*
 * Shows a percentage chart inside a non-cancelable alert dialog owned by one activity and updates
 * it in place. The first call to showProgressView inflates the layout and builds and shows the
 * dialog. Later calls only push the new value to the cached chart. hideProgressView dismisses the
 * dialog and clears both references, so the next show builds a fresh one.
 */
package com.altavex.overlayimage.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peltator.videorecording.R;
import com.ramijemli.percentagechartview.PercentageChartView;

public class ProgressDialogUtils {

    PercentageChartView chartView = null;
    AlertDialog alertDialog = null;
    Activity activity = null;
    TextView textView;

    public ProgressDialogUtils(Activity activity) {
        this.activity = activity;
    }

    public void hideProgressView() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        chartView = null;
    }

    public void showProgressView(int progress) {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            View view = this.activity.getLayoutInflater().inflate(R.layout.custom_progress_view, null, false);
            builder.setView(view);
            builder.setCancelable(false);
            initProgress(view, progress);
            alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        // Passing null is fine here, because chartView was already found during the first call.
        initProgress(null, progress);
    }

    private void initProgress(View view, int progress) {
        // On the first call, the chart is looked up and styled, and the given progress is ignored:
        // it starts at 0 with animation.
        if (chartView == null) {
            chartView = view.findViewById(R.id.view_id);

            chartView
                    .textColor(Color.BLACK)
                    .textSize(50)
                    .textShadow(Color.WHITE, 2, 2F, 2F)
                    .progressColor(this.activity.getResources().getColor(R.color.green))
                    .backgroundColor(Color.TRANSPARENT)
                    .setProgress(0, true);
            chartView.apply();
        } else if (progress <= 100) {
            chartView.setProgress(progress, false);

        }
    }


}
