/*
 * Replacement for the EpMedia video editor (VideoHandle, not served): the app hands it ffmpeg
 * command lines and filters, and it runs them with the ffmpeg program of this machine
 * (Debian's ffmpeg). Only the members the app calls.
 */
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs ffmpeg on a worker thread and reports to the listener on the main thread. */
public class EpEditor {

    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Runs an ffmpeg command line (its words split on spaces); duration in microseconds. */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        for (String word : cmd.trim().split(" +")) args.add(word);
        run(args, null, duration, listener);
    }

    /** Applies the video's filters, then lays each image over it, into the output path. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", video.videoPath));
        for (EpDraw draw : video.draws) args.addAll(Arrays.asList("-i", draw.picPath));
        StringBuilder graph = new StringBuilder("[0:v]");
        // EpMedia's own ffmpeg spelled a filled drawbox "t=max"; Debian's ffmpeg spells it "t=fill".
        String filters = String.join(",", video.filters).replace(":t=max", ":t=fill");
        graph.append(filters.isEmpty() ? "null" : filters).append("[v0]");
        for (int i = 0; i < video.draws.size(); i++) {
            EpDraw draw = video.draws.get(i);
            graph.append(";[").append(i + 1).append(":v]scale=").append(draw.width).append(':').append(draw.height)
                    .append("[i").append(i + 1).append("];[v").append(i).append("][i").append(i + 1)
                    .append("]overlay=").append(draw.x).append(':').append(draw.y).append("[v").append(i + 1).append(']');
        }
        args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v" + video.draws.size() + "]",
                "-map", "0:a?", "-preset", "ultrafast", output.outPath));
        run(args, output.outPath, 0, listener);
    }

    private static void run(List<String> args, String outPath, long duration, OnEditorListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin"));
            command.addAll(args);
            boolean ok;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                double total = duration > 1 ? duration / 1_000_000.0 : 0;
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    while (m.find()) {
                        double seconds = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                                + Double.parseDouble(m.group(4));
                        if (m.group(1).startsWith("Duration")) {
                            if (total == 0) total = seconds;
                        } else if (total > 0) {
                            float progress = (float) Math.min(1, seconds / total);
                            main.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                ok = process.waitFor() == 0;
            } catch (Exception e) {
                ok = false;
            }
            if (!ok && outPath != null) new File(outPath).delete();
            boolean success = ok;
            main.post(() -> {
                if (success) listener.onSuccess();
                else listener.onFailure();
            });
        }).start();
    }
}
