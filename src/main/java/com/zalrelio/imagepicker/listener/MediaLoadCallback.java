package com.zalrelio.imagepicker.listener;

import com.zalrelio.imagepicker.data.MediaFolder;

import java.util.List;

/**
 * Receives the result of a media scan. Called on the scanning thread, not the UI thread.
 */
public interface MediaLoadCallback {

    void loadMediaSuccess(List<MediaFolder> mediaFolderList);
}
