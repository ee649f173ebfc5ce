/*
 * Replacement for the EpMedia video editor (VideoHandle, not served): the app hands it ffmpeg
 * command lines and filters, and it runs them with the ffmpeg program of this machine
 * (Debian's ffmpeg). Only the members the app calls.
 */
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    /** Progress from 0 to 1. */
    void onProgress(float progress);
}
