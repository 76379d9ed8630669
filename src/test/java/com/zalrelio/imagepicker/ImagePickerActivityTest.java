package com.zalrelio.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrelio.imagepicker.manager.SelectionManager;

import net.quatenex.zerobook_android.util.GlideLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** The device's MediaStore as the test fills it: rows put in by insert, read by query. */
    public static class FakeMediaProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            if ((MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sortOrder)) {
                Collections.sort(sorted, new Comparator<ContentValues>() {
                    @Override
                    public int compare(ContentValues a, ContentValues b) {
                        return Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED),
                                a.getAsLong(MediaStore.Images.Media.DATE_ADDED));
                    }
                });
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void putImage(String path, String bucketId, String bucketName, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void picksAnImageFromTheMediaStoreAndReturnsItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY);
        putImage("/sdcard/DCIM/Camera/a.jpg", "1", "Camera", 100);
        putImage("/sdcard/Pictures/Screenshots/b.png", "2", "Screenshots", 200);
        putImage("/sdcard/DCIM/Camera/c.jpg", "1", "Camera", 300);
        SelectionManager.getInstance().setImageLoader(new GlideLoader());

        Intent intent = new Intent(app, ImagePickerActivity.class).putExtra("maxCount", 3);
        ActivityController<ImagePickerActivity> controller =
                Robolectric.buildActivity(ImagePickerActivity.class, intent).setup();
        ImagePickerActivity activity = controller.get();

        // The scan runs on the picker's executor and hands its result back to the main thread.
        RecyclerView grid = activity.findViewById(R.id.rv_image_picker);
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Newest first: c, b, a. Check b.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
        holder.itemView.findViewById(R.id.cb_image_picker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View commit = activity.findViewById(R.id.tv_actionBar_commit);
        assertTrue(commit.isEnabled());
        commit.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/Pictures/Screenshots/b.png"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_images"));
        // The selection is cleared for the next picker.
        assertEquals(0, SelectionManager.getInstance().getAllSelectPaths().size());
    }
}
