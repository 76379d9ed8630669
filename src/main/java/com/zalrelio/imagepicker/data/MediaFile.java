package com.zalrelio.imagepicker.data;

/**
 * One image found by the media scan.
 */
public class MediaFile {

    private String path;

    public MediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
