package com.altavex.Activity;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.peltator.videorecording.R;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.altavex.animations.Attention;
import com.altavex.animations.Render;
import com.altavex.overlayimage.OverLayImageHandler;
import com.altavex.overlayimage.PositionAdapter;
import com.altavex.overlayimage.ShapeAdapter;
import com.altavex.overlayimage.TinyDB;
import com.altavex.overlayimage.helpers.CacheStorageBitmapUtils;
import com.altavex.overlayimage.helpers.Opacity;
import com.altavex.overlayimage.helpers.ProgressDialogUtils;
import com.altavex.overlayimage.helpers.StoragePermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import jp.wasabeef.blurry.Blurry;

/**
 * All editor state lives in fields shared by the UI callbacks, the EpEditor callbacks and the two
 * inner adapters. Most methods read width, height, themeSelected, selectedBackgroundPosition and
 * the overlay views directly rather than taking them as parameters, so changing one of these
 * fields affects several exports.
 */
public class StyleAndLogoActivity extends AppCompatActivity {
    private ImageView ivPosImage, ivbackgroundselect;
    ImageView imageViewStyle;
    RecyclerView recyclerView;
    private Spinner spnrPos;
    private SeekBar seekBarImagesize, seekBarOpacity, seekBarShape;
    private VideoView videoView;
    private ImageView imageOverlay;
    private TextView tvAddImage;
    private TextView tvPosText;
    String selectedbitmapImg;
    RelativeLayout styleFulllayout;
    RelativeLayout logoFulllayout;
    RelativeLayout backgroundFulllayout;
    RelativeLayout addlogo;
    RelativeLayout addstyle;
    RelativeLayout addbackground;
    ImageView arrowimagestyle;
    ImageView blurImageview;
    ImageView arrowimagelogo;
    ImageView arrowimagerepacebackground;
    TinyDB tinyDB;
    TextView removestyle;
    TextView removelogo;

    TextView tvSecound, lengthTvTitle, lengthTvSubtitle;
    CheckBox checkBoxFullSecound;
    SeekBar seekBar_secound;
    EditText titleEt, subtitleEt;
    Context context;
    String last_filename;
    String ttfFile, originalImg;
    MediaController mediaController;
    EpVideo epVideo;
    String addThemePath;
    RecyclerView recyclerViewTheme, recyclerviewReplaceBackground;
    /**
     * Saved logo placement in video pixels, built by addLogoInVideo; null means no logo has been
     * saved.
     */
    EpDraw epdraw;
    RelativeLayout savebtn;
    private RelativeLayout viewPlayer;
    private RelativeLayout viewOverlay;
    Bitmap imageBitmap;
    /**
     * Character caps applied as InputFilter lengths and shown as remaining/total counters; 60 is
     * also the upper end of the smallest title band in getTitleFont.
     */
    final int fixedTitlelength = 60;
    final int fixedSubTitlelength = 100;
    private final float padding = 7f;   // Margin of the overlay image from the preview edges
    /**
     * Starting overlay size in px before any logo is picked; updateSizeNEW keeps the overlay
     * square until the logo bitmap bounds are known.
     */
    int overlayImage_height = 60;
    int overlayImage_width = 60;
    /**
     * videoWidth, videoHeight and videoDuration (milliseconds) are filled asynchronously by
     * fetchVideoInfo. previousProcess is the last size-seekbar position, kept so the overlay width
     * can be stepped by the difference.
     */
    int previousProcess = 0, videoWidth = 0, videoHeight = 0, videoDuration = 0;
    /**
     * bitmapW/bitmapH are the cropped logo's bounds, zero until a crop result arrives.
     * width/height are the video frame size read in getcommandEpVideo and the background picker,
     * and the font and y-offset helpers read them.
     */
    int bitmapH = 0, bitmapW = 0, height, width;
    /**
     * orientation stays empty until the size callback sets "vertical" or "horizontal".
     * selectedPositionText must equal one of the case labels in moveImageToPosition and
     * updateSizeNEW.
     */
    String orientation = "", selectedPositionText = null;
    int currentOpacity = 0, currentRadius = 0;
    /**
     * tempBitmap is the unmodified logo source; finalBitmap is that source with the current corner
     * radius and opacity applied, and it is what gets written to the cache for export.
     */
    Bitmap tempBitmap = null, finalBitmap = null;
    PositionAdapter positionAdapter = null;
    float overlayImageX, overlayImageY;
    /**
     * secoundCount is how many seconds the style stays visible and ends every
     * enable='between(t,0,N)' expression. themeSelected indexes themeTitle. totalduration is the
     * video length in whole seconds.
     */
    int overlayImageWidth, overlayImageHeight, secoundCount = 5, themeSelected, totalduration;
    ShapeAdapter shapeAdapter = null;
    float x = 0, y = 0, imageRatioX = 0, imageRatioY = 0, ratio;
    private static final int SELECT_IMAGE_FORLOGO = 2;
    private static final int SELECT_IMAGE_FORBACKGROUND = 15;
    private File videoFile = null;
    private MediaPlayer mp = null;
    Uri imageuri;
    Render render;
    /**
     * Downward shifts set as a side effect of getTitleFont/getSubtitleFont for the smaller font
     * bands and read by getYaxisTitle/getYaxisSubtitle.
     */
    int titleMinus, subtitleMinus;
    private String selectedVideoPath = null, savingPath = null, selectedLogoImagePath = null;
    TextView removebackground;
    String Imagepath;
    private Uri selectedbackgroundImagePath;
    /**
     * Hex key colour for colorkey, written without the 0x prefix; it starts at the value getcolor
     * returns for position 0.
     */
    public static String keyColor = "3bbd1e";
    ImageView removebackgroudImage;
    /**
     * Theme previews indexed by themeSelected; the order must match the branch numbers 0 to 5 in
     * getcommandEpVideo.
     */
    int[] themeTitle = new int[]{R.drawable.redwhite, R.drawable.yellow, R.drawable.blue, R.drawable.centerline, R.drawable.box, R.drawable.orange};
    /**
     * Icons, labels and getcolor keys are matched by index, so reordering one list means
     * reordering the other and the getcolor cases.
     */
    int[] replaceBackground = new int[]{R.drawable.green_replace, R.drawable.white_replace, R.drawable.red_replace, R.drawable.black_replace, R.drawable.blue_replace};
    String[] replacetext = new String[]{"Green", "White", "Red", "Black", "Blue"};
    ProgressDialogUtils progressDialogUtils;
    /**
     * Set when an export starts; onBackPressed then returns the output instead of asking for
     * confirmation.
     */
    Boolean isClickSave = false;
    int selectedBackgroundPosition = 0;
    /**
     * True once a keyed background has been saved. It makes the style and logo exports chain into
     * createVideoBackgroundRemove and keeps the keyed preview when the panel closes.
     */
    Boolean backgroundReplaceSave = false;
    PrefManager prefManager;
    private StoragePermissionUtil storagePermissionUtil;
    private OverLayImageHandler overLayImageHandler;
    ProgressDialog dialog;
    /**
     * The date and the 24-hour clock: 15:07:09 on 17 Dec 2026 gives "20261217150709".
     */
    private static String getTimeStemp() {
        @SuppressLint("SimpleDateFormat") DateFormat timeStamp = new SimpleDateFormat("yyyyMMddHHmmss");
        return timeStamp.format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_and_logo_new);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        prefManager = new PrefManager(this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        // Clears previews and the saved first frame left by an earlier visit before new ones are
        // written.
        deleteAllImages(true);
        // initview must run first: it binds the views, reads the intent and sets tempBitmap and
        // currentOpacity, which initOpacity, initShapeV3 and updateSizeNEW then use.
        initview();
        initSize();
        initOpacity();
        initPosition();
        initShapeV3();
        // Applies the 60 px starting width with the Top Left anchor; the bitmap bounds are still
        // zero here, so the overlay stays square.
        updateSizeNEW(overlayImage_width);
        // Releases any orientation lock so the screen can rotate while editing.
        lockedOrientation(false);
        addlogo.setOnClickListener(v -> {
            checkLogo();
            checksave();
        });
        addstyle.setOnClickListener(v -> {
            checkStyle();
            checksave();
        });
        // The background header does not call checksave here; saveReplaceBackground and
        // RemoveReplaceBackground call it after changing the saved state.
        addbackground.setOnClickListener(v -> {
            checkBackground();
        });
    }

    /**
     * Toggles the background panel, with the remove button reading Cancel until a background is
     * saved. Closing without a saved background puts originalMain.jpeg back in the preview, so an
     * unsaved keyed preview is not left on screen. Opening shows the keyed preview for the
     * selected colour, building it first when no cached file exists.
     */
    private void checkBackground() {
        if (!backgroundReplaceSave) {
            removebackground.setText(getResources().getString(R.string.cancel));

        } else {
            removebackground.setText(getResources().getString(R.string.Remove_back));
        }
        if (backgroundFulllayout.getVisibility() == View.VISIBLE) {
            if (!backgroundReplaceSave) {
                setImagesinImageview(new File(context.getExternalMediaDirs()[0], "originalMain.jpeg"));
            }
            findViewById(R.id.aboveReplaceBackground).setVisibility(View.VISIBLE);
            backgroundFulllayout.setVisibility(View.GONE);
            arrowimagerepacebackground.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24));
        } else {
            setImage(selectedBackgroundPosition);
            findViewById(R.id.aboveReplaceBackground).setVisibility(View.GONE);
            backgroundFulllayout.setVisibility(View.VISIBLE);
            arrowimagerepacebackground.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24));
        }
    }

    /**
     * Toggles the logo panel. While it is open, the style header and the v2/v3 dividers are hidden
     * and the overlay is shown for positioning. On close, the overlay stays visible only if a logo
     * has been saved.
     */
    private void checkLogo() {
        if (epdraw== null) {
            removelogo.setText(getResources().getString(R.string.cancel));
        } else {
            removelogo.setText(getResources().getString(R.string.Remove_logo));
        }
        if (logoFulllayout.getVisibility() == View.VISIBLE) {
            if (epdraw != null) {
                imageOverlay.setVisibility(View.VISIBLE);
            } else {
                imageOverlay.setVisibility(View.GONE);
            }
            addstyle.setVisibility(View.VISIBLE);
            logoFulllayout.setVisibility(View.GONE);
            findViewById(R.id.v3).setVisibility(View.VISIBLE);
            findViewById(R.id.v2).setVisibility(View.VISIBLE);
            arrowimagelogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24));
        } else {
            addstyle.setVisibility(View.GONE);
            imageOverlay.setVisibility(View.VISIBLE);
            logoFulllayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v3).setVisibility(View.GONE);
            findViewById(R.id.v2).setVisibility(View.GONE);
            arrowimagelogo.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24));

        }
    }

    /**
     * Same toggle for the style panel: while open, the logo header and divider v2 are hidden and
     * the style preview shows. On close, the preview stays only when epVideo holds a saved style.
     */
    private void checkStyle() {
        if (epVideo == null) {
            removestyle.setText(getResources().getString(R.string.cancel));
        } else {
            removestyle.setText(getResources().getString(R.string.Remove_style));
        }
        if (styleFulllayout.getVisibility() == View.VISIBLE) {
            if (epVideo != null) {
                imageViewStyle.setVisibility(View.VISIBLE);
            } else {
                imageViewStyle.setVisibility(View.GONE);
            }
            addlogo.setVisibility(View.VISIBLE);
            styleFulllayout.setVisibility(View.GONE);
            findViewById(R.id.v2).setVisibility(View.VISIBLE);
            arrowimagestyle.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_down_24));
        } else {
            addlogo.setVisibility(View.GONE);
            imageViewStyle.setVisibility(View.VISIBLE);
            styleFulllayout.setVisibility(View.VISIBLE);
            findViewById(R.id.v2).setVisibility(View.GONE);
            arrowimagestyle.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_keyboard_arrow_up_24));

        }
    }

    public void removeStyle(View view) {
        if (epVideo != null) {
            epVideo = null;
        }
        checkStyle();
        checksave();
    }

    /**
     * The button is hidden while any panel is open, even with saved edits. With every panel closed
     * it appears only if a style, a logo or a background has been saved.
     */
    private void checksave() {
        if (logoFulllayout.getVisibility() == View.VISIBLE || styleFulllayout.getVisibility() == View.VISIBLE || backgroundFulllayout.getVisibility() == View.VISIBLE) {
            savebtn.setVisibility(View.GONE);
        } else {
            if (epVideo == null && epdraw == null && !backgroundReplaceSave) {
                savebtn.setVisibility(View.GONE);
            } else {
                savebtn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * savingPath is cleared with the logo because addLogoInVideo set it to the logo output path;
     * the style and background exports set their own.
     */
    public void removeLogo(View view) {
        if (epdraw != null) {
            epdraw= null;
            savingPath = null;
        }
        checkLogo();
        checksave();
    }
    /**
     * Picked logo images go to the cropper first; the crop callback does the decoding and the
     * overlay setup.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickLogoImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            startCropImageActivity(uri);
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    });

    /**
     * Picking needs a video; selectedVideoPath is set only when the intent carried "path".
     */
    public void onClickPickImageForLogo(View view) {
        if (selectedVideoPath == null) {
            Toast.makeText(this, "Please Select any video", Toast.LENGTH_SHORT).show();
        } else {
            pickLogoImageLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }

    /**
     * For a picked background image, the video frame size is read, the image is scaled to exactly
     * that size and saved as Bitmapimages.jpeg. imagemurge then builds the keyed preview for the
     * current colour from it.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickBackgroundImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), pickedUri -> {
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (pickedUri != null) {
            // Fixes the key colour and drops every cached keyed preview, because those were built
            // against the previous background image.
            keyColor = getcolor(selectedBackgroundPosition);
            deleteAllImages(false);
            selectedbackgroundImagePath = pickedUri;
            ivbackgroundselect.setImageURI(pickedUri);
            dialog.show();
            // Runs 200 ms later on this thread's looper, after the wait dialog has been shown, so
            // the decode, scale and write happen behind it.
            new Handler().postDelayed(() -> {
                try {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(StyleAndLogoActivity.this.filepath);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The background must match the video's frame size, so the size is read from
                    // the video just before scaling.
                    width = mediaPlayer.getVideoWidth();
                    height = mediaPlayer.getVideoHeight();
                    mediaPlayer.release();
                    Bitmap imageBitmap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), selectedbackgroundImagePath);
                        imageBitmap = ImageDecoder.decodeBitmap(source);
                    } else {
                        imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedbackgroundImagePath);
                    }
                    // Scaling ignores the aspect ratio so the keyed video can be overlaid pixel
                    // for pixel; a 3000x2000 photo on a 1080x1920 video becomes 1080x1920.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, true);
                    // Bitmapimages.jpeg ends with images.jpeg, so deleteAllImages also removes
                    // this file.
                    File pictureFile = new File(getImageFilePath("Bitmapimages"));
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    fos.flush();
                    fos.close();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(pictureFile));
                    sendBroadcast(intent);
                    // imagemurge runs asynchronously; selectedbitmapImg then points at the scaled
                    // background that setImage and the final export use.
                    StyleAndLogoActivity.this.imagemurge(pictureFile.getAbsolutePath());
                    selectedbitmapImg = pictureFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }, 200);
        } else {
            Log.d("PhotoPicker", "No media selected");
        }
    });

    /**
     * Same guard as the logo picker: without a video path the picker is not opened.
     */
    public void onClickPickImageForBackground(View view) {
        if (selectedVideoPath == null) {
            Toast.makeText(this, "Please Select any video", Toast.LENGTH_SHORT).show();
        } else {
            pickBackgroundImageLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        }
    }

    /**
     * Imagepath is deleted when set, and a result is set before onBackPressed, which may replace
     * it with the saved path or ask for confirmation first.
     */
    public void onClickBackPress(View view) {
        deleteexistingfile(Imagepath);
        setResult(VideoPreviewActivity.GOTO_ADDLOGO, new Intent());
        onBackPressed();
    }

    /**
     * Both fields are required, and each empty one gets an error and a shake. With both filled,
     * the style is built from the current theme and text and the panel is closed.
     */
    public void saveStyle(View view) {
        if (titleEt.length() == 0 && subtitleEt.length() == 0) {
            titleEt.setError("Title is Empty");
            subtitleEt.setError("Subtitle is Empty");
            render.setAnimation(Attention.Shake(titleEt));
            render.start();
            render.setAnimation(Attention.Shake(subtitleEt));
            render.start();
            Toast.makeText(getApplicationContext(), "Title and Subtitle is Empty", Toast.LENGTH_SHORT).show();
        } else if (titleEt.length() == 0) {
            titleEt.setError("Title is Empty");
            render.setAnimation(Attention.Shake(titleEt));
            render.start();
            Toast.makeText(getApplicationContext(), "Please enter Title", Toast.LENGTH_SHORT).show();
        } else if (subtitleEt.length() == 0) {
            subtitleEt.setError("Subtitle is Empty");
            render.setAnimation(Attention.Shake(subtitleEt));
            render.start();
            Toast.makeText(getApplicationContext(), "Please enter Subtitle", Toast.LENGTH_SHORT).show();
        } else {
            // Only builds the filter chain; nothing is encoded until onClickSaveVideo runs.
            epVideo = getcommandEpVideo(filepath, themeSelected);
            checkStyle();
            checksave();
        }
    }

    /**
     * The keyed preview for the current colour must already exist and a background image must have
     * been picked. Setting the flag before checkBackground makes the panel close keep the keyed
     * preview.
     */
    public void saveReplaceBackground(View view) {
        File mFile = new File(context.getExternalMediaDirs()[0], getcolor(selectedBackgroundPosition) + "images.jpeg");
        if (mFile.exists() && selectedbackgroundImagePath != null) {
            backgroundReplaceSave = true;
            setImagesinImageview(mFile);
            checkBackground();
            checksave();
        }else {
            Toast.makeText(context, "Please Select Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is cleared before checkBackground so the panel-close path and checksave both see no
     * background.
     */
    public void RemoveReplaceBackground(View view) {
        backgroundReplaceSave = false;
        setImagesinImageview(new File(context.getExternalMediaDirs()[0], "originalMain.jpeg"));
        checkBackground();
        checksave();
    }

    /**
     * Creates a fonts directory under internal files storage on first use; drawtext then opens the
     * font copy from there by absolute path.
     */
    public String getFontPath() {
        File destinationPath = new File(getFilesDir(), "fonts");
        if (!destinationPath.exists()) {
            destinationPath.mkdirs();
        }
        return destinationPath.getAbsolutePath();
    }

    /**
     * Streams in 1 KB chunks until read returns -1; closing both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the absolute path of robot_medium.ttf copied out of the assets folder "font",
     * matching the name case-insensitively. An existing copy is reused as it is. If the listing
     * fails, the file is not there or the copy throws, it returns null.
     */
    private String setFontInStorage() {
        AssetManager assetManager = getAssets();


        String[] files = null;
        try {
            files = assetManager.list("font");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }


        if (files != null) {
            for (String filename : files) {
                if (filename.equalsIgnoreCase("robot_medium.ttf")) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        in = assetManager.open("font/" + filename);

                        File outFile = new File(getFontPath(), filename);
                        if (outFile.exists()) {
                            // The early return still runs the finally block, which closes the
                            // opened asset stream.
                            return outFile.getAbsolutePath();
                        }
                        out = new FileOutputStream(outFile);
                        copyFile(in, out);

                        return outFile.getAbsolutePath();
                    } catch (IOException e) {
                        Log.e("tag", "Failed to copy asset file: " + filename, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                // NOOP
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public void saveLogo(View view) {
        addLogoInVideo(selectedVideoPath);
    }

    /**
     * Builds an EpVideo over inputpath with one chain of drawbox and drawtext filters for the
     * chosen theme, each enabled from 0 to secoundCount seconds. The frame size is read first
     * because every box and text position is computed from height and width. Both texts are also
     * stored in PrefManager so initview can prefill them next time.
     */
    private EpVideo getcommandEpVideo(String inputpath, int themeSelected) {
        EpVideo epVideo = new EpVideo(inputpath);
        String titleText = titleEt.getText().toString();
        String subtitleText = subtitleEt.getText().toString();
        ttfFile = setFontInStorage();
        prefManager.setTitleStyle(titleText);
        prefManager.setSubtitleStyle(subtitleText);
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These fields feed getTitleFont, getSubtitleFont and the y helpers, so they must be set
        // before the filter strings are built.
        width = mediaPlayer.getVideoWidth();
        height = mediaPlayer.getVideoHeight();
        mediaPlayer.release();
        // The texts go quoted into drawtext; theme 0 splits its subtitle before escaping it.
        String rawSubtitle = subtitleText;
        titleText = AddThemeActivity.escapeDrawText(titleText);
        subtitleText = AddThemeActivity.escapeDrawText(subtitleText);
        if (themeSelected == 0) {
            String panduText = rawSubtitle;
            // Long subtitles on theme 0 break into two lines at the middle character: 50
            // characters become 25, a newline, then the other 25.
            if (rawSubtitle.length() >= 45) {
                panduText = rawSubtitle.substring(0, (rawSubtitle.length() / 2)) + "\n" + rawSubtitle.substring(rawSubtitle.length() / 2);
            }
            panduText = AddThemeActivity.escapeDrawText(panduText);
            // Theme 0 uses fixed offsets: a red box 200 px tall at the bottom, a white 110 px
            // strip over its lower part, the subtitle at height-175 and the title at height-90.
            // For a 1080 px tall frame, the expression 1080-200 puts the red box top at 880.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':y="+height+"-200:color=red:width=" + width + "/2+50:height=200:t=max," +
                    "drawbox=enable='between(t,0," + secoundCount + ")':x=15:y="+height+"-110:color=white:width=" + width + ":height=110:t=max," +
                    "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":y="+height+"-175:x=20" + ":text=\'" + panduText + "\':fontcolor=white:fontsize=" + getSubtitleFont(themeSelected) + ","  +
                    "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":y="+height+"-90:x=20" + ":text=\'" + titleText + "\':fontcolor=black:fontsize=" + getTitleFont());
        } else if (themeSelected == 1) {
            // In themes 1 to 5 getTitleFont() is concatenated before getYaxisTitle(), and
            // getSubtitleFont() before getYaxisSubtitle(). Java evaluates left to right, so the
            // shifts are set before the y helpers read them; swapping the order would use the
            // previous text's shifts.
            epVideo.addFilter(
                    "drawbox=enable='between(t,0," + secoundCount + ")':y="+height+"-200:color=black@0.5:width=" + width + ":height=120:t=max," +
                            "drawbox=enable='between(t,0," + secoundCount + ")':y="+height+"-80:color=yellow:width=" + width + ":height=80:t=max," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + titleText + "\':fontcolor=white:fontsize=" + getTitleFont()+":y="+getYaxisTitle() + "," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + subtitleText + "\':fontcolor=black:fontsize=" + getSubtitleFont(themeSelected)+":y="+getYaxisSubtitle());
        } else if (themeSelected == 2) {
            // Theme 2: two dark blue boxes, the lower 80 px one lying inside the 200 px one.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':y="+height+"-200:color=darkblue:width=" + width + ":height=200:t=max," +
                    "drawbox=enable='between(t,0," + secoundCount + ")':y="+height+"-80:color=darkblue:width=" + width + ":height=80:t=max," +
                    "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + titleText + "\':fontcolor=white:fontsize=" + getTitleFont()+":y="+getYaxisTitle() + "," +
                    "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + subtitleText + "\':fontcolor=white:fontsize=" + getSubtitleFont(themeSelected)+":y="+getYaxisSubtitle());
        } else if (themeSelected == 3) {
            // Theme 3 draws only a thin white underline, half the frame width and 10 px tall, 90
            // px above the bottom.
            epVideo.addFilter(
                    "drawbox=enable='between(t,0," + secoundCount + ")':x=20:y="+height+"-90:color=white:width=" + (width / 2) + ":height=10:t=max," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + titleText + "\':fontcolor=white:fontsize=" + getTitleFont()+":y="+getYaxisTitle() + "," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20" + ":text=\'" + subtitleText + "\':fontcolor=white:fontsize=" + getSubtitleFont(themeSelected)+":y="+getYaxisSubtitle());
        } else if (themeSelected == 4) {
            // Theme 4: a half-transparent black panel inset 10 px on each side (width-20) with a
            // white 10 px bar at its left; the texts start at x=30.
            epVideo.addFilter(
                    "drawbox=enable='between(t,0," + secoundCount + ")':x=10:y="+height+"-190:color=black@0.5:width=" + width + "-20:height=180:t=max," +
                            "drawbox=enable='between(t,0," + secoundCount + ")':x=15:y="+height+"-180:color=white:width=10:height=160:t=max," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=30" + ":text=\'" + titleText + "\':fontcolor=white:fontsize=" + getTitleFont()+":y="+getYaxisTitle() + "," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=30" + ":text=\'" + subtitleText + "\':fontcolor=white:fontsize=" + getSubtitleFont(themeSelected)+":y="+getYaxisSubtitle());
        } else if (themeSelected == 5) {
            // Theme 5: 15 px orange bars at both sides and a 5 px orange rule 110 px above the
            // bottom; width-70 leaves 35 px on each side, matching the text x of 35.
            epVideo.addFilter(
                    "drawbox=enable='between(t,0," + secoundCount + ")':x="+width+"-30:y="+height+"-200:color=orange:width=15:height=180:t=max," +
                            "drawbox=enable='between(t,0," + secoundCount + ")':x=15:y="+height+"-200:color=orange:width=15:height=180:t=max," +
                            "drawbox=enable='between(t,0," + secoundCount + ")':x=35:y="+height+"-110:color=orange:width=" + width + "-70:height=5:t=max," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=35" + ":text=\'" + titleText + "\':fontcolor=white:fontsize=" + getTitleFont()+":y="+getYaxisTitle() + "," +
                            "drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=35" + ":text=\'" + subtitleText + "\':fontcolor=white:fontsize=" + getSubtitleFont(themeSelected)+":y="+getYaxisSubtitle());
        }
        return epVideo;
    }

    /**
     * The title sits 170 px above the bottom, moved down by titleMinus. A 1920 px tall portrait
     * frame with a 40-character title gives titleMinus 5 and y = 1920 - 165 = 1755; themes 4 and 5
     * then subtract 8 more, moving it up.
     */
    private int getYaxisTitle() {
        int deductTitle = 170 - titleMinus;
        int yAxisTitle = height - deductTitle;
        if (themeSelected == 5 || themeSelected == 4) {
            yAxisTitle = yAxisTitle - 8;
        }
        return yAxisTitle;
    }

    /**
     * The subtitle sits 60 px above the bottom, moved down by subtitleMinus. A 1920 px tall
     * portrait frame with a 50-character subtitle gives subtitleMinus 10 and y = 1920 - 50 = 1870;
     * themes 4 and 5 subtract 20, giving 1850.
     */
    private int getYaxisSubtitle() {
        int deductSubtitle = 60 - subtitleMinus;
        int yAxisSubTitle = height - deductSubtitle;
        if (themeSelected==5 || themeSelected==4) {
            yAxisSubTitle = yAxisSubTitle -20;
        }
        return  yAxisSubTitle;
    }

    /**
     * Chooses the size from the subtitle length, with wider bands for landscape frames (width >
     * height), and sets subtitleMinus as a side effect. Landscape: 1-35 chars 55, 36-70 chars 40,
     * otherwise 35. Portrait: 1-15 chars 55, 16-30 chars 40, 31-45 chars 30 shifted 5, otherwise
     * 22 shifted 10; an empty subtitle falls into the last band.
     */
    private int getSubtitleFont(int themeSelected) {
        int subtitleFont;
        if (width > height) {
            if (subtitleEt.getText().length() > 0 && subtitleEt.getText().length() <= 35) {
                subtitleFont = 55;
                subtitleMinus = 0;
            } else if (subtitleEt.getText().length() > 35 && subtitleEt.getText().length() <= 70) {
                subtitleFont = 40;
                subtitleMinus = 0;
            } else {
                subtitleFont = 35;
                subtitleMinus = 0;
            }
        } else {
            if (subtitleEt.getText().length() > 0 && subtitleEt.getText().length() <= 15) {
                subtitleFont = 55;
                subtitleMinus = 0;
            } else if (subtitleEt.getText().length() > 15 && subtitleEt.getText().length() <= 30) {
                subtitleFont = 40;
                subtitleMinus = 0;
            } else if (subtitleEt.getText().length() > 30 && subtitleEt.getText().length() <= 45) {
                subtitleFont = 30;
                subtitleMinus = 5;
            } else {
                subtitleFont = 22;
                subtitleMinus = 10;
            }

        }

        return subtitleFont;
    }

    /**
     * Landscape frames always get 65. Portrait: 1-30 chars give 65 with no shift, 31-45 chars give
     * 50 shifted 5, and 46-60 chars give 35 shifted 15; the title filter caps input at 60.
     */
    private int getTitleFont() {
        int titleFont = 0;
        if (width > height) {
            titleFont = 65;
        } else {
            if (titleEt.getText().length() > 0 && titleEt.getText().length() <= 30) {
                titleFont = 65;
                titleMinus = 0;
            } else if (titleEt.getText().length() > 30 && titleEt.getText().length() <= 45) {
                titleFont = 50;
                titleMinus = 5;
            } else if (titleEt.getText().length() > 45 && titleEt.getText().length() <= 60) {
                titleFont = 35;
                titleMinus = 15;
            }
        }

        return titleFont;
    }

    /**
     * A null path or a missing file is a no-op.
     */
    public void deleteexistingfile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Chooses one export from the saved state: style and logo together, logo only, style only, or
     * background only. The first three chain into the background export themselves when
     * backgroundReplaceSave is set, so the last branch is reached only when there is neither a
     * style nor a logo.
     */
    public void onClickSaveVideo(View view) {
        isClickSave = true;
        if (epVideo != null && epdraw != null) {
            addStyleAndLogoInVideo();
        } else if (epVideo == null && epdraw != null) {
            addLogoOnly(epdraw);
        } else if (epVideo != null && epdraw == null) {
            addStyleOnly(epVideo);
        } else if (backgroundReplaceSave) {
            createVideoBackgroundRemove(filepath, true);
        }

    }

    /**
     * Makes the key colour transparent in the video and lays the result over the still background,
     * writing RemoveBackground_<input file name> to the output folder. Input 0 is the scaled
     * background image, input 1 the video, and the audio is mapped from the video with 1:a.
     * colorkey uses similarity 0.2 and blend 0.3 here, against blend 0.1 in the previews.
     */
    private void createVideoBackgroundRemove(String filepath, Boolean onlyMain) {
        keyColor = getcolor(selectedBackgroundPosition);
        progressDialogUtils.showProgressView(0);
        // savingPath is replaced here, so after a chained run it names the final keyed file rather
        // than the intermediate one.
        savingPath = getOutputFilePath() + "/RemoveBackground_" + last_filename;
        String cmd = TextUtils.join(" ", new String[]{
                "-i", selectedbitmapImg,
                "-i", filepath,
                "-preset", "ultrafast",
                "-filter_complex",
                "[1:v]colorkey=0x" + keyColor + ":0.2:0.3[ckout];" +
                        "[0:v][ckout]overlay[out]",
                "-map", "[out]",
                "-map", "1:a",
                savingPath
        });
        // videoDuration is in milliseconds from MediaPlayer and is passed multiplied by 1000 as
        // the length argument.
        EpEditor.execCmd(cmd, videoDuration * 1000L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                StyleAndLogoActivity.this.progressDialogUtils.hideProgressView();


                runOnUiThread(() -> {
                    Log.d("test", "main success");
                    // When chained, filepath is the intermediate style or logo export, deleted
                    // once the keyed copy exists; a background-only run keeps the user's input
                    // video.
                    if (!onlyMain) {
                        StyleAndLogoActivity.this.deletefile(filepath);
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(savingPath));
                    intent.setData(contentUri);
                    StyleAndLogoActivity.this.sendBroadcast(intent);
                    overLayImageHandler = new OverLayImageHandler(StyleAndLogoActivity.this);
                    overLayImageHandler.showInfoDialog(true, savingPath);
                });


            }

            @Override
            public void onFailure() {
                StyleAndLogoActivity.this.progressDialogUtils.hideProgressView();


            }

            @Override
            public void onProgress(float v) {
                // Progress arrives as a 0-1 fraction and is shown as a whole percent: 0.42 becomes
                // 42.
                StyleAndLogoActivity.this.progressDialogUtils.showProgressView((int) (v * 100));
            }
        });
    }

    /**
     * Exports the saved style to AddTheme_<input name> with the orientation locked for the run. On
     * success, it clears the text fields, deletes the font copy and asks the media scanner to
     * index the file, then either chains into the background export or shows the result.
     */
    private void addStyleOnly(EpVideo epVideo) {
        lockedOrientation(true);
        progressDialogUtils.showProgressView(0);
        // The 200 ms delay lets the progress view appear before EpEditor.exec starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savingPath = getOutputFilePath() + "/AddTheme_" + last_filename;
                // A save after an earlier export needs the font copy that export deleted.
                setFontInStorage();
                EpEditor.OutputOption outputOption = new EpEditor.OutputOption(savingPath);
                EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleEt.setText("");
                                subtitleEt.setText("");
                                deleteexistingfile(ttfFile);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(savingPath));
                                intent.setData(contentUri);
                                sendBroadcast(intent);
                                // With a saved background the progress view stays up, and
                                // createVideoBackgroundRemove resets it to 0 for the second pass.
                                if (backgroundReplaceSave) {
                                    createVideoBackgroundRemove(savingPath, false);
                                } else {
                                    progressDialogUtils.hideProgressView();
                                    overLayImageHandler = new OverLayImageHandler(StyleAndLogoActivity.this);
                                    overLayImageHandler.showInfoDialog(true, savingPath);
                                }
                                Log.d("", "Success");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        progressDialogUtils.hideProgressView();
                        deleteexistingfile(addThemePath);

                        Log.d("text", "FAIL");
                    }

                    @Override
                    public void onProgress(float v) {
                        // Progress updates are posted to the UI thread before the view is touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogUtils.showProgressView((int) (v * 100));
                            }
                        });
                    }
                });
            }
        }, 200);


    }

    /**
     * Burns the saved EpDraw into the input video and writes it to savingPath, which
     * addLogoInVideo set to a timestamped _logo.mp4 name. Success handling matches addStyleOnly
     * but leaves the texts and the font alone.
     */
    private void addLogoOnly(EpDraw epdraw) {
        lockedOrientation(true);
        progressDialogUtils.showProgressView(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EpVideo epVideo = new EpVideo(filepath);
                epVideo.addDraw(epdraw);
                EpEditor.OutputOption outputOption = new EpEditor.OutputOption(savingPath);
                EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(savingPath));
                                intent.setData(contentUri);
                                sendBroadcast(intent);
                                if (backgroundReplaceSave) {
                                    createVideoBackgroundRemove(savingPath, false);
                                } else {
                                    progressDialogUtils.hideProgressView();
                                    overLayImageHandler = new OverLayImageHandler(StyleAndLogoActivity.this);
                                    overLayImageHandler.showInfoDialog(true, savingPath);
                                }
                                Log.d("", "Success");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        progressDialogUtils.hideProgressView();

                        Log.d("text", "FAIL");
                    }

                    @Override
                    public void onProgress(float v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogUtils.showProgressView((int) (v * 100));
                            }
                        });
                    }
                });
            }
        }, 200);


    }

    /**
     * true pins the screen to its current rotation: 90 to landscape, 270 to reverse landscape, and
     * 0 or 180 to portrait. false hands orientation back to the system.
     */
    public void lockedOrientation(boolean status) {
        if (status) {
            if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                Log.e("oru", "land");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                Log.e("oru", "land");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Log.e("oru", "potr");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Adds the logo draw to the saved style EpVideo and exports both in one pass to
     * AddThemeWithLogo_<input name>, chaining into the background export the same way addStyleOnly
     * does.
     */
    private void addStyleAndLogoInVideo() {
        lockedOrientation(true);
        progressDialogUtils.showProgressView(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rewrites the cached logo image from finalBitmap before encoding starts.
                CacheStorageBitmapUtils.saveTocacheImage(finalBitmap, StyleAndLogoActivity.this);
                epVideo.addDraw(epdraw);
                savingPath = getOutputFilePath() + "/AddThemeWithLogo_" + last_filename;
                // A save after an earlier export needs the font copy that export deleted.
                setFontInStorage();
                EpEditor.OutputOption outputOption = new EpEditor.OutputOption(savingPath);
                EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleEt.setText("");
                                subtitleEt.setText("");
                                deleteexistingfile(ttfFile);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(savingPath));
                                intent.setData(contentUri);
                                sendBroadcast(intent);
                                if (backgroundReplaceSave) {
                                    createVideoBackgroundRemove(savingPath, false);
                                } else {
                                    progressDialogUtils.hideProgressView();
                                    overLayImageHandler = new OverLayImageHandler(StyleAndLogoActivity.this);
                                    overLayImageHandler.showInfoDialog(true, savingPath);
                                }
                                Log.d("", "Success");
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        progressDialogUtils.hideProgressView();
                        deleteexistingfile(addThemePath);

                        Log.d("text", "FAIL");
                    }

                    @Override
                    public void onProgress(float v) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialogUtils.showProgressView((int) (v * 100));
                            }
                        });
                    }
                });
            }
        }, 200);
    }

    /**
     * Converts the overlay's on-screen rectangle into video pixels and stores it as epdraw, after
     * pointing savingPath at a new timestamped _logo.mp4. The frame size comes from
     * MediaMetadataRetriever, and which metadata value is used for which axis depends on
     * orientation and on the input file name.
     */
    private void addLogoInVideo(String inputFile) {
        savingPath = getFilePath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputFile);
        int width, height;
        // Horizontal videos use the reported width and height as they are.
        if (orientation.compareTo("horizontal") == 0) {
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } else {
            String file = selectedVideoPath.substring(selectedVideoPath.lastIndexOf('/') + 1);
            // Videos already produced by this screen are stored with swapped dimensions
            if (file.startsWith("AddTheme") || file.endsWith("logo.mp4")) {
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Log.d("handw", "width :" + width + "Height :" + height);
        if (orientation.compareTo("horizontal") == 0) {
            // Scales from overlay view to video. A 1920 px wide video in a 960 px overlay with the
            // logo at x = 100 gives overlayImageX = 200.
            overlayImageX = (width * imageOverlay.getX()) / viewOverlay.getWidth();
            overlayImageY = (height * imageOverlay.getY()) / viewOverlay.getHeight();
            overlayImageWidth = (int) ((float) (width * imageOverlay.getWidth()) / viewOverlay.getWidth());
            overlayImageHeight = (int) ((float) (height * imageOverlay.getHeight()) / viewOverlay.getHeight());
        } else {
            // For vertical videos, X and the logo width scale by the local height, and Y and the
            // logo height by the local width. With width 1920, height 1080, a 450x800 overlay and
            // the logo at x=45, overlayImageX = 1080*45/450 = 108.
            overlayImageX = (height * imageOverlay.getX()) / viewOverlay.getWidth();
            overlayImageY = (width * imageOverlay.getY()) / viewOverlay.getHeight();
            overlayImageWidth = (int) ((float) (height * imageOverlay.getWidth()) / viewOverlay.getWidth());
            overlayImageHeight = (int) ((float) (width * imageOverlay.getHeight()) / viewOverlay.getHeight());

        }
        Log.d("===new wi", String.valueOf(overlayImageWidth));
        Log.d("===new he", String.valueOf(overlayImageHeight));

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // The delay lets the wait dialog draw before the bitmap is written to the cache.
        new Handler().postDelayed(() -> {
            // The cached copy carries the current radius and opacity; if writing it fails, the
            // plain cropped file at selectedLogoImagePath is used instead.
            boolean issaved = CacheStorageBitmapUtils.saveTocacheImage(finalBitmap,this);
            String logoImagePath = "";
            if (issaved) {
                Log.d("IsStore::", "true");
                logoImagePath = CacheStorageBitmapUtils.getCacheImagePath(this);
            } else {
                logoImagePath = selectedLogoImagePath;
                Log.d("IsStore::", "false");
            }
            epdraw = new EpDraw(logoImagePath, (int) overlayImageX, (int) overlayImageY, overlayImageWidth, overlayImageHeight, false);
            // checkLogo closes the panel, and because epdraw is now set the overlay stays visible
            // as the logo preview.
            checkLogo();
            checksave();
            progressDialog.dismiss();
        }, 100);
    }

    /**
     * On Android 11 and up returns the public Movies directory. Below that it returns a
     * Utils.FilePath folder at the external storage root, created with mkdir, which makes only the
     * last directory level.
     */
    public String getOutputFilePath() {
        String SaveVideoPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SaveVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        } else {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            SaveVideoPath = folder.toString();
        }
        return SaveVideoPath;
    }

    /**
     * Three outcomes. With nothing saved, the temporary images are deleted and the screen closes.
     * After an export has started, TinyDB is cleared and, if the output file exists, its path is
     * returned as "filepath" with result GOTO_ADDLOGO. Otherwise the user is asked before saved
     * but unexported edits are lost.
     */
    @Override
    public void onBackPressed() {
        if (epVideo == null && epdraw == null && !backgroundReplaceSave) {
            deleteAllImages(true);
            finish();
        } else if (isClickSave) {

            if (tinyDB != null) {
                tinyDB.clear();
            }
            if (savingPath != null) {
                File file = new File(savingPath);
                if (file.exists()) {

                    Intent intent = new Intent();
                    intent.putExtra("filepath", savingPath);
                    setResult(VideoPreviewActivity.GOTO_ADDLOGO, intent);

                }
            }
            super.onBackPressed();
            deleteAllImages(true);

        } else {
            MessageDialog();
        }
    }

    /**
     * Confirmation before leaving: the positive button, labelled with R.string.no, only closes the
     * dialog, and the negative one, labelled exit, finishes the activity. It is not cancelable, so
     * one of them must be tapped.
     */
    private void MessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialogHeading);
        builder.setMessage(R.string.withoutmessgae);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StyleAndLogoActivity.this.finish();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Fills the horizontal position list; tapping an entry takes its label and animates the
     * overlay to that anchor. initview sets the starting label, Top Left, separately.
     */
    private void initPosition() {
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(StyleAndLogoActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        recyclerView.setHasFixedSize(true);

        positionAdapter = new PositionAdapter(StyleAndLogoActivity.this,
                new PositionAdapter.PositionListener() {
                    @Override
                    public void onClickPosition(int position) {
                        // The label is looked up by list position and must equal one of the switch
                        // cases in moveImageToPosition to have any effect.
                        selectedPositionText = positionAdapter.position_text[position];
                        moveImageToPosition();
                    }
                });
        recyclerView.setAdapter(positionAdapter);
        positionAdapter.setDefSelect(0);
    }

    /**
     * Shapes 0 to 3 give a corner radius of 0, 25, 55 or 100 percent of half the logo width, and
     * the current opacity is kept.
     */
    private void initShapeV3() {
        final GridView gridview = findViewById(R.id.gridview_shape);

        //  Set Image Positions ----------------------
        shapeAdapter = new ShapeAdapter(StyleAndLogoActivity.this,
                new ShapeAdapter.ShapeListener() {
                    @Override
                    public void onClickShape(int position) {
                        int radius = 0;
                        if (position == 0) {
                            radius = getRadius(0, tempBitmap.getWidth());
                        } else if (position == 1) {
                            radius = getRadius(25, tempBitmap.getWidth());
                        } else if (position == 2) {
                            radius = getRadius(55, tempBitmap.getWidth());
                        } else if (position == 3) {
                            radius = getRadius(100, tempBitmap.getWidth());
                        }
                        updateImageUI(radius, currentOpacity);
                    }
                });
        gridview.setAdapter(shapeAdapter);
        shapeAdapter.setDefault(0);
    }

    /**
     * Integer math: 25 percent of a 400 px wide bitmap gives (25*400/100)/2 = 50, and 100 percent
     * gives half the width.
     */
    private int getRadius(int percent, int max) {
        return (percent * max / 100) / 2;
    }

    /**
     * finalBitmap is always derived from tempBitmap, not from the previous finalBitmap, so
     * repeated radius or opacity changes each start from the untouched source.
     */
    private void updateImageUI(int radius, int opacity) {
        currentRadius = radius;
        currentOpacity = opacity;
        finalBitmap = Opacity.getFinalImage(tempBitmap, currentRadius, currentOpacity);
        imageOverlay.setImageBitmap(finalBitmap);
    }

    /**
     * Input video path, read from the intent extra "path" in initview; it holds the same value as
     * selectedVideoPath and is the source of every export.
     */
    String filepath;


    /**
     * Creates the keyed preview <keyColor>images.jpeg: the first video frame (originalImg) with
     * the key colour made transparent, laid over the scaled background image outimage. -y
     * overwrites an older preview of the same colour.
     */
    private void imagemurge(String outimage) {
        String outputImagePath = getImageFilePath(keyColor + "images");
        setcolorbackimages(TextUtils.join(" ", new String[]{
                "-y",
                "-i", outimage,
                "-i", originalImg,
                "-filter_complex",
                "[1:v]colorkey=0x" + keyColor + ":0.2:0.1[ckout];" +
                        "[0:v][ckout]overlay[out]",
                "-map", "[out]",
                outputImagePath
        }), outputImagePath);
    }

    private void dissmissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The command outputs a single image, so the length passed is just 1. On success the wait
     * dialog is closed and the new image is shown on the UI thread.
     */
    public void setcolorbackimages(String cmd, String outputImagePath) {
        EpEditor.execCmd(cmd, 1L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                Log.d("test", "success2");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dissmissDialog();
                        setImagesinImageview(new File(outputImagePath));
                    }
                });

            }

            @Override
            public void onFailure() {
                dissmissDialog();
                Log.d("test", "faill2");
            }

            @Override
            public void onProgress(float v) {

            }
        });
    }

    /**
     * The resource is cleared first because ImageView skips setImageURI for a URI equal to its
     * current one. Without that, a rewritten file at the same path would not be reloaded.
     */
    private void setImagesinImageview(File fileset) {
        if (fileset != null) {
            Log.d("filepathcheck", fileset.getAbsolutePath());
            removebackgroudImage.setImageResource(0);
            removebackgroudImage.setImageURI(Uri.fromFile(fileset));
        }
    }

    /**
     * Removes the preview images and the saved first frame whenever the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deleteAllImages(true);
    }

    /**
     * Handles the cropped logo. It is decoded with a software allocator, because ImageDecoder may
     * otherwise return a hardware bitmap whose pixels can't be processed in software. The bitmap
     * is saved to a temp file and becomes both tempBitmap and finalBitmap, and its bounds set the
     * overlay's aspect ratio through updateSizeNEW.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result == null) {
            return;
        }
        try {

            Log.d("Crop::", "Crop-RESULT_OK");

            if (result.getUriContent() != null) {


                Uri uriContent = result.getUriContent();
                ImageView ivChangeImage = findViewById(R.id.iv_add_change_image);
                ivChangeImage.setImageURI(uriContent);
                Bitmap bitmap;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uriContent);
                    bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, source1) -> decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE));
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(StyleAndLogoActivity.this.getContentResolver(), uriContent);
                }

                File resultToTempFile = Utils.saveBitmapToTempFile(context, bitmap);
                // This temp copy is the fallback logo file in addLogoInVideo when caching
                // finalBitmap fails.
                selectedLogoImagePath = resultToTempFile.getAbsolutePath();
                if (selectedLogoImagePath != null) {
                    Log.d("SelectedLogoImagePath::", "SelectedLogoImagePath-" + selectedLogoImagePath);
                    Toast.makeText(getApplicationContext(), selectedLogoImagePath, Toast.LENGTH_SHORT).show();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Reads only the image bounds from the crop result's file path, without
                    // decoding pixels.
                    BitmapFactory.decodeFile(new File(uriContent.getPath()).getAbsolutePath(), options);
                    bitmapW = options.outWidth;
                    bitmapH = options.outHeight;
                    tempBitmap = finalBitmap = bitmap;
                    // Registers the one-shot overlay sizing again so it runs on the next frame.
                    calculateRat(orientation);
                    // Keeps the current width and derives the height from the new bitmap's aspect
                    // ratio.
                    updateSizeNEW(imageOverlay.getWidth());
                    updateImageUI(currentRadius, currentOpacity);
                }
            }
        } catch (IOException e) {
            Log.d("Crop::", "GetBmp-" + e.getMessage());
        }
    });

    /**
     * Crops with guidelines and multi-touch on, writing the result at compression quality 100.
     */
    private void startCropImageActivity(Uri uri) {
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.guidelines = CropImageView.Guidelines.ON;
        cropImageOptions.multiTouchEnabled = true;
        cropImageOptions.outputCompressQuality = 100;
        CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(uri, cropImageOptions);
        cropImage.launch(cropImageContractOptions);
    }


    /**
     * Moves the overlay to one of nine anchor points inside viewOverlay, keeping padding from the
     * edges, with half sizes used on centred axes. With the overlay 960 wide and the logo 120
     * wide, Top Right gives x = 960 - 120 - 7 = 833. An unmatched label leaves x and y as they
     * were.
     */
    private void moveImageToPosition() {
        Log.d("===Image H", String.valueOf(imageOverlay.getHeight()));
        Log.d("===Image W", String.valueOf(imageOverlay.getWidth()));

        Log.d("===Video H", String.valueOf(videoHeight));
        Log.d("===Video W", String.valueOf(videoWidth));
        Log.d("===X", String.valueOf(videoView.getX()));
        Log.d("===Y", String.valueOf(videoView.getY()));
        // Configure Position As Original Position
        switch (selectedPositionText) {
            case "Top Left": {
                x = padding;
                y = padding;
                break;
            }
            case "Top Center": {
                x = viewOverlay.getWidth() / 2f - (imageOverlay.getWidth() / 2f);
                y = padding;
                break;
            }
            case "Top Right": {
                x = viewOverlay.getWidth() - imageOverlay.getWidth() - padding;
                y = padding;
                break;
            }
            case "Center Left": {
                x = padding;
                y = viewOverlay.getHeight() / 2f - imageOverlay.getHeight() / 2f;
                break;
            }
            case "Center": {
                x = viewOverlay.getWidth() / 2f - (imageOverlay.getWidth() / 2f);
                y = viewOverlay.getHeight() / 2f - imageOverlay.getHeight() / 2f;
                break;
            }
            case "Center Right": {
                x = viewOverlay.getWidth() - imageOverlay.getWidth() - padding;
                y = viewOverlay.getHeight() / 2f - imageOverlay.getHeight() / 2f;
                break;
            }
            case "Bottom Left": {
                x = padding;
                y = viewOverlay.getHeight() - imageOverlay.getHeight() - padding;
                break;
            }
            case "Bottom Center": {
                x = viewOverlay.getWidth() / 2f - (imageOverlay.getWidth() / 2f);
                y = viewOverlay.getHeight() - imageOverlay.getHeight() - padding;
                break;
            }
            case "Bottom Right": {
                x = viewOverlay.getWidth() - imageOverlay.getWidth() - padding;
                y = viewOverlay.getHeight() - imageOverlay.getHeight() - padding;
                break;
            }
        }

        Log.d("===Main X", String.valueOf(x));
        Log.d("===Main Y", String.valueOf(y));
        // The move is animated over 500 ms, while updateSizeNEW places the overlay instantly.
        imageOverlay.animate().x(x).y(y).setDuration(500).start();
    }

    /**
     * Seekbar range 0-155 maps progress p to alpha 255 - p: 0 is fully opaque at 255 and the far
     * end is 100, so the logo never fades below 100. setProgress(0) runs before the listener is
     * attached and does not fire it.
     */
    private void initOpacity() {
        seekBarOpacity.setMax(255 - 100);
        seekBarOpacity.setProgress(0);
        // currentOpacity is 255 at this point, set by initview.
        updateImageUI(currentRadius, currentOpacity);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int newOpacity = 155 - progress;
                updateImageUI(currentRadius, 100 + newOpacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Each seekbar step changes the overlay width by 20 px relative to the previous position:
     * moving from 2 to 5 adds 60 px, and going back from 5 to 1 removes 80 px.
     */
    private void initSize() {
        imageOverlay.getLayoutParams().height = overlayImage_height;
        imageOverlay.getLayoutParams().width = overlayImage_width;
        imageOverlay.requestLayout();

        seekBarImagesize.setMax(10);
        seekBarImagesize.setProgress(0);

        seekBarImagesize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // c is the number of steps moved in either direction.
                int c = (previousProcess > i) ? previousProcess - i : i - previousProcess;
                if (previousProcess < i) {
                    updateSizeNEW(imageOverlay.getWidth() + (20 * c));
                } else {
                    updateSizeNEW(imageOverlay.getWidth() - (20 * c));
                }
                previousProcess = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Resizes the overlay to the given width, with a height matching the logo's aspect ratio, then
     * places it at the current anchor without animation. Before a logo is picked the overlay is
     * square. A 400x200 logo at width 120 gives height 200*120/400 = 60.
     */
    private void updateSizeNEW(int width) {
        int ht;
        if (bitmapH > 0 && bitmapW > 0) {
            ht = (bitmapH * width) / (bitmapW);

            Log.d("===w//.......", String.valueOf(bitmapW));
            Log.d("===hwai...... ", String.valueOf(bitmapH));
            Log.d("===Imagewidth.....", String.valueOf(width));
            Log.d("===ImageHeight....", String.valueOf(ht));
            Log.d("===imgOverlayWidth...", String.valueOf(imageOverlay.getWidth()));
            Log.d("===imgOverlayHEIGHT...", String.valueOf(imageOverlay.getHeight()));

            Log.d("===PreviewWidth...", String.valueOf(viewOverlay.getWidth()));
            Log.d("===PreviewHeight...", String.valueOf(viewOverlay.getHeight()));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ht);
            imageOverlay.setLayoutParams(layoutParams);
            imageOverlay.requestLayout();

            updateImageUI(currentRadius, currentOpacity);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            imageOverlay.setLayoutParams(layoutParams);
            imageOverlay.requestLayout();

            ht = width;
        }
        Log.d("===imgOverlayWidth.1..", String.valueOf(imageOverlay.getWidth()));
        Log.d("===imgOverlayHEIGHT.1..", String.valueOf(imageOverlay.getHeight()));

        // Configure Position As Original Position
        switch (selectedPositionText) {
            // Positions use the requested width and ht rather than imageOverlay.getWidth(),
            // because the new layout params haven't been measured yet.
            case "Top Left": {
                x = padding;
                y = padding;
                break;
            }
            case "Top Center": {
                x = viewOverlay.getWidth() / 2f - (width / 2f);
                y = padding;
                break;
            }
            case "Top Right": {
                x = viewOverlay.getWidth() - width - padding;
                y = padding;
                break;
            }
            case "Center Left": {
                x = padding;
                y = viewOverlay.getHeight() / 2f - ht / 2f;
                break;
            }
            case "Center": {
                x = viewOverlay.getWidth() / 2f - (width / 2f);
                y = viewOverlay.getHeight() / 2f - ht / 2f;
                break;
            }
            case "Center Right": {
                x = viewOverlay.getWidth() - width - padding;
                y = viewOverlay.getHeight() / 2f - ht / 2f;
                break;
            }
            case "Bottom Left": {
                x = padding;
                y = viewOverlay.getHeight() - ht - padding;
                break;
            }
            case "Bottom Center": {
                x = viewOverlay.getWidth() / 2f - (width / 2f);
                y = viewOverlay.getHeight() - ht - padding;
                break;
            }
            case "Bottom Right": {
                x = viewOverlay.getWidth() - width - padding;
                y = viewOverlay.getHeight() - ht - padding;
                break;
            }
        }
        Log.d("===x", String.valueOf(x));
        Log.d("===y", String.valueOf(y));
        imageOverlay.setX(x);
        imageOverlay.setY(y);

        updateImageUI(currentRadius, currentOpacity);
    }


    /**
     * Binds the views, reads the intent, restores the saved texts and wires the adapters and
     * listeners. The wait dialog shown first is dismissed by the delayed frame grab below.
     */
    private void initview() {
        dialog.show();
        styleFulllayout = findViewById(R.id.style_fulllayout);
        logoFulllayout = findViewById(R.id.logo_fulllayout);
        backgroundFulllayout = findViewById(R.id.replaceBackground_fulllayout);
        addlogo = findViewById(R.id.addlogo);
        addstyle = findViewById(R.id.addstyle);
        addbackground = findViewById(R.id.replaceBackground);
        arrowimagestyle = findViewById(R.id.arrow_image_style);
        arrowimagelogo = findViewById(R.id.arrow_image_logo);
        arrowimagerepacebackground = findViewById(R.id.arrow_image_replacebackground);
        tinyDB = new TinyDB(StyleAndLogoActivity.this);
        recyclerView = findViewById(R.id.recycler);
        videoView = findViewById(R.id.video_view);
        imageOverlay = findViewById(R.id.img_overlay);
        spnrPos = findViewById(R.id.spinner_pos);
        seekBarImagesize = findViewById(R.id.seekbar_image_size);
        seekBarOpacity = findViewById(R.id.seekbar_opacity);
        seekBarShape = findViewById(R.id.seekbar_shape);
        viewPlayer = findViewById(R.id.view_player);
        viewOverlay = findViewById(R.id.view_overlay);
        tvAddImage = findViewById(R.id.tv_add_image);
        tvPosText = findViewById(R.id.tv_sel_text_main);
        imageViewStyle = findViewById(R.id.imageview_style);
        removestyle = findViewById(R.id.removeStyle);
        removelogo = findViewById(R.id.removeLogo);
        removebackground = findViewById(R.id.removerReplaceBackground);
        savebtn = findViewById(R.id.savebtn);
        blurImageview = findViewById(R.id.bluebackgroundImage);
        ivbackgroundselect = findViewById(R.id.selectedbackgroundImageview);

        removebackgroudImage = findViewById(R.id.MainImage);
        ivPosImage = findViewById(R.id.iv_sel_pos_img_main);
        storagePermissionUtil = new StoragePermissionUtil(this);
        // parseData reads the video path and duration, and starts the asynchronous read of the
        // video's size and orientation.
        parseData();
        currentRadius = 0;
        currentOpacity = 255;
        selectedPositionText = "Top Left";
        // Placeholder logo until a crop result arrives; bitmapW/H stay 0, so sizing stays square.
        finalBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_img_ch);
        tempBitmap = finalBitmap;
        imageOverlay.setImageBitmap(tempBitmap);
        Log.d("---init","id");
        // context is assigned only here, and getImageFilePath and the background checks use it, so
        // none of them can run before initview.
        context = this;
        tvSecound = findViewById(R.id.tv_secound);
        seekBar_secound = findViewById(R.id.duration_seekbar);
        checkBoxFullSecound = findViewById(R.id.checkboxFullVideo);
        lengthTvSubtitle = findViewById(R.id.subtitleLengthTv);
        lengthTvTitle = findViewById(R.id.titleLengthTv);
        titleEt = findViewById(R.id.title_et);
        subtitleEt = findViewById(R.id.subtitle_et);
        recyclerViewTheme = findViewById(R.id.theme_recyclerview);
        recyclerviewReplaceBackground = findViewById(R.id.recyclerview_replacebackground);
        // filepath and selectedVideoPath come from the same extra.
        filepath = getIntent().getStringExtra("path");
        if (filepath != null) {
            try {
                // Output names reuse the input's file name: /x/clip.mp4 gives clip.mp4, and the
                // style export becomes AddTheme_clip.mp4.
                last_filename = filepath.substring(filepath.lastIndexOf('/') + 1);
            } catch (NullPointerException nullPointerException) {
                last_filename = "VideoTheme_" + new Random().nextInt();
            } catch (Exception exception) {
                last_filename = "VideoTheme_" + new Random().nextInt();
            }
        }
        progressDialogUtils = new ProgressDialogUtils(this);
        render = new Render(StyleAndLogoActivity.this);

        // After 200 ms, grabs the frame near 1 ms, saves it as originalMain.jpeg and shows a
        // darkened blur of it behind the editor; errors while saving or blurring are ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageBitmap = getBitmap();
                if (imageBitmap != null) {
                    try {
                        SaveBitmapImage();
                        Blurry.with(getApplicationContext()).color(Color.argb(150, 0, 0, 0)).radius(10).sampling(8).from(imageBitmap).into(blurImageview);
                    } catch (Exception ignored) {

                    }
                }
                dissmissDialog();
            }
        },200);

        // Prefills the fields with the texts getcommandEpVideo stored last time.
        titleEt.setText(prefManager.getTitleStyle().equalsIgnoreCase("") ?
                "" : prefManager.getTitleStyle());
        subtitleEt.setText(prefManager.getSubtitleStyle().equalsIgnoreCase("") ?
                "" : prefManager.getSubtitleStyle());
        recyclerViewTheme.setLayoutManager(new LinearLayoutManager(StyleAndLogoActivity.this, RecyclerView.HORIZONTAL, false));
        ArrayList<Integer> lists = new ArrayList<>();
        for (int i = 0; i < themeTitle.length; i++) {
            lists.add(themeTitle[i]);
        }
        // Theme items draw imageBitmap, which is still null here, so they show black_image until
        // the list is rebound, for example after a theme tap.
        ThemeAdapter themeAdapter = new ThemeAdapter(lists, StyleAndLogoActivity.this);
        recyclerViewTheme.setAdapter(themeAdapter);
        recyclerviewReplaceBackground.setLayoutManager(new LinearLayoutManager(StyleAndLogoActivity.this, RecyclerView.HORIZONTAL, false));
        ArrayList<Integer> lists1 = new ArrayList<>();
        ArrayList<String> listtext = new ArrayList<>();
        for (int i = 0; i < replaceBackground.length; i++) {
            lists1.add(replaceBackground[i]);
            listtext.add(replacetext[i]);
        }
        ReplaceBackgroundAdapter replaceBackgroundAdapter = new ReplaceBackgroundAdapter(lists1, listtext, StyleAndLogoActivity.this);
        recyclerviewReplaceBackground.setAdapter(replaceBackgroundAdapter);


        // The duration seekbar runs from 0 to 10 seconds.
        seekBar_secound.setMax(10);
        seekBar_secound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                secoundCount = i;
                tvSecound.setText(i + " Sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        checkBoxFullSecound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    seekBar_secound.setEnabled(false);
                    // Full-video mode uses one second past the whole-second length, so a 12.5 s
                    // video (totalduration 12) gets between(t,0,13) and the style stays to the
                    // end; an unknown length falls back to 5.
                    secoundCount = totalduration == 0 ? 5 : 1 + totalduration;
                    tvSecound.setText(totalduration + " Sec");
                } else {
                    seekBar_secound.setEnabled(true);
                    secoundCount = seekBar_secound.getProgress();
                    tvSecound.setText(seekBar_secound.getProgress() + " Sec");
                }
            }
        });


        // Applies the same input caps for every theme and sets the starting preview and counters
        // for theme 0.
        settextLength(themeSelected);
        imageViewStyle.setImageResource(themeTitle[themeSelected]);
        setTitleTextLength(0);
        setSubtitleTextLength(0);
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setTitleTextLength(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        subtitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setSubtitleTextLength(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Setting progress to 5 fires the listener, which sets secoundCount and the label; the
        // next line then writes the label again.
        seekBar_secound.setProgress(5);
        tvSecound.setText(secoundCount + " Sec");
    }


    /**
     * Writes imageBitmap as originalMain.jpeg at JPEG quality 30 and keeps its path in
     * originalImg, the foreground of every keyed preview; deleteAllImages(true) removes it by its
     * Main.jpeg suffix.
     */
    private void SaveBitmapImage() {
        try {
            File pictureFile = new File(getImageFilePath("originalMain"));

            FileOutputStream fos = new FileOutputStream(pictureFile);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);

            fos.flush();
            fos.close();
            originalImg = pictureFile.getAbsolutePath();
            setImagesinImageview(pictureFile);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a base name to <name>.jpeg in the first external media directory; the file itself is
     * not created here.
     */
    public String getImageFilePath(String imgeName) {
        String galleryImgName = imgeName + ".jpeg";
        File pictureDirectory = context.getExternalMediaDirs()[0];
        File pictureFile = new File(pictureDirectory, galleryImgName);
        String imagePath = pictureFile.getAbsolutePath();
        Log.d("checkpath", imagePath);
        return imagePath;
    }

    /**
     * Takes the frame nearest 1000 microseconds; any setup or extraction error gives null, which
     * the caller treats as no frame.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(selectedVideoPath);
            bitmap = retriever.getFrameAtTime(1000);
        } catch (IllegalArgumentException ex) {
            bitmap = null;
        } catch (RuntimeException ex) {
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return bitmap;
    }

    /**
     * Shows remaining/total: 12 characters typed in the subtitle gives (88/100).
     */
    private void setSubtitleTextLength(int length) {
        String lengthText = "(" + (fixedSubTitlelength - length) + "/" + fixedSubTitlelength + ")";
        lengthTvSubtitle.setText(lengthText);
    }

    public void setTitleTextLength(int length) {
        String lengthText = "(" + (fixedTitlelength - length) + "/" + fixedTitlelength + ")";
        lengthTvTitle.setText(lengthText);
    }

    private void settextLength(int selectedtheme) {
        setEdittextLength(fixedTitlelength, fixedSubTitlelength);
    }

    /**
     * Each call replaces the whole filter array, so any other filter on these fields is dropped.
     */
    private void setEdittextLength(int title, int subtitle) {
        // Title
        titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(title)});
        // Subtitle
        subtitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(subtitle)});
    }


    /**
     * Runs only with a "path" extra. The duration is truncated to whole seconds, so 12 500 ms
     * gives 12; a null player from MediaPlayer.create leaves totalduration 0, which the full-video
     * checkbox treats as unknown.
     */
    private void parseData() {
        if (getIntent() != null && getIntent().getStringExtra("path") != null) {
            selectedVideoPath = getIntent().getStringExtra("path");
            videoFile = new File(selectedVideoPath);

            try {
                mp = MediaPlayer.create(StyleAndLogoActivity.this, Uri.parse(selectedVideoPath));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (mp != null) {
                totalduration = mp.getDuration() / 1000;
                mp.release();
            }
            setUpVideo();
        }
    }

    /**
     * Fits viewOverlay to the rectangle the video occupies inside viewPlayer on the next pre-draw,
     * then removes itself, so it runs once per call. Vertical: the height fills the player and the
     * width is videoWidth times the ratio, centred horizontally; with a 1000x800 player and a
     * 1080x1920 video, the ratio is 800/1920 ≈ 0.417, giving an overlay 450 wide at x = 275.
     * Horizontal: the width fills and the height is scaled and centred vertically.
     */
    private void calculateRat(String videoOrientation) {
        viewPlayer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                if (viewPlayer.getViewTreeObserver().isAlive())
                    viewPlayer.getViewTreeObserver().removeOnPreDrawListener(this);

                float w = videoWidth;
                float h = videoHeight;
                RelativeLayout.LayoutParams layoutParams;
                if (videoOrientation.compareTo("vertical") == 0) {
                    ratio = (float) (viewPlayer.getHeight()) / (float) videoHeight;
                    Log.d("===ratio", String.valueOf(ratio));
                    imageRatioX = w * ratio;
                    imageRatioY = viewPlayer.getHeight();
                    layoutParams = new RelativeLayout.LayoutParams((int) imageRatioX, viewPlayer.getHeight());
                    float posX = viewPlayer.getWidth() / 2f - imageRatioX / 2f;
                    float posY = 0;
                    viewOverlay.setX(posX);
                    viewOverlay.setY(posY);
                    viewOverlay.setLayoutParams(layoutParams);
                    viewOverlay.requestLayout();

                    // The style preview strip is an eighth of the overlay height for vertical
                    // video and a quarter for horizontal.
                    imageViewStyle.getLayoutParams().height = viewOverlay.getLayoutParams().height / 8;
                    imageViewStyle.getLayoutParams().width = viewOverlay.getLayoutParams().width;
                    imageViewStyle.requestLayout();
                } else {
                    ratio = (float) viewPlayer.getWidth() / (float) videoWidth;
                    imageRatioY = h * ratio;
                    imageRatioX = viewPlayer.getWidth();
                    layoutParams = new RelativeLayout.LayoutParams(viewPlayer.getWidth(), (int) (imageRatioY));
                    float posX = 0;
                    float posY = Math.abs(viewPlayer.getHeight() / 2f - imageRatioY / 2f);
                    viewOverlay.setX(posX);
                    viewOverlay.setY(posY);
                    viewOverlay.setLayoutParams(layoutParams);
                    viewOverlay.requestLayout();

                    imageViewStyle.getLayoutParams().height = viewOverlay.getLayoutParams().height / 4;
                    imageViewStyle.getLayoutParams().width = viewOverlay.getLayoutParams().width;
                    imageViewStyle.requestLayout();
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    /**
     * The size arrives through OnVideoSizeChangedListener after prepare rather than as a return
     * value, so orientation, videoWidth/Height, videoDuration and the overlay layout are filled
     * later; square videos count as horizontal.
     */
    private void fetchVideoInfo(String inputfile) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(inputfile);
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoDuration = mp.getDuration();
                    videoHeight = height;
                    videoWidth = width;
                    if (width < height) orientation = "vertical";
                    else orientation = "horizontal";
                    Log.e("TAG orientation==", orientation);
                    Log.d("handw", "width :" + videoWidth + "Height :" + videoHeight);
                    calculateRat(orientation);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only reads video info; playback is not started here.
     */
    private void setUpVideo() {
        fetchVideoInfo(selectedVideoPath);
    }

    /**
     * Output name is "<yyyyMMddHHmmss>_logo.mp4", in Movies on Android 11 and up, otherwise in the
     * app's own folder on external storage.
     */
    public String getFilePath() {
        File f;
        String fullPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File environment = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            f = new File(environment.toString(), getTimeStemp() + "_" + "logo.mp4");
            fullPath = f.getAbsolutePath();
        } else {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            f = new File(folder.toString(), getTimeStemp() + "_" + "logo.mp4");
            fullPath = f.getAbsolutePath();
        }
        return fullPath;
    }

    /**
     * Same behaviour as deleteexistingfile: a null path or a missing file is ignored.
     */
    public void deletefile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * Lists the theme overlays drawn over the video's first frame. Tapping one sets themeSelected,
     * updates the style preview and counters, and rebinds every item so only the chosen one has
     * the border.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyHolder> {
        ArrayList<Integer> arrayList;
        Context context;

        public ThemeAdapter(ArrayList<Integer> arrayList, Context context) {
            this.arrayList = arrayList;
            this.context = context;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.listitem_theme, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, @SuppressLint("RecyclerView") int position) {
            if (imageBitmap != null) {
                holder.imageView.setImageBitmap(imageBitmap);
            } else {
                holder.imageView.setImageResource(R.drawable.black_image);
            }
            holder.subtitle.setImageResource(arrayList.get(position));
            holder.itemView.setOnClickListener(v -> {
                themeSelected = position;
                imageViewStyle.setImageResource(themeTitle[themeSelected]);
                settextLength(themeSelected);
                setTitleTextLength(titleEt.getText().length());
                setSubtitleTextLength(subtitleEt.getText().length());
                notifyDataSetChanged();
            });
            if (themeSelected == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.black_withborder);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.black_withoutborder);
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout relativeLayout;
            ImageView subtitle;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                subtitle = itemView.findViewById(R.id.subtitle_imageview);
                imageView = itemView.findViewById(R.id.imageview);
                relativeLayout = itemView.findViewById(R.id.relative_main);
            }
        }
    }

    // replace background

    public class ReplaceBackgroundAdapter extends RecyclerView.Adapter<ReplaceBackgroundAdapter.MyHolder> {
        /**
         * Icon and label lists share indexes with getcolor; the selected index is the activity's
         * selectedBackgroundPosition, not adapter state.
         */
        private final ArrayList<Integer> arrayListIcon;
        private final ArrayList<String> arrayListtext;
        Context context;

        public ReplaceBackgroundAdapter(ArrayList<Integer> icon, ArrayList<String> arrayListtext, Context context) {
            this.arrayListIcon = icon;
            this.arrayListtext = arrayListtext;
            this.context = context;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.replacebackgrounditem, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
            holder.img_bg.setImageResource(arrayListIcon.get(position));
            holder.text.setText(arrayListtext.get(position));

            // The selected colour gets the highlight, the tick and red text; the others are reset
            // because holders are reused.
            if (position == selectedBackgroundPosition) {
                holder.main.setVisibility(View.VISIBLE);
                holder.img_select.setVisibility(View.VISIBLE);

                holder.text.setTextColor(getResources().getColor(R.color.red));
            } else {
                holder.main.setVisibility(View.GONE);
                holder.text.setTextColor(getResources().getColor(R.color.white));
                holder.img_select.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the colour already selected does nothing; another colour moves the
                    // highlight and shows, or builds, its keyed preview.
                    if (position != selectedBackgroundPosition) {
                        selectedBackgroundPosition = position;
                        notifyDataSetChanged();
                        setImage(position);
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return arrayListIcon.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            TextView text;
            RelativeLayout main;
            ImageView img_bg;
            ImageView img_select;

            public MyHolder(@NonNull View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.textitem);
                main = itemView.findViewById(R.id.mainBackground);
                img_bg = itemView.findViewById(R.id.img_bg);
                img_select = itemView.findViewById(R.id.select_img);
            }
        }
    }

    /**
     * Deletes every file ending in images.jpeg, which covers the keyed previews and
     * Bitmapimages.jpeg, from the first external media directory. With true it also deletes files
     * ending in Main.jpeg, the saved first frame.
     */
    private void deleteAllImages(boolean exceptOriginal) {
        File[] filesList = getExternalMediaDirs()[0].listFiles();
        if (filesList != null) {
            Arrays.sort(filesList, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));
            for (File file : filesList) {
                if ( exceptOriginal && file.getName().endsWith("Main.jpeg")) {
                    deletefile(file.getAbsolutePath());
                }
                if (file.getName().endsWith("images.jpeg")) {
                    deletefile(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Shows the keyed preview for a colour position and builds it only when no file starting with
     * that colour key exists. Building needs a picked background in selectedbitmapImg; without one
     * nothing changes. The output <key>images.jpeg is what later prefix lookups find.
     */
    private void setImage(int position) {
        if (!checkimageExist(getcolor(position))) {
            keyColor = getcolor(position);
            if (selectedbitmapImg != null) {
                dialog.show();
                String outputImagePath = getImageFilePath(getcolor(position) + "images");
                setcolorbackimages(TextUtils.join(" ", new String[]{
                        "-y",
                        "-i", selectedbitmapImg,
                        "-i", originalImg,
                        "-preset", "ultrafast",
                        "-filter_complex",
                        "[1:v]colorkey=0x" + keyColor + ":0.2:0.1[ckout];" +
                                "[0:v][ckout]overlay[out]",
                        "-map", "[out]",
                        outputImagePath

                }), outputImagePath);


            }
        } else {
            Log.d("checkfirst", "no FFmpeg");
            setImagesinImageview(new File(getImageExist(getcolor(position))));
        }
    }

    /**
     * Maps the list position to the colorkey hex string in the same order as replacetext, so
     * position 2 ("Red") gives "ff0b21"; positions outside 0-4 get the same value as 4.
     */
    public String getcolor(int backgroundPosition) {
        String color = "0300f9";
        switch (backgroundPosition) {
            case 0:
                color = "3bbd1e";
                break;
            case 1:
                color = "ffffff";
                break;
            case 2:
                color = "ff0b21";
                break;
            case 3:
                color = "000000";
                break;
            case 4:
                color = "0300f9";
                break;
        }
        return color;
    }

    /**
     * Matches by name prefix, so any file whose name starts with the key counts, such as
     * ffffffimages.jpeg for position 1.
     */
    private boolean checkimageExist(String color) {
        File[] filesList = context.getExternalMediaDirs()[0].listFiles();
        for (File file : filesList) {
            if (file.getName().startsWith(color)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first prefix match in listing order, or null when none matches.
     */
    private String getImageExist(String color) {
        File[] filesList = context.getExternalMediaDirs()[0].listFiles();
        for (File file : filesList) {
            if (file.getName().startsWith(color)) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
