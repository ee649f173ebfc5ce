package com.altavex;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The test-side microphone: a device the JVM does not have. The recorder writes its output file
 * when stopped (stopped before it started, it throws, as the device's does) and reports the level
 * the test sets; a test can make prepare fail and count the recorders not yet released.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone {
    public static int level;
    public static boolean failPrepare;
    public static int unreleased;
    private String outputFile;
    private boolean started;

    @Implementation
    protected void __constructor__() {
        unreleased++;
    }

    @Implementation
    protected void setAudioSource(int source) {
    }

    @Implementation
    protected void setOutputFormat(int format) {
    }

    @Implementation
    protected void setAudioEncoder(int encoder) {
    }

    @Implementation
    protected void setOutputFile(String path) {
        outputFile = path;
    }

    @Implementation
    protected void prepare() throws IOException {
        if (failPrepare) throw new IOException("no microphone");
    }

    @Implementation
    protected void start() {
        started = true;
    }

    @Implementation
    protected void stop() {
        if (!started) throw new IllegalStateException("stop before start");
        try (FileWriter out = new FileWriter(outputFile)) {
            out.write("recorded audio");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
        unreleased--;
    }

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }
}
