/*
 * Replacement for the EpMedia video editor (VideoHandle, not served): the app hands it ffmpeg
 * command lines and filters, and it runs them with the ffmpeg program of this machine
 * (Debian's ffmpeg). Only the members the app calls.
 */
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

/** A video with the filters and image overlays to apply to it. */
public class EpVideo {
    final String videoPath;
    final List<String> filters = new ArrayList<>();
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public EpVideo addFilter(String filter) {
        filters.add(filter);
        return this;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }
}
