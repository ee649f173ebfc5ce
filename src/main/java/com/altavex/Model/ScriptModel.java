/*
 * A plain data holder for a script, with getters and setters and no logic; the recordings list is
 * held by reference, so later changes to a list passed to setArrayList show through getArrayList.
 */
package com.altavex.Model;

import java.util.ArrayList;

/**
 * One script of the list: its id, heading, text and recordings.
 */
public class ScriptModel {
    int scriptId;
    String textHeading;
    String textContent;
    /**
     * Null until setArrayList is called.
     */
    ArrayList<Video> arrayList;

    public int getScriptId() {
        return scriptId;
    }

    public void setScriptId(int scriptId) {
        this.scriptId = scriptId;
    }

    public String getTextHeading() {
        return textHeading;
    }

    public void setTextHeading(String textHeading) {
        this.textHeading = textHeading;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public ArrayList<Video> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<Video> arrayList) {
        this.arrayList = arrayList;
    }
}
