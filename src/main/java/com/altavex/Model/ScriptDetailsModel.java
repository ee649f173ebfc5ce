/*
 * Mutable holder for one script's details: an int id, a heading, content text, a list of Video
 * entries and an int set through setSetLastRecordedVideoName. Setters store values without checks.
 */
package com.altavex.Model;

import java.util.ArrayList;

public class ScriptDetailsModel {
    int id;
    String contantHeading;
    String contantdata;
    /**
     * Stored and returned as the same list reference, so changes made by the caller show here; it
     * is null until setArrayList is called.
     */
    ArrayList<Video> arrayList;
    int setLastRecordedVideoName;

    public int getSetLastRecordedVideoName() {
        return setLastRecordedVideoName;
    }

    public void setSetLastRecordedVideoName(int setLastRecordedVideoName) {
        this.setLastRecordedVideoName = setLastRecordedVideoName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContantHeading(String contantHeading) {
        this.contantHeading = contantHeading;
    }

    public void setContantdata(String contantdata) {
        this.contantdata = contantdata;
    }

    public void setArrayList(ArrayList<Video> arrayList) {
        this.arrayList = arrayList;
    }

    public ArrayList<Video> getArrayList() {
        return arrayList;
    }

    public String getContantdata() {
        return contantdata;
    }

    public String getContantHeading() {
        return contantHeading;
    }
}
