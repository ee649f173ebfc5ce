package com.altavex.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's settings, kept in SharedPreferences. Where a setter is named differently from its
 * getter (setMirrorPos/getMirrorMode, setPreTimerTime/getPreTime, setTextSped/getTextSpeed,
 * setAccessToken/getToken) both use the same key.
 */
public class PrefManager {

    private static final String PREF_NAME = "teleprompter_pref";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void put(String key, Object value) {
        SharedPreferences.Editor editor = pref.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    /** Counts the recordings previewed; true on every fifth, when the rate prompt may show. */
    public boolean addVideoCounter() {
        int count = pref.getInt("videoCounter", 0) + 1;
        put("videoCounter", count);
        return count % 5 == 0;
    }

    public boolean getRateDialog() { return pref.getBoolean("rateDialog", true); }
    public void setCancel(boolean show) { put("rateDialog", show); }

    public boolean getAutostopRecording() { return pref.getBoolean("autostop", false); }
    public void setAutostopRecording(boolean value) { put("autostop", value); }

    /** 0 is a black background behind the text, 1 a white one. */
    public int getBackgroundwhite() { return pref.getInt("backgroundWhite", 0); }
    public void setBackgroundwhite(int value) { put("backgroundWhite", value); }

    /** 0 is the front camera, 1 the back one. */
    public int getCamerafacingFront() { return pref.getInt("cameraFacing", 0); }
    public void setCamerafacingFront(int value) { put("cameraFacing", value); }

    /** True once the first-run intro has been seen. */
    public boolean getFirstTime() { return pref.getBoolean("firstTime", false); }
    public void setFirstTime(boolean value) { put("firstTime", value); }

    public int getFontSize() { return pref.getInt("fontSize", 30); }
    public void setFontSize(int value) { put("fontSize", value); }

    /** An index into Util/Fonts. */
    public int getFonttype() { return pref.getInt("fontType", 0); }
    public void setFonttype(int value) { put("fontType", value); }

    /** One of the grid labels: "Off", "3*3" or "4*4". */
    public String getGrid() { return pref.getString("grid", "Off"); }
    public void setGrid(String value) { put("grid", value); }

    /** The id of the script last opened on the details screen. */
    public int getID() { return pref.getInt("detailScreenId", 0); }
    public void setDetailScreenID(int value) { put("detailScreenId", value); }

    /** 1 shows the text as it is, 0 mirrors it. */
    public int getMirrorMode() { return pref.getInt("mirror", 1); }
    public void setMirrorPos(int value) { put("mirror", value); }

    /** One of the pre-timer labels, whole seconds. */
    public String getPreTime() { return pref.getString("preTime", "0"); }
    public void setPreTimerTime(String value) { put("preTime", value); }

    public boolean getPurchaseStatus() { return pref.getBoolean("purchased", false); }
    public void setPurchaseStatus(boolean value) { put("purchased", value); }

    public String getTitleStyle() { return pref.getString("titleStyle", ""); }
    public void setTitleStyle(String value) { put("titleStyle", value); }

    public String getSubtitleStyle() { return pref.getString("subtitleStyle", ""); }
    public void setSubtitleStyle(String value) { put("subtitleStyle", value); }

    public int getTextColor() { return pref.getInt("textColor", Color.WHITE); }
    public void setTextColor(int value) { put("textColor", value); }

    /** A speed level, an index into the recorders' 17-entry speed tables (1..16). */
    public int getTextSpeed() { return pref.getInt("textSpeed", 5); }
    public void setTextSped(int value) { put("textSpeed", value); }

    /** The Dropbox access token, or null. */
    public String getToken() { return pref.getString("dropboxToken", null); }
    public void setAccessToken(String value) { put("dropboxToken", value); }

    /** The text background's alpha 0..255, or -1 when none is stored. */
    public int getTransparency() { return pref.getInt("transparency", -1); }
    public void setTransparency(int value) { put("transparency", value); }

    public String getWidgetScript() { return pref.getString("widgetScript", ""); }
    public void setWidgetScript(String value) { put("widgetScript", value); }
}
