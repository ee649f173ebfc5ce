/*
 * Replaces CameraView in tests with a plain FrameLayout that records the grid and facing it is
 * given and fakes recording. takeVideo writes the target file at once and tells listeners that
 * recording started. stopVideo then posts onVideoRecordingEnd and onVideoTaken to the main looper,
 * so a test sees them only after idling it. Listeners are kept in the order added.
 */
package com.altavex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The test-side camera: a device the JVM does not have. takeVideo writes the file it is given
 * and stopVideo reports onVideoTaken, as the camera would.
 */
@Implements(CameraView.class)
public class ShadowCameraView extends ShadowViewGroup {
    @RealObject
    private CameraView realView;
    private final List<CameraListener> listeners = new ArrayList<>();
    /**
     * The file being recorded; non-null exactly between takeVideo and stopVideo, which is what
     * isTakingVideo reports.
     */
    private File video;
    /**
     * Public so tests can check what the app set.
     */
    public Grid grid;
    public Facing facing;

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }

    @Implementation
    protected void onAttachedToWindow() {
        // Runs View's own onAttachedToWindow directly, skipping CameraView's override, so the view
        // attaches like any other.
        reflector(ViewReflector.class, realView).onAttachedToWindow();
    }

    @Implementation
    protected void onDetachedFromWindow() {
        reflector(ViewReflector.class, realView).onDetachedFromWindow();
    }

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measured as a FrameLayout, again skipping CameraView's override.
        reflector(FrameLayoutReflector.class, realView).onMeasure(widthSpec, heightSpec);
    }

    @Implementation
    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    /**
     * This method, close and destroy do nothing, so no camera session is opened or closed.
     */
    @Implementation
    public void open() {
    }

    @Implementation
    public void close() {
    }

    @Implementation
    public void destroy() {
    }

    @Implementation
    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    @Implementation
    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    @Implementation
    public void setMode(Mode mode) {
    }

    @Implementation
    public void setVideoMaxDuration(int millis) {
    }

    @Implementation
    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    @Implementation
    public void removeCameraListener(CameraListener listener) {
        listeners.remove(listener);
    }

    @Implementation
    public void takeVideo(File file) {
        try (FileWriter out = new FileWriter(file)) {
            out.write("recorded video");
        } catch (IOException e) {
            // takeVideo declares no checked exception, so a write failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        video = file;
        // Iterates a copy so a listener may add or remove listeners during the call; the start
        // callback runs on the caller's thread.
        for (CameraListener listener : new ArrayList<>(listeners)) listener.onVideoRecordingStart();
    }

    @Implementation
    public boolean isTakingVideo() {
        return video != null;
    }

    @Implementation
    public void stopVideo() {
        if (video == null) return;
        // VideoResult's nested Stub is loaded by name, given the file and passed to the
        // VideoResult constructor, all by reflection.
        Object stub = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.otaliastudios.cameraview.VideoResult$Stub"));
        ReflectionHelpers.setField(stub, "file", video);
        VideoResult result = ReflectionHelpers.callConstructor(VideoResult.class,
                ReflectionHelpers.ClassParameter.from(stub.getClass(), stub));
        // Cleared before posting, so isTakingVideo is false as soon as stopVideo returns, and a
        // second stopVideo does nothing.
        video = null;
        // Posted to the main looper: each listener in turn hears end, then taken.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onVideoRecordingEnd();
                listener.onVideoTaken(result);
            }
        });
    }

    @ForType(View.class)
    interface ViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindow();
    }

    @ForType(FrameLayout.class)
    interface FrameLayoutReflector {
        @Direct
        void onMeasure(int widthSpec, int heightSpec);
    }
}
