package com.zalrelio.imagepicker.task;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalrelio.imagepicker.R;
import com.zalrelio.imagepicker.data.MediaFile;
import com.zalrelio.imagepicker.data.MediaFolder;
import com.zalrelio.imagepicker.listener.MediaLoadCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the device's images through the MediaStore, newest first, and hands the albums to the
 * callback: first one holding every image, then one per folder in order of its newest image.
 * An empty scan hands over an empty list.
 */
public class ImageLoadTask implements Runnable {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    private Context mContext;
    private MediaLoadCallback mMediaLoadCallback;

    public ImageLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        // The application context keeps a finished activity from being held by a running scan.
        mContext = context.getApplicationContext();
        mMediaLoadCallback = mediaLoadCallback;
    }

    @Override
    public void run() {
        List<MediaFile> allFiles = new ArrayList<>();
        Map<String, MediaFolder> folders = new LinkedHashMap<>();

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathIndex);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    MediaFile mediaFile = new MediaFile(path);
                    allFiles.add(mediaFile);

                    String bucketId = cursor.getString(bucketIdIndex);
                    MediaFolder folder = folders.get(bucketId);
                    if (folder == null) {
                        folder = new MediaFolder(cursor.getString(bucketNameIndex), new ArrayList<MediaFile>());
                        folders.put(bucketId, folder);
                    }
                    folder.getMediaFileList().add(mediaFile);
                }
            } finally {
                cursor.close();
            }
        }

        List<MediaFolder> mediaFolderList = new ArrayList<>();
        if (!allFiles.isEmpty()) {
            mediaFolderList.add(new MediaFolder(mContext.getString(R.string.image_picker_all_images), allFiles));
            mediaFolderList.addAll(folders.values());
        }
        mMediaLoadCallback.loadMediaSuccess(mediaFolderList);
    }
}
