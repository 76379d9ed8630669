package com.zalrelio.imagepicker.data;

import java.util.List;

/**
 * An album: a folder name and the images in it, newest first.
 */
public class MediaFolder {

    private String folderName;
    private List<MediaFile> mediaFileList;

    public MediaFolder(String folderName, List<MediaFile> mediaFileList) {
        this.folderName = folderName;
        this.mediaFileList = mediaFileList;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<MediaFile> getMediaFileList() {
        return mediaFileList;
    }
}
