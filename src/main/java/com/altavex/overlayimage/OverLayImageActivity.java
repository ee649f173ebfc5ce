/*
 * Lets the user lay a picked and cropped image over a video preview, set its size, opacity, corner
 * rounding and one of nine anchor positions, and then hands the placement, scaled to video pixels,
 * to OverLayImageHandler to write a new video. A "path" extra from the launching intent starts
 * playback. Through fetchVideoInfo and calculateRat, viewOverlay is then fitted to the video's
 * on-screen area. The image flows from the photo picker to the cropper into tempBitmap. Each
 * adjustment re-renders finalBitmap from tempBitmap through updateImageUI, so edits never stack.
 * Fields such as currentRadius, currentOpacity, selectedPositionText, orientation and the video
 * dimensions carry state between these paths.
 */
package com.altavex.overlayimage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.peltator.videorecording.R;
import com.altavex.Util.Utils;
import com.altavex.overlayimage.helpers.FileUtils;
import com.altavex.overlayimage.helpers.Opacity;
import com.altavex.overlayimage.helpers.StoragePermissionUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OverLayImageActivity extends AppCompatActivity {

    private static final int SELECT_IMAGE = 2;
    RecyclerView recyclerView;
    private VideoView videoView;

    private ImageView imageOverlay;

    private StoragePermissionUtil storagePermissionUtil;
    private SeekBar seekBarOpacity;
    private SeekBar seekBarShape;


    private OverLayImageHandler overLayImageHandler;


    private RelativeLayout viewPlayer, viewOverlay;
    private Spinner spnrPos;
    private SeekBar seekBarImagesize;

    /**
     * Scale from video pixels to viewPlayer pixels, set by calculateRat; a 1920-wide video in a
     * 960-wide player gives 0.5.
     */
    float ratio;
    TinyDB tinyDB;
    private TextView tvAddImage, tvPosText;
    private ImageView ivPosImage;

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; a picked uri goes straight to the cropper.
     */
    private final ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                    uri -> {
                        if (uri != null) {
                            startCropImageActivity(uri);
                        } else {
                            Log.d("PhotoPicker", "No media selected");
                        }
                    });
    /**
     * Gap in pixels kept between the overlay and the edge of viewOverlay for every anchor except
     * the centered axes.
     */
    private final float padding = 7;

    /**
     * Starting overlay size in pixels, applied by initSize before any image is cropped.
     */
    int overlayImage_height = 60;
    int overlayImage_width = 60;
    /**
     * Last progress of the size seekbar, kept so an absolute progress can be turned into a step
     * delta.
     */
    int previousProcess = 0;


    int videoWidth = 0, videoHeight = 0, videoDuration = 0;
    /**
     * Pixel bounds of the cropped image; both stay 0 until one is cropped, and while they are 0
     * updateSizeNEW keeps the overlay square.
     */
    int bitmapH = 0, bitmapW = 0;
    /**
     * "vertical" or "horizontal" once fetchVideoInfo learns the video size; while it is still
     * empty, calculateRat takes its horizontal branch and onClickSaveVideo its non-horizontal one.
     */
    String orientation = "";

    String selectedPositionText = null;
    int currentOpacity = 0, currentRadius = 0;
    /**
     * tempBitmap is the unrendered source; finalBitmap is the result with shape and opacity
     * applied, and it is the one passed on when saving.
     */
    Bitmap tempBitmap = null;
    Bitmap finalBitmap = null;
    PositionAdapter positionAdapter = null;
    ShapeAdapter shapeAdapter = null;


    /**
     * x and y hold the last computed overlay position in viewOverlay coordinates; imageRatioX and
     * imageRatioY hold the on-screen size of the video area from calculateRat.
     */
    float x = 0, y = 0, imageRatioX=0, imageRatioY=0;
    private File videoFile = null;
    private String selectedVideoPath = null;
    /**
     * Output path picked in parseData when a video arrives; onBackPressed returns it only if the
     * file exists by then.
     */
    private String savingPath = null;
    private String selectedImagePath = null;

    /**
     * On success, this shows the crop in the picker tile and records its path and pixel bounds. It
     * then loads the full bitmap as the new source and re-renders it with the current radius and
     * opacity. updateSizeNEW gets the current overlay width, so the width stays and the height
     * follows the new aspect ratio.
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImage = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            // Use the returned uri.
            Uri uriContent = result.getUriContent();
            ImageView imageView = findViewById(R.id.iv_add_change_image);
            imageView.setImageURI(uriContent);
            selectedImagePath = FileUtils.getFilePath(OverLayImageActivity.this, uriContent);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // With this flag decodeFile fills only outWidth and outHeight and allocates no pixels;
            // the full image is loaded separately below.
            bmOptions.inJustDecodeBounds = true;
            String photoPath = new File(uriContent.getPath()).getAbsolutePath();
            BitmapFactory.decodeFile(photoPath, bmOptions);
            bitmapW = bmOptions.outWidth;
            bitmapH = bmOptions.outHeight;
            try {
                finalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uriContent);
                // updateImageUI then reassigns finalBitmap to what Opacity.getFinalImage returns,
                // while tempBitmap keeps the cropped source for later re-renders.
                tempBitmap = finalBitmap;
                // Queues a re-fit of viewOverlay for the next draw pass, using the orientation
                // found so far.
                calculateRat(orientation);
                updateSizeNEW(imageOverlay.getWidth());
                updateImageUI(currentRadius, currentOpacity);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            // An error occurred.
            Exception exception = result.getError();
            Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    });

    /**
     * The result is 14 digits, year first, so file names sort in time order.
     */
    private static String getTimeStemp() {
        // The date and the 24-hour time, so an earlier save is not overwritten.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private final String CURRENT_RADIUS = "radius";
    private final String CURRENT_OPACITY = "opacity";
    private final String CURRENT_POSITION = "position";
    private final String CURRENT_BITMAP = "bitmap";
    private final String CURRENT_ORIENTATION = "orientation";

    /**
     * Order matters here. initIDs binds views and seeds selectedPositionText, tempBitmap and the
     * opacity before the init methods use them: updateImageUI needs tempBitmap and the switch in
     * updateSizeNEW needs a non-null label. updateSizeNEW(60) then places the default 60x60
     * overlay, which is square because no bitmap bounds are known yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_overlay);
        // setDefaultNightMode applies to the whole process, not only this screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        initIDs();
        initSize();
        initOpacity();
        initPosition();
        initShapeV3();
        updateSizeNEW(60);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * parseData runs only after the views are bound, because setUpVideo drives videoView. Radius 0
     * means square corners and 255 means fully opaque. The placeholder drawable stays shown until
     * an image is cropped.
     */
    private void initIDs() {
        tinyDB = new TinyDB(this);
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
        ivPosImage = findViewById(R.id.iv_sel_pos_img_main);
        storagePermissionUtil = new StoragePermissionUtil(this);
        overLayImageHandler = new OverLayImageHandler(this);
        parseData();
        currentRadius = 0;
        currentOpacity = 255;
        selectedPositionText = "Top Left";
        finalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_ch);
        tempBitmap = finalBitmap;
        imageOverlay.setImageBitmap(finalBitmap);
        Log.d("---init", "id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Only a "path" extra brings in a video; without it selectedVideoPath stays null and
     * onClickPickImage will not open the picker.
     */
    private void parseData() {
        if (getIntent() != null && getIntent().getStringExtra("path") != null) {
            selectedVideoPath = getIntent().getStringExtra("path");
            savingPath = getFilePath();
            videoFile = new File(selectedVideoPath);
            setUpVideo();
        }
    }

    /**
     * On API 30 and above this points into the shared Movies directory. Below that it uses a
     * Utils.FilePath folder under the external storage root, made with mkdir, which creates only
     * the last level. The "_logo.mp4" ending is what onClickSaveVideo later checks when it decides
     * to swap dimensions. Only a path is built here; no file is created.
     */
    public String getFilePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File moviesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            String fileName = getTimeStemp() + "_logo.mp4";
            File myFile = new File(moviesDirectory.toString(), fileName);
            return myFile.getAbsolutePath();
        }
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        String fileName = getTimeStemp() + "_logo.mp4";
        File myFile = new File(myDir.toString(), fileName);
        return myFile.getAbsolutePath();
    }

    /**
     * Clears every TinyDB entry. Result code 3 carries "filepath" only when the output file
     * exists, so the caller can tell whether a video was written.
     */
    @Override
    public void onBackPressed() {
        if (tinyDB != null)
            tinyDB.clear();
        if (savingPath != null && new File(savingPath).exists()) {
            Intent intent = new Intent();
            intent.putExtra("filepath", savingPath);
            setResult(3, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void initData() {
    }

    /**
     * Tapping a position looks up its label in the adapter's position_text and animates the
     * overlay there. Labels must match the switch cases in moveImageToPosition exactly; an
     * unmatched label leaves x and y at their previous values.
     */
    private void initPosition() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        PositionAdapter.PositionListener positionListener = new PositionAdapter.PositionListener() {
            @Override
            public void onClickPosition(int pos) {
                selectedPositionText = positionAdapter.position_text[pos];
                moveImageToPosition();
            }
        };
        positionAdapter = new PositionAdapter(OverLayImageActivity.this, positionListener);
        recyclerView.setAdapter(positionAdapter);
        positionAdapter.setDefSelect(0);

    }

    /**
     * Grid positions 0 to 3 map to 0, 25, 55 and 100 percent of the source width, which getRadius
     * halves; any other position gives radius 0. The width comes from tempBitmap, so the radius is
     * in source pixels, not on-screen pixels.
     */
    private void initShapeV3() {
        GridView gridview = findViewById(R.id.gridview_shape);
        shapeAdapter = new ShapeAdapter(OverLayImageActivity.this, new ShapeAdapter.ShapeListener() {
            @Override
            public void onClickShape(int position) {
                int radius = 0;
                if (position == 0) {
                    radius = getRadius(0, tempBitmap.getWidth());
                }else if (position == 1) {
                    radius = getRadius(25, tempBitmap.getWidth());
                }else if (position == 2) {
                    radius = getRadius(55, tempBitmap.getWidth());
                }else if (position == 3) {
                    radius = getRadius(100, tempBitmap.getWidth());
                }
                // The current opacity is passed back in, so picking a shape does not reset
                // transparency.
                updateImageUI(radius, currentOpacity);
            }
        });
        gridview.setAdapter(shapeAdapter);
        shapeAdapter.setDefault(0);
    }

    /**
     * A maximum of 155 keeps alpha at or above 100. Progress 0 matches the 255 set in initIDs, and
     * it is set before the listener is attached, so no callback fires. The direct updateImageUI
     * call renders the default image once.
     */
    private void initOpacity() {
        seekBarOpacity.setMax(100 + 55);
        seekBarOpacity.setProgress(0);
        updateImageUI(currentRadius, currentOpacity);
        seekBarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // progress 0..155 maps to alpha 255..100
                updateImageUI(currentRadius, 100 + 155 - i);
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
     * Integer math, multiplied before dividing: percent 25 with width 400 gives 100/2 = 50, and
     * percent 100 gives half the width, which on a square image rounds it into a circle.
     */
    private int getRadius(int percent, int width){
        return (percent * width / 100) / 2;
    }

    /**
     * The render always starts from tempBitmap, so repeated calls never compound opacity or
     * rounding. The stored values let later size or image changes re-apply the same look.
     */
    private void updateImageUI(int radius, int opacity) {
        currentRadius = radius;
        currentOpacity = opacity;
        finalBitmap = Opacity.getFinalImage(tempBitmap, radius, opacity);
        imageOverlay.setImageBitmap(finalBitmap);
    }

    /**
     * Ten steps from progress 0. Each step is relative to the overlay's current width, not an
     * absolute size.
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
                // each seekbar step grows or shrinks the overlay width by 20px
                int diff = Math.abs(i - previousProcess);
                if (previousProcess < i) {
                    updateSizeNEW(imageOverlay.getWidth() + (20 * diff));
                } else {
                    updateSizeNEW(imageOverlay.getWidth() - (20 * diff));
                }
                // Must be updated on every change, or the next delta is measured from a stale
                // step.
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
     * value is the new overlay width in pixels. With known bounds the height keeps the image's
     * aspect ratio: a 300x150 bitmap at value 100 gives height 50. Positions are computed from
     * these new sizes rather than getWidth, because getWidth and getHeight still report the old
     * layout until the next layout pass. The view is moved at once, without animation.
     */
    private void updateSizeNEW(int value) {
        int height, width;

        if (bitmapH > 0 && bitmapW > 0) {
            height = (bitmapH * value) / bitmapW;
            width = value;
            Log.d("===w//.......", String.valueOf(bitmapW));
            Log.d("===hwai...... ", String.valueOf(bitmapH));
            Log.d("===Imagewidth.....", String.valueOf(value));
            Log.d("===ImageHeight....", String.valueOf(height));
            Log.d("===imgOverlayWidth...", String.valueOf(imageOverlay.getWidth()));
            Log.d("===imgOverlayHEIGHT...", String.valueOf(imageOverlay.getHeight()));
            Log.d("===PreviewWidth...", String.valueOf(viewOverlay.getWidth()));
            Log.d("===PreviewHeight...", String.valueOf(viewOverlay.getHeight()));

            // New LayoutParams replace any rules the view had from its layout XML, leaving
            // placement to setX and setY.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(value, height);
            imageOverlay.setLayoutParams(params);
            imageOverlay.requestLayout();
            updateImageUI(currentRadius, currentOpacity);
        } else {
            height = value;
            width = value;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(value, value);
            imageOverlay.setLayoutParams(params);
            imageOverlay.requestLayout();
        }

        Log.d("===imgOverlayWidth.1..", String.valueOf(imageOverlay.getWidth()));
        Log.d("===imgOverlayHEIGHT.1..", String.valueOf(imageOverlay.getHeight()));

        float videoCenterX = 0, videoCenterY = 0;
        // A switch on a null String throws NullPointerException; initIDs sets a default label so
        // this never happens on the normal path.
        assert selectedPositionText != null;
        // Offsets are relative to viewOverlay's own size. For "Bottom Right" with viewOverlay
        // 1000x560, an overlay of 100x50 and padding 7, x = 1000-100-7 = 893 and y = 560-50-7 =
        // 503. An unmatched label keeps the previous x and y.
        switch (selectedPositionText) {
            case "Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = videoCenterX - (float) width / 2;
                y = videoCenterY - (float) height / 2;
                break;
            case "Top Left":
                x = padding;
                y = padding;
                break;
            case "Top Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                x = videoCenterX - (float) width / 2;
                y = padding;
                break;
            case "Top Right":
                videoCenterX = viewOverlay.getWidth();
                x = videoCenterX - (float) width - padding;
                y = padding;
                break;
            case "Bottom Left":
                videoCenterY = viewOverlay.getHeight();
                x = padding;
                y = videoCenterY - (float) height - padding;
                break;
            case "Bottom Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                videoCenterY = viewOverlay.getHeight();
                x = videoCenterX - (float) width / 2;
                y = videoCenterY - (float) height - padding;
                break;
            case "Bottom Right":
                videoCenterX = viewOverlay.getWidth();
                videoCenterY = viewOverlay.getHeight();
                x = videoCenterX - (float) width - padding;
                y = videoCenterY - (float) height - padding;
                break;
            case "Center Left":
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = padding;
                y = videoCenterY - (float) height / 2;
                break;
            case "Center Right":
                videoCenterX = viewOverlay.getWidth();
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = videoCenterX - (float) width - padding;
                y = videoCenterY - (float) height / 2;
                break;
        }
        Log.d("===x", String.valueOf(x));
        Log.d("===y", String.valueOf(y));
        imageOverlay.setX(x);
        imageOverlay.setY(y);
        updateImageUI(currentRadius, currentOpacity);


    }


    /**
     * Same anchor rules as updateSizeNEW, but the overlay's measured size is used, since it was
     * laid out earlier. The view moves over 500 ms, while x and y hold the target at once.
     */
    private void moveImageToPosition() {
        Log.d("===Image H", String.valueOf(imageOverlay.getHeight()));
        Log.d("===Image W", String.valueOf(imageOverlay.getWidth()));
        Log.d("===Video H", String.valueOf(videoHeight));
        Log.d("===Video W", String.valueOf(videoWidth));
        Log.d("===X", String.valueOf(videoView.getX()));
        Log.d("===Y", String.valueOf(videoView.getY()));

        float videoCenterX = 0, videoCenterY = 0;
        assert selectedPositionText != null;
        switch (selectedPositionText) {
            case "Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = videoCenterX - (float) imageOverlay.getWidth() / 2;
                y = videoCenterY - (float) imageOverlay.getHeight() / 2;
                break;
            case "Top Left":
                x = padding;
                y = padding;
                break;
            case "Top Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                x = videoCenterX - (float) imageOverlay.getWidth() / 2;
                y = padding;
                break;
            case "Top Right":
                videoCenterX = viewOverlay.getWidth();
                x = videoCenterX - (float) imageOverlay.getWidth() - padding;
                y = padding;
                break;
            case "Bottom Left":
                videoCenterY = viewOverlay.getHeight();
                x = padding;
                y = videoCenterY - (float) imageOverlay.getHeight() - padding;
                break;
            case "Bottom Center":
                videoCenterX = viewOverlay.getWidth() / 2.0f;
                videoCenterY = viewOverlay.getHeight();
                x = videoCenterX - (float) imageOverlay.getWidth() / 2;
                y = videoCenterY - (float) imageOverlay.getHeight() - padding;
                break;
            case "Bottom Right":
                videoCenterX = viewOverlay.getWidth();
                videoCenterY = viewOverlay.getHeight();
                x = videoCenterX - (float) imageOverlay.getWidth() - padding;
                y = videoCenterY - (float) imageOverlay.getHeight() - padding;
                break;
            case "Center Left":
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = padding;
                y = videoCenterY - (float) imageOverlay.getHeight() / 2;
                break;
            case "Center Right":
                videoCenterX = viewOverlay.getWidth();
                videoCenterY = viewOverlay.getHeight() / 2.0f;
                x = videoCenterX - (float) imageOverlay.getWidth() - padding;
                y = videoCenterY - (float) imageOverlay.getHeight() / 2;
                break;
        }
        Log.d("===Main X", String.valueOf(x));
        Log.d("===Main Y", String.valueOf(y));
        imageOverlay.animate().x(x).y(y).setDuration(500).start();
    }

    /**
     * fetchVideoInfo runs first on its own player to learn the dimensions. The prepared listener
     * seeks to 500 ms and pauses, so a still frame serves as the preview.
     */
    private void setUpVideo() {
        fetchVideoInfo(selectedVideoPath);
        videoView.setVideoPath(selectedVideoPath);
        videoView.start();

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(OverLayImageActivity.this, "Error", Toast.LENGTH_SHORT).show();
                // Returning false leaves the error unhandled, so VideoView goes on with its own
                // error handling after the toast.
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(500);
                videoView.pause();
            }
        });
    }

    /**
     * A second MediaPlayer is prepared synchronously on the calling thread. The size arrives
     * through the size-changed callback, where width below height means vertical and a square
     * video counts as horizontal. Any setup exception is only logged, leaving the dimensions at 0
     * and orientation empty.
     */
    private void fetchVideoInfo(String videoPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    videoDuration = mp.getDuration();
                    videoHeight = height;
                    videoWidth = width;

                    if (videoWidth < videoHeight) {
                        orientation = "vertical";
                    } else orientation = "horizontal";
                    Log.e("TAG orientation==", orientation);

                    Log.d("handw", "width :" + videoWidth + "Height :" + videoHeight);

                    // fit the overlay area to the video resolution
                    calculateRat(orientation);
                    // The player was only needed for these facts.
                    mp.release();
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
     * Shows crop guidelines, allows multi-touch, and asks for the highest output compression
     * quality; the result comes back in cropImage.
     */
    private void startCropImageActivity(Uri mSourceImageUri) {
        CropImageOptions options = new CropImageOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        options.multiTouchEnabled = true;
        options.outputCompressQuality = 100;
        CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(mSourceImageUri, options);
        cropImage.launch(cropImageContractOptions);
    }

    /**
     * Restricts the picker to images, and only opens it once a video path is known.
     */
    public void onClickPickImage(View view) {
        if (selectedVideoPath != null) {
            pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        } else {
            Toast.makeText(this, "Please Select any video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same directory rules as getFilePath but returns only the directory.
     */
    public String getFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File moviesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            return moviesDirectory.toString();
        }
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        return myDir.toString();


    }

    /**
     * The empty result set here is replaced inside onBackPressed whenever the output file already
     * exists.
     */
    public void onClickBackPress(View view) {
        setResult(3, new Intent());
        onBackPressed();
    }


    /**
     * The save icon is made unclickable first so a second tap cannot start another run. Dimensions
     * come from the file's metadata, not from the player callback.
     */
    public void onClickSaveVideo(View view) {

        findViewById(R.id.iv_save).setClickable(false);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(selectedVideoPath);
        int width, height;
        if(orientation.compareTo("horizontal")==0) {
            width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }else {
            // videos produced by this app report swapped dimensions in portrait
            String videoPath = selectedVideoPath.substring(selectedVideoPath.lastIndexOf('/') + 1);
            // Matches the "_logo.mp4" names built by getFilePath and the "AddTheme" prefix; for
            // these files the width and height metadata are read swapped.
            if (videoPath.startsWith("AddTheme") || videoPath.endsWith("logo.mp4")) {
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                width = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
        }

        try {
            // release is declared to throw IOException, which is rethrown unchecked here.
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Log.d("handw", "width :" + width + "Height :" + height);

        // scale the overlay's on-screen position and size to video pixels
        float newX = 0, newY = 0;
        int new_width = 0, new_height = 0;
        // Horizontal example: a 1920x1080 video shown in a 960x540 viewOverlay with the overlay at
        // x=100, sized 100x50, gives newX 200, new_width 200 and new_height 100. The other branch
        // scales X and width by height, and Y and height by width.
        if(orientation.compareTo("horizontal")==0) {
            newX = width * imageOverlay.getX() / viewOverlay.getWidth();
            newY = height * imageOverlay.getY() / viewOverlay.getHeight();
            new_width = (int) ((float) (width * imageOverlay.getWidth()) / viewOverlay.getWidth());
            new_height = (int) ((float) (height * imageOverlay.getHeight()) / viewOverlay.getHeight());
        }else{
            newX = height * imageOverlay.getX() / viewOverlay.getWidth();
            newY = width * imageOverlay.getY() / viewOverlay.getHeight();
            new_width = (int) ((float) (height * imageOverlay.getWidth()) / viewOverlay.getWidth());
            new_height = (int) ((float) (width * imageOverlay.getHeight()) / viewOverlay.getHeight());
        }
        Log.d("===new wi", String.valueOf(new_width));
        Log.d("===new he", String.valueOf(new_height));
        // configure must run before executeV2. It hands over the rendered finalBitmap and the
        // chosen output path.
        overLayImageHandler.configure(newX, newY, videoFile, selectedImagePath, new_height, new_width, finalBitmap, savingPath);
        overLayImageHandler.executeV2();

    }


    /**
     * The work is deferred to the next pre-draw, when viewPlayer has a real size; the listener
     * removes itself on its first run. It uses the orientation parameter, which shadows the field.
     * Returning true lets that draw go ahead.
     */
    private void calculateRat(String orientation) {
        ViewTreeObserver obv = viewPlayer.getViewTreeObserver();
        obv.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Re-fetches the observer instead of using obv, because removing a listener from
                // an observer that is no longer alive throws IllegalStateException.
                if (viewPlayer.getViewTreeObserver().isAlive()) {
                    viewPlayer.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                float ImageHeightRatio, ImageWidthRatio;
                ImageHeightRatio = videoHeight;
                ImageWidthRatio = videoWidth;

                float newImageWidth, newImageHeight;
                assert (orientation != null);
                // Vertical fits the player's height and centers horizontally. A 1080x600 player
                // and a 720x1280 video give ratio 0.46875, width 337 and posX 540-168.75 = 371.25.
                if (orientation.compareTo("vertical") == 0) {
                    ratio = (float) viewPlayer.getHeight() / (float) videoHeight;
                    Log.d("===ratio", String.valueOf(ratio));
                    newImageWidth = ImageWidthRatio * ratio;
                    imageRatioX = newImageWidth;
                    imageRatioY = viewPlayer.getHeight();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) newImageWidth, viewPlayer.getHeight());
                    float posX = (viewPlayer.getWidth() / 2.0f) - newImageWidth / 2;
                    viewOverlay.setX(posX);
                    viewOverlay.setY(0);
                    viewOverlay.setLayoutParams(params);
                    viewOverlay.requestLayout();

                } else {
                    // Horizontal fits the player's width. A 1080x600 player and a 1920x1080 video
                    // give ratio 0.5625 and height 607.5.
                    ratio = (float) viewPlayer.getWidth() / (float) videoWidth;
                    newImageHeight = ImageHeightRatio * ratio;
                    imageRatioY = newImageHeight;
                    imageRatioX = viewPlayer.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewPlayer.getWidth(), (int) newImageHeight);
                    viewOverlay.setX(0);
                    // Math.abs keeps the offset non-negative when the fitted area is taller than
                    // the player: here |300-303.75| = 3.75.
                    float posY = Math.abs((viewPlayer.getHeight() / 2.0f) - newImageHeight / 2);
                    viewOverlay.setY(posY);
                    viewOverlay.setLayoutParams(params);
                    viewOverlay.requestLayout();
                }

                return true;
            }
        });
    }

}
