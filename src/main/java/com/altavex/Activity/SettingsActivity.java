/*
 * Shows a settings screen where each control writes its choice to PrefManager and at once restyles
 * a sample TextView, so the preview always matches what is stored. onCreate binds the views, reads
 * the stored values into the controls and wires listeners, then restores the toggle positions, the
 * mirror state and the font. Text size and background transparency each have a slider and
 * minus/plus buttons that write the same preference, and the shared transparency and
 * textBackground fields carry the current state between them. The font picker is a bottom sheet
 * whose FontAdapter calls back into the activity to store the chosen index and reapply it.
 */
package com.altavex.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.peltator.videorecording.R;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.altavex.Util.Fonts;
import com.altavex.Util.PrefManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    PrefManager prefManager;
    public TextView sampleTextView;
    private ToggleSwitch backgrorundSwitch, mirrorSwitch, preTimerSwitch, gridSwitch;
    private TextView valueTransparancy, valueFontSize;
    ArrayList<String> labels, gridLable;
    RelativeLayout backButton, rl_font;
    CardView cardcolor;
    TextView font_tv;
    /**
     * textBackground is one grey channel used for red, green and blue alike, so it is either 0
     * (black) or 255 (white).
     */
    int textBackground = 0, textColor = 255;
    SeekBar seekbarTextsize;
    private AdView adlayout;
    ImageView textSizeMinusBtn, textSizeAddBtn, textTransparencyMinusBtn, textTransparencyAddBtn;
    SwitchCompat switch_stoprec;
    SeekBar seekbar_transparancy;
    /**
     * Display scale for the background, kept between 0.1 and 1.0 by the buttons and between 0 and
     * 1 by the slider.
     */
    private float transparency = 0.1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getWindow().setStatusBarColor(getResources().getColor(R.color.setting_back, getTheme()));
        prefManager = new PrefManager(this);
        sampleTextView = findViewById(R.id.script_text);
        backgrorundSwitch = findViewById(R.id.background_switch);
        switch_stoprec = findViewById(R.id.auto_record_stop_switch);

        rl_font = findViewById(R.id.rl_font);
        font_tv = findViewById(R.id.fontstyle_tv);
        cardcolor = findViewById(R.id.card_color);
        adlayout = findViewById(R.id.adlayout);
        seekbarTextsize = findViewById(R.id.seekBar_textsize);
        seekbar_transparancy = findViewById(R.id.seekBar_transparancy);
        valueTransparancy = findViewById(R.id.v_transparancy);
        valueFontSize = findViewById(R.id.v_fontsize);
        textSizeMinusBtn = findViewById(R.id.minusFontIv);
        textSizeAddBtn = findViewById(R.id.addFontIv);
        textTransparencyMinusBtn = findViewById(R.id.minusTransIv);
        textTransparencyAddBtn = findViewById(R.id.addTransIv);

        // A purchase hides the banner; otherwise the ad is requested and the view is shown only
        // once an ad loads.
        if (!prefManager.getPurchaseStatus())
            showAMBanner(this, adlayout);
        else
            adlayout.setVisibility(View.GONE);

        // Raises a stored size below 10 to 10, the lowest value the slider can show, since the
        // slider subtracts 10 from the size.
        if (prefManager.getFontSize() < 10) {
            prefManager.setFontSize(10);
            valueFontSize.setText("10px");
            sampleTextView.setTextSize(10);
        }
        switch_stoprec.setChecked(prefManager.getAutostopRecording());
        switch_stoprec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefManager.setAutostopRecording(isChecked);
            }
        });
        backButton = findViewById(R.id.backbtton_home);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.this.onBackPressed();
            }
        });
        // When the stored alpha is not -1 it is shown on the 0.1 to 1.0 scale, e.g. 0 gives "0.1"
        // and 128 gives 128/255*0.9+0.1, about 0.55, shown as "0.6".
        if (prefManager.getTransparency() != -1) {
            transparency = alphaToTransparency(prefManager.getTransparency());
            String formattedTransparency = String.format("%.1f", transparency);
            valueTransparancy.setText("" + formattedTransparency);
            sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(),
                    textBackground, textBackground, textBackground));
        }
        // Lowers the size by one but never below 10; each change is written to the preference
        // first and then read back by the next click.
        textSizeMinusBtn.setOnClickListener(view -> {
            if (prefManager.getFontSize() > 10) {
                int fontSize = prefManager.getFontSize() - 1;
                prefManager.setFontSize(fontSize);
                sampleTextView.setTextSize(fontSize);
                valueFontSize.setText(fontSize + "px");
            }
        });

        // Raises the size by one up to 50, the same 10 to 50 range the slider covers with its max
        // of 40 plus the offset of 10.
        textSizeAddBtn.setOnClickListener(view -> {
            if (prefManager.getFontSize() < 50) {
                int fontSize = prefManager.getFontSize() + 1;
                prefManager.setFontSize(fontSize);
                sampleTextView.setTextSize(fontSize);
                valueFontSize.setText(fontSize + "px");
            }
        });

        // Any nonzero stored background position means white, so this must stay in step with the
        // mapping in the background switch listener.
        textBackground = prefManager.getBackgroundwhite() != 0 ? 255 : 0;
        sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(), textBackground, textBackground, textBackground));
        valueFontSize.setText(prefManager.getFontSize() + "px");
        sampleTextView.setTextSize(prefManager.getFontSize());
        seekbarTextsize.setMax(40);
        // Progress is the size minus 10, e.g. a stored size of 24 puts the thumb at 14; the
        // listener is attached after this call, so setting the initial progress writes nothing
        // back.
        seekbarTextsize.setProgress(prefManager.getFontSize() >= 10 ? prefManager.getFontSize() - 10 : 0);
        seekbarTextsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 0 to 40 maps to a size of 10 to 50.
                int fontSize = progress + 10;
                prefManager.setFontSize(fontSize);
                sampleTextView.setTextSize(fontSize);
                valueFontSize.setText(fontSize + "px");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textTransparencyMinusBtn.setOnClickListener(view -> {
            // adjustTransparency clamps to 0.1, so a click at 0.1 keeps it at 0.1 and stores an
            // alpha of (0.1-0.1)/0.9*255 = 0.
            if (transparency >= 0.0f) {
                adjustTransparency(-0.1f);
                String formattedTransparency = String.format("%.1f", transparency);
                valueTransparancy.setText("" + formattedTransparency);
                // Maps the 0.1 to 1.0 scale back to 0 to 255, e.g. 0.5 gives 0.4/0.9*255, about
                // 113.3, truncated to 113.
                prefManager.setTransparency((int) ((transparency - 0.1) / 0.9 * 255.0));
                sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(),
                        textBackground, textBackground, textBackground));
            }
        });

        textTransparencyAddBtn.setOnClickListener(view -> {
            // The upper clamp holds the value at 1.0, which stores an alpha of about 255.
            if (transparency <= 1.0f) {
                adjustTransparency(0.1f);
                String formattedTransparency = String.format("%.1f", transparency);
                valueTransparancy.setText("" + formattedTransparency);
                prefManager.setTransparency((int) ((transparency - 0.1) / 0.9 * 255.0));
                sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(),
                        textBackground, textBackground, textBackground));
            }
        });

        // The slider works on the raw stored alpha from 0 to 255, unlike the buttons, which work
        // on the 0.1 to 1.0 scale.
        int transparencyProgress = prefManager.getTransparency();
        seekbar_transparancy.setMax(255);
        seekbar_transparancy.setProgress(transparencyProgress);
        seekbar_transparancy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The slider uses a plain progress/255 scale, e.g. progress 128 gives about 0.502,
                // shown as "0.5" and stored as (int)(0.502*255) = 128; any progress of 225 or more
                // becomes 1.0 and is stored as 255.
                transparency = convetTransparancyform255(progress, 0);
                valueTransparancy.setText("" + getConvertedValue(transparency));
                prefManager.setTransparency(getConvertedto255(transparency));
                sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(),
                        textBackground, textBackground, textBackground));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mirrorSwitch = findViewById(R.id.mirror_switch);
        preTimerSwitch = findViewById(R.id.pre_timer);
        labels = new ArrayList<>();
        // The order of these labels sets the toggle positions, and the label text itself is what
        // gets stored.
        labels.add(getString(R.string.firstPre));
        labels.add(getString(R.string.secondPre));
        labels.add(getString(R.string.thirdPre));

        preTimerSwitch.setLabels(labels);
        preTimerSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int i, boolean b) {
                // Stores the label text, not the index, so setDefaultValue has to match the text
                // to find the position again.
                prefManager.setPreTimerTime(labels.get(i));
            }
        });

        // Opens a colour wheel; only the positive button stores the colour and applies it to both
        // the sample text and the swatch card, while cancel changes nothing.
        findViewById(R.id.rl_textcolor).setOnClickListener(view -> {
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("Choose color")
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            prefManager.setTextColor(selectedColor);
                            sampleTextView.setTextColor(selectedColor);
                            cardcolor.setCardBackgroundColor(selectedColor);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        });

        gridSwitch = findViewById(R.id.grid);
        gridLable = new ArrayList<>();
        gridLable.add(getString(R.string.off));
        gridLable.add(getString(R.string.grid3_3));
        gridLable.add(getString(R.string.grid4_4));

        gridSwitch.setLabels(gridLable);
        gridSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int i, boolean b) {
                // Like the pre-timer, the grid choice is stored as its label text and matched back
                // in setDefaultValueGrid.
                prefManager.setGrid(String.valueOf(gridLable.get(i)));
            }
        });

        mirrorSwitch.setCheckedTogglePosition(prefManager.getMirrorMode());
        mirrorSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean b) {
                prefManager.setMirrorPos(position);
                // setMirror reads the preference back, so it has to run after setMirrorPos.
                setMirror();
            }
        });

        backgrorundSwitch.setCheckedTogglePosition(prefManager.getBackgroundwhite());
        cardcolor.setCardBackgroundColor(prefManager.getTextColor());
        sampleTextView.setTextColor(prefManager.getTextColor());
        backgrorundSwitch.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean b) {
                Log.e("Settings", "position color " + position);

                prefManager.setBackgroundwhite(position);
                // Position 0 means black and any other position white, matching the initial
                // mapping from the stored value.
                textBackground = position == 0 ? 0 : 255;
                sampleTextView.setBackgroundColor(Color.argb(prefManager.getTransparency(),
                        textBackground, textBackground, textBackground));
            }
        });
        // The adapter is handed the dialog so that choosing a font also closes the sheet.
        rl_font.setOnClickListener(view -> {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
            bottomSheetDialog.setContentView(R.layout.font_dialog);
            RecyclerView recyclerView = bottomSheetDialog.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new FontAdapter(Fonts.getAllfont(), this, bottomSheetDialog));
            ImageView cancelButton = bottomSheetDialog.findViewById(R.id.cancle);
            // Opens fully expanded so that the whole font list is visible without dragging.
            bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetDialog.show();
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
        });
        // Restores the saved toggle positions and reapplies the mirror and font state to the
        // preview once all views and listeners are in place.
        setDefaultValue();
        setDefaultValueGrid();
        setMirror();
        setfont();
    }

    /**
     * Rounds to one decimal before clamping so that repeated 0.1 steps do not build up float
     * error, e.g. 0.1f+0.1f+0.1f comes out near 0.30000001 and rounds to 0.3.
     */
    private void adjustTransparency(float adjustment) {
        transparency += adjustment;
        transparency = Math.max(0.1f, Math.min(1.0f, roundToDecimal(transparency, 1)));
    }

    // Maps an alpha of 0..255 to a transparency of 0.1..1.0
    private float alphaToTransparency(int transparencyValue) {
        // Example: an alpha of 0 gives 0.1, and 255 gives 1.0.
        return (transparencyValue / 255f) * 0.9f + 0.1f;
    }

    // Maps a transparency of 0.1..1.0 back to an alpha of 0..255
    private int transparencyToAlpha(float transparencyValue) {
        // Example: 0.5 gives 0.4/0.9*255, about 113.3, which truncates to 113.
        return (int) ((transparencyValue - 0.1f) / 0.9f * 255);
    }

    /**
     * Scales a 0 to 1 value to an alpha, e.g. 0.5 gives (int)127.5 = 127 and 1.0 gives 255.
     */
    private int getConvertedto255(float convertedValue) {
        if ((int) convertedValue * 255 > 255)
            return 255;
        else return (int) (convertedValue * 255);

    }

    /**
     * Turns an alpha into 0 to 1, adds the increment and clamps the result to 0 to 1. Any value of
     * 225 or more with an increment of 0 or 1 returns 1 directly, e.g. 200 gives about 0.784 while
     * 230 gives 1.0.
     */
    private float convetTransparancyform255(int value, float increament) {

        float convertedValue = value / 255f;
        Log.e("TAG", "0011Converted value " + convertedValue + "increament " + increament + " value " + value);

        if (value >= 225 && (increament == 1f || increament == 0))
            return 1f;

        if (convertedValue < 0) {
            convertedValue = 0f;
        }

        convertedValue += increament;
        Log.e("TAG", "11Converted value " + convertedValue + "increament " + increament);

        if (convertedValue < 0)
            convertedValue = 0;
        else if (convertedValue >= 1f)
            convertedValue = 1f;
        Log.e("TAG", "Converted value " + convertedValue + "increament " + increament);

        return convertedValue;
    }

    /**
     * String.format uses the default locale, so some locales show a comma as the decimal
     * separator.
     */
    private String getConvertedValue(float value) {
        return String.format("%.1f", value);
    }

    /**
     * Mode 1 shows the preview as is, and any other mode flips it horizontally with a negative x
     * scale.
     */
    public void setMirror() {
        if (prefManager.getMirrorMode() == 1)
            sampleTextView.setScaleX(1f);
        else
            sampleTextView.setScaleX(-1f);
    }

    /**
     * Matches the stored pre-timer text against the labels; if nothing matches, the toggle keeps
     * its current position.
     */
    private void setDefaultValue() {
        for (int i = 0; i < labels.size(); i++) {
            if (prefManager.getPreTime().equals(labels.get(i))) {
                preTimerSwitch.setCheckedTogglePosition(i);
            }
        }
    }

    /**
     * Same matching as setDefaultValue, applied to the stored grid text and the grid labels.
     */
    private void setDefaultValueGrid() {
        for (int i = 0; i < gridLable.size(); i++) {
            Log.d("grid", gridLable.get(i));
            if (prefManager.getGrid().equals(gridLable.get(i))) {
                gridSwitch.setCheckedTogglePosition(i);
            }
        }
    }

    /**
     * Building the BigDecimal from Float.toString rounds the short decimal form rather than the
     * full binary expansion; with HALF_UP, 0.25 becomes 0.3.
     */
    private float roundToDecimal(float value, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Starts Mobile Ads and requests a banner; if loading fails the container's child views are
     * removed, and a loaded ad makes it visible. The listener is attached after loadAd is called,
     * and any exception thrown during setup is printed and otherwise ignored.
     */
    public static void showAMBanner(final Activity activity, final AdView bannerContainer) {
        try {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            bannerContainer.loadAd(new AdRequest.Builder().build());
            bannerContainer.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    bannerContainer.removeAllViews();
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    bannerContainer.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, e.g. 1080 px at a density of 3.0 gives a 360 dp ad width.
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depends on the orientation
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Lists every Fonts entry, each drawn in its own typeface, and marks the stored choice with a
     * check icon.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyHolder> {

        int selected = -1;
        Fonts[] arrayList;
        Context context;
        PrefManager prefManager;
        BottomSheetDialog dialog;

        public FontAdapter(Fonts[] arrayList, SettingsActivity context, final BottomSheetDialog dialog) {
            this.arrayList = arrayList;
            this.context = context;
            this.dialog = dialog;
            prefManager = new PrefManager(this.context);
            // The stored font index is the adapter position that shows the check mark.
            selected = prefManager.getFonttype();

        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.single_selected_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {

            // Underscores in the constant's name become spaces in the label shown.
            String string = arrayList[position].toString().replace("_", " ");
            holder.textView.setText(string);
            holder.textView.setTypeface(setadapterfont(position, arrayList));
            if (selected == position) {
                holder.right.setVisibility(View.VISIBLE);
            } else holder.right.setVisibility(View.GONE);

            // The constructor takes a SettingsActivity, so this cast holds; the click stores the
            // position and then closes the sheet.
            holder.itemView.setOnClickListener(view -> {
                ((SettingsActivity) context).setfonttext(arrayList, position);
                dialog.dismiss();
            });

        }

        @Override
        public int getItemCount() {
            return arrayList.length;
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            TextView textView;
            ImageView right;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.text1);
                right = itemView.findViewById(R.id.right_tik);
            }
        }

    }

    /**
     * Loads the font resource for the entry at the given position through ResourcesCompat.
     */
    public Typeface setadapterfont(int position, Fonts[] arrayList) {
        return ResourcesCompat.getFont(this, Fonts.getFont(arrayList[position]));
    }

    /**
     * Stores the position as the font index and at once reapplies it to the label and the preview.
     */
    public void setfonttext(Fonts[] fonts, int position) {
        prefManager.setFonttype(position);
        setfont();
    }

    /**
     * Indexes Fonts.getAllfont() with the stored font index, so that index must be inside the
     * array; the adapter positions come from the same array, which keeps them in step.
     */
    public void setfont() {

        Fonts[] allfont = Fonts.getAllfont();
        String fontname = allfont[prefManager.getFonttype()].toString().replace("_", " ");

        font_tv.setText(fontname);
        font_tv.setTypeface(ResourcesCompat.getFont(this, Fonts.getFont(allfont[prefManager.getFonttype()])));

        sampleTextView.setTypeface(ResourcesCompat.getFont(this, Fonts.getFont(allfont[prefManager.getFonttype()])));
    }

}
