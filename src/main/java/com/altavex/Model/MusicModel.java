/*
 * Plain holder pairing a title string with a music string, set and read without checks.
 */
package com.altavex.Model;

public class MusicModel {
    String title;
    String music;

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
