/*
 * Holds one video's name, size, path, date and duration as strings fixed by the constructor.
 * album_id and uri are public fields the constructor leaves null, and only the path has a setter.
 */
package com.altavex.Model;

import android.net.Uri;

public class Video {
    public String videoname;
    public String Videopath;
    public  String ASize;
    public String Date;
    public Long album_id;
    public Uri uri;
    public String ADuration;



    /**
     * Argument order differs from field order: size comes second and path third.
     */
    public Video(String videoname,String size,String path,String date,String duration)
    {
      this.videoname = videoname;
      this.ASize=size;
      this.Videopath =path;
      this.Date =date;
      this.ADuration=duration;

    }

    public String getADuration() {
        return ADuration;
    }

    public String getASize() {return ASize;}

    public String getVideoname() {
        return videoname;
    }

    public String getVideopath() {
        return Videopath;
    }

    public String getDate() {
        return Date;
    }

    public Long getAlbum_id() {
        return album_id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setVideopath(String videopath) {
        this.Videopath = videopath;
    }
}
