/*
 * Keeps an in-memory list of per-script recording records in static fields and mirrors it to the
 * "recordings" SharedPreferences as one JSON string. The constructor sets the store and loads the
 * list, and every method that changes the list ends with save, which rewrites the whole JSON.
 * Before any construction, changes stay in memory only, because save returns early. The class also
 * builds Video records from files, formats durations and writes a bitmap to a cache file.
 */
package com.altavex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.altavex.Model.ScriptDetailsModel;
import com.altavex.Model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The recordings of each script: one ScriptDetailsModel per script id, holding its Video list and
 * the number of its last recording. The list is kept in SharedPreferences, so it outlives the
 * process; {@code new Utils(context)} loads it.
 */
public class Utils {

    /** The folder, under Movies, Music or the storage root, that recordings go to. */
    public static String FilePath = "Teleprompter";
    /** The rewarded ad unit that unlocks "add logo" for users who have not purchased. */
    public static String adMobReward = "rewarded-add-logo";

    /**
     * Static, so all callers share one list; constructing again reloads it and replaces the list
     * object that earlier getArratlist callers hold.
     */
    private static SharedPreferences store;
    private static ArrayList<ScriptDetailsModel> arrayList;

    public Utils(Context context) {
        store = context.getApplicationContext().getSharedPreferences("recordings", Context.MODE_PRIVATE);
        arrayList = load();
    }

    /**
     * Returns the live list itself; changes made through it are stored only at the next save.
     */
    public static ArrayList<ScriptDetailsModel> getArratlist() {
        return arrayList;
    }

    /**
     * Linear search by id; null when the id is absent or nothing is loaded.
     */
    private static ScriptDetailsModel find(int id) {
        if (arrayList != null)
            for (ScriptDetailsModel model : arrayList)
                if (model.getId() == id) return model;
        return null;
    }

    public static void addintoarraylist(long id) {
        if (arrayList == null) arrayList = new ArrayList<>();
        // An id already present is left alone, keeping its recordings and counter.
        if (find((int) id) != null) return;
        ScriptDetailsModel model = new ScriptDetailsModel();
        model.setId((int) id);
        // A fresh list, so addlistinarraylist can add to it directly.
        model.setArrayList(new ArrayList<>());
        arrayList.add(model);
        save();
    }

    public static void deleteonarraylist(int id) {
        ScriptDetailsModel model = find(id);
        if (model != null) {
            arrayList.remove(model);
            save();
        }
    }

    public static void addlistinarraylist(int id, Video video) {
        // Ensures the record exists, so find below cannot return null.
        addintoarraylist(id);
        ScriptDetailsModel model = find(id);
        model.getArrayList().add(video);
        // The counter rises with each added video and is never lowered when recordings are
        // removed, so name numbers are not reused.
        model.setSetLastRecordedVideoName(model.getSetLastRecordedVideoName() + 1);
        save();
    }

    /** The script's recordings, an empty list for a script with none. */
    public static ArrayList<Video> getVideoList(int id) {
        ScriptDetailsModel model = find(id);
        // May return the stored list itself, so adding to it changes the record without saving.
        return model == null || model.getArrayList() == null ? new ArrayList<>() : model.getArrayList();
    }

    /** Drops the recordings whose file is gone, and stores the list that is left. */
    public static ArrayList<Video> CheckExistorNot(ArrayList<Video> list, int id) {
        ArrayList<Video> existing = new ArrayList<>();
        for (Video video : list)
            if (new File(video.getVideopath()).exists()) existing.add(video);
        ScriptDetailsModel model = find(id);
        // Saves only when something was dropped; a script with no record still gets the filtered
        // list back.
        if (model != null && existing.size() != list.size()) {
            model.setArrayList(existing);
            save();
        }
        return existing;
    }

    /** The number the script's next recording is named with. */
    public static int getRecordedlastVideoCount(int id) {
        ScriptDetailsModel model = find(id);
        // 1 for an unknown script, otherwise one past the stored number.
        return model == null ? 1 : model.getSetLastRecordedVideoName() + 1;
    }

    /**
     * Every video in every script with the old path gets the new path and file name; save runs
     * even when nothing matched.
     */
    public static void updateEditedVideo(String oldPath, String newPath) {
        if (arrayList == null) return;
        for (ScriptDetailsModel model : arrayList)
            for (Video video : model.getArrayList())
                if (video.getVideopath().equals(oldPath)) {
                    video.setVideopath(newPath);
                    video.videoname = new File(newPath).getName();
                }
        save();
    }

    public static Video getVideomodel(File file) {
        String date = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(file.lastModified()));
        // Size in mebibytes with two decimals, e.g. 5,242,880 bytes gives "5.00 MB"; Locale.US
        // keeps the dot as the decimal mark.
        String size = String.format(Locale.US, "%.2f MB", file.length() / (1024f * 1024f));
        String duration = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds; when it is missing, the duration stays
            // empty.
            if (millis != null) duration = getmilitominute(Integer.parseInt(millis));
            retriever.release();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        return new Video(file.getName(), size, file.getAbsolutePath(), date, duration);
    }

    /** Milliseconds as "mm:ss". */
    public static String getmilitominute(int millis) {
        int seconds = millis / 1000;
        // Minutes are not capped at 59, e.g. 3,725,000 ms is 3725 s, giving "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static File saveBitmapToTempFile(Context context, Bitmap bitmap) throws IOException {
        // Each call creates a new uniquely named file in the cache directory, which is not deleted
        // here.
        File file = File.createTempFile("logo_", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect on lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static ArrayList<ScriptDetailsModel> load() {
        ArrayList<ScriptDetailsModel> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so a first run loads an empty list.
            JSONArray scripts = new JSONArray(store.getString("scripts", "[]"));
            for (int i = 0; i < scripts.length(); i++) {
                JSONObject script = scripts.getJSONObject(i);
                ScriptDetailsModel model = new ScriptDetailsModel();
                model.setId(script.getInt("id"));
                model.setSetLastRecordedVideoName(script.getInt("last"));
                ArrayList<Video> videos = new ArrayList<>();
                JSONArray items = script.getJSONArray("videos");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject v = items.getJSONObject(j);
                    videos.add(new Video(v.getString("name"), v.getString("size"), v.getString("path"),
                            v.getString("date"), v.getString("duration")));
                }
                model.setArrayList(videos);
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void save() {
        // Before the constructor runs there is nowhere to write, so changes stay in memory.
        if (store == null) return;
        JSONArray scripts = new JSONArray();
        try {
            for (ScriptDetailsModel model : arrayList) {
                JSONArray videos = new JSONArray();
                for (Video video : model.getArrayList())
                    videos.put(new JSONObject().put("name", video.getVideoname()).put("size", video.getASize())
                            .put("path", video.getVideopath()).put("date", video.getDate())
                            .put("duration", video.getADuration()));
                scripts.put(new JSONObject().put("id", model.getId())
                        .put("last", model.getSetLastRecordedVideoName()).put("videos", videos));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes in the background; until then the in-memory list is what readers see.
        store.edit().putString("scripts", scripts.toString()).apply();
    }
}
