package com.altavex;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileWriter;
import java.io.IOException;

/**
 * The test-side microphone: a device the JVM does not have. The recorder writes its output file
 * when stopped and reports the level the test sets; a test can make prepare fail.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone {
    public static int level;
    public static boolean failPrepare;
    private String outputFile;

    @Implementation
    protected void __constructor__() {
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
    }

    @Implementation
    protected void stop() {
        try (FileWriter out = new FileWriter(outputFile)) {
            out.write("recorded audio");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
    }

    @Implementation
    protected int getMaxAmplitude() {
        return level;
    }
}
