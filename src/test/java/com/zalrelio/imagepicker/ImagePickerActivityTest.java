/*
 * Tests the image picker under Robolectric against a fake media store, with no device gallery
 * involved. open registers FakeMediaProvider for the MediaStore authority, inserts three pictures
 * in two albums, sets the image loader on the shared SelectionManager, starts the picker with a
 * maxCount extra and pumps the main looper until the grid fills. check lays the grid out and
 * clicks one cell's checkbox. Each test then drives commit, the album popup, preview or back, and
 * asserts on the result intent, toasts and SelectionManager. That singleton outlives a test, so
 * every test ends by asserting it is empty or by emptying it.
 */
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrelio.imagepicker.manager.SelectionManager;

import net.quatenex.zerobook_android.util.GlideLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** The device's MediaStore as the test fills it: rows put in by insert, read by query, each table apart. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Keyed by the exact Uri with no URI matching, so only the table Uri itself finds rows; a
         * Uri with an appended row id queries an empty table.
         */
        private final Map<Uri, List<ContentValues>> tables = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The table is created on its first insert.
            List<ContentValues> rows = tables.computeIfAbsent(uri, u -> new ArrayList<>());
            // Stores a copy, so later changes to the caller's ContentValues do not alter the
            // stored row.
            rows.add(new ContentValues(values));
            // The returned Uri ends in the row's 1-based position: the third insert into the
            // images table returns that Uri plus "/3".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Sorting works on a copy so the stored insertion order is kept; an unknown Uri gives
            // an empty cursor rather than null.
            List<ContentValues> sorted = new ArrayList<>(tables.getOrDefault(uri, Collections.<ContentValues>emptyList()));
            // Only a sort order ending in " DESC" is honoured; any other order, ascending
            // included, returns rows in insertion order.
            if (sortOrder != null && sortOrder.endsWith(" DESC")) {
                // Strips the five characters of " DESC": "date_added DESC" leaves the column
                // "date_added".
                final String column = sortOrder.substring(0, sortOrder.length() - 5);
                Collections.sort(sorted, new Comparator<ContentValues>() {
                    @Override
                    public int compare(ContentValues a, ContentValues b) {
                        // Arguments are swapped for descending order, so dates 100, 200, 300 come
                        // out as 300, 200, 100; every row must hold the column as a number.
                        return Long.compare(b.getAsLong(column), a.getAsLong(column));
                    }
                });
            }
            // The caller must pass a projection; a requested column a row lacks comes back as null
            // in that cell.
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
            // One MIME type for every Uri.
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is deleted; zero rows reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Nothing is updated; zero rows reported.
            return 0;
        }
    }

    /**
     * Goes through the application's ContentResolver, so it reaches the fake only after open has
     * registered it for the MediaStore authority.
     */
    private static void putImage(String path, String bucketId, String bucketName, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Three pictures in two albums, and the picker opened as PracticeActivity opens it, scanned and laid out. */
    private static ImagePickerActivity open(int maxCount) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already held when the picker
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY routes the picker's EXTERNAL_CONTENT_URI queries
        // and putImage's inserts to the fake.
        Robolectric.buildContentProvider(FakeMediaProvider.class).create(MediaStore.AUTHORITY);
        // Dates make the newest-first order c (300), b (200), a (100); Camera's newest is 300 and
        // Screenshots' is 200, which fixes the album order too.
        putImage("/sdcard/DCIM/Camera/a.jpg", "1", "Camera", 100);
        putImage("/sdcard/Pictures/Screenshots/b.png", "2", "Screenshots", 200);
        putImage("/sdcard/DCIM/Camera/c.jpg", "1", "Camera", 300);
        // Set on the singleton before the activity exists, so the grid's cells can load images as
        // soon as they bind.
        SelectionManager.getInstance().setImageLoader(new GlideLoader());

        Intent intent = new Intent(app, ImagePickerActivity.class).putExtra("maxCount", maxCount);
        // setup takes the activity through create, start, resume and visible, which starts the
        // scan.
        ImagePickerActivity activity = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();

        // The scan runs on the picker's executor and hands its result back to the main thread.
        RecyclerView grid = activity.findViewById(R.id.rv_image_picker);
        // Polls up to 500 times at 10 ms, about five seconds; each pass idles the main looper so
        // the scan's posted result can run. If nothing arrives the loop just ends and the count
        // assertions fail.
        for (int i = 0; i < 500 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A RecyclerView makes no view holders until measured and laid out; without this
        // findViewHolderForAdapterPosition returns null.
        layout(grid);
        return activity;
    }

    private static void layout(View view) {
        // A fixed 1080×1920 screen, large enough here for every cell of these small grids to be
        // laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void check(ImagePickerActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.rv_image_picker);
        // Laid out again because the adapter may have changed since open, as after switching
        // album.
        layout(grid);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_image_picker).performClick();
        // Idles so work the click posts, such as a toast or the commit label, has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAnImageFromTheMediaStoreAndReturnsItsPath() throws Exception {
        // A limit of three, so one pick stays well under it.
        ImagePickerActivity activity = open(3);
        RecyclerView grid = activity.findViewById(R.id.rv_image_picker);
        // The default view lists every picture from both albums.
        assertEquals(3, grid.getAdapter().getItemCount());

        // Newest first: c, b, a. Check b.
        check(activity, 1);
        View commit = activity.findViewById(R.id.tv_actionBar_commit);
        // Commit is enabled once at least one picture is picked.
        assertTrue(commit.isEnabled());
        commit.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result holds paths, not content Uris: only b's.
        assertEquals(Arrays.asList("/sdcard/Pictures/Screenshots/b.png"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("select_images"));
        // The selection is cleared for the next picker.
        assertEquals(0, SelectionManager.getInstance().getAllSelectPaths().size());
    }

    @Test
    public void anAlbumShowsItsPicturesTheLimitIsToldAndThePickIsPreviewed() throws Exception {
        // A limit of one, so a second pick must be refused.
        ImagePickerActivity activity = open(1);
        activity.findViewById(R.id.ll_album_picker).performClick();
        // The album list is a PopupWindow, found as the latest one the shadow application
        // recorded.
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = albums.getContentView().findViewById(R.id.rv_album_picker);
        // Laid out for the same reason as the grid, so its rows have view holders.
        layout(list);
        // 全部图片 first, then the albums in the order their newest picture comes.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.tv_album_picker)).getText().toString());
        // Camera holds two of the three pictures, a and c.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_image_picker)).getAdapter().getItemCount());

        // Within Camera, position 0 is c (300) and position 1 is a (100); the second pick goes
        // over the limit of one.
        check(activity, 0);
        check(activity, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        // The counter stays at 1/1, so the refused pick was not added.
        assertEquals("完成(1/1)", ((TextView) activity.findViewById(R.id.tv_actionBar_commit)).getText().toString());

        activity.findViewById(R.id.tv_image_preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerPreActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets only the picture that was kept, c.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/c.jpg"), preview.getStringArrayListExtra("PreData"));
        // This test never finishes the picker, so it empties the shared selection itself for the
        // tests that follow.
        SelectionManager.getInstance().removeAll();
    }

    @Test
    public void theBackKeyDropsThePicks() throws Exception {
        ImagePickerActivity activity = open(3);
        check(activity, 1);
        // Back finishes the picker with the pick still held; the assertion shows back empties the
        // selection.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, SelectionManager.getInstance().getAllSelectPaths().size());
    }
}
