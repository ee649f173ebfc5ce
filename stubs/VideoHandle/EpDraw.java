/*
 * Replacement for the EpMedia video editor (VideoHandle, not served): the app hands it ffmpeg
 * command lines and filters, and it runs them with the ffmpeg program of this machine
 * (Debian's ffmpeg). Only the members the app calls.
 */
package VideoHandle;

/** An image laid over the video: scaled to width x height, its top left corner at x, y. */
public class EpDraw {
    final String picPath;
    final int x, y, width, height;

    public EpDraw(String picPath, int x, int y, int width, int height, boolean animated) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
