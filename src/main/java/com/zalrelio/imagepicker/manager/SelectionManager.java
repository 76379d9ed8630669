package com.zalrelio.imagepicker.manager;

import com.zalrelio.imagepicker.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's selection, shared by the grid, the preview and the caller. Paths the caller hands
 * in with setHasSelectedImagePaths count towards the limit and show as checked, but cannot be
 * removed here and are not returned; only paths picked in this session are.
 */
public class SelectionManager {

    private static volatile SelectionManager mSelectionManager;

    /** Paths the caller already holds (e.g. uploaded answers). */
    private ArrayList<String> mHasSelectedImagePaths = new ArrayList<>();

    /** Paths picked in this session. */
    private ArrayList<String> mSelectImagePaths = new ArrayList<>();

    private int mMaxCount = 9;

    private ImageLoader mImageLoader;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        if (mSelectionManager == null) {
            synchronized (SelectionManager.class) {
                if (mSelectionManager == null) {
                    mSelectionManager = new SelectionManager();
                }
            }
        }
        return mSelectionManager;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setHasSelectedImagePaths(List<String> hasSelectedImagePaths) {
        mHasSelectedImagePaths.clear();
        if (hasSelectedImagePaths != null) {
            mHasSelectedImagePaths.addAll(hasSelectedImagePaths);
        }
    }

    /**
     * Paths picked in this session, in the order they were picked.
     */
    public List<String> getSelectPaths() {
        return mSelectImagePaths;
    }

    /**
     * The caller's paths followed by this session's, as a new ArrayList.
     */
    public List<String> getAllSelectPaths() {
        ArrayList<String> allPaths = new ArrayList<>(mHasSelectedImagePaths);
        allPaths.addAll(mSelectImagePaths);
        return allPaths;
    }

    public boolean isImageSelect(String path) {
        return mHasSelectedImagePaths.contains(path) || mSelectImagePaths.contains(path);
    }

    /**
     * Toggles a path. Returns 1 for a caller's path (left as it is), 2 removed, 3 removal failed,
     * 4 added, 5 adding failed, 6 not added because the limit is reached.
     */
    public int addImageToSelectList(String path) {
        if (mHasSelectedImagePaths.contains(path)) {
            return 1;
        }
        if (mSelectImagePaths.contains(path)) {
            return mSelectImagePaths.remove(path) ? 2 : 3;
        }
        if (mHasSelectedImagePaths.size() + mSelectImagePaths.size() >= mMaxCount) {
            return 6;
        }
        return mSelectImagePaths.add(path) ? 4 : 5;
    }

    /**
     * Clears both the caller's paths and this session's picks. The image loader is kept.
     */
    public void removeAll() {
        mHasSelectedImagePaths.clear();
        mSelectImagePaths.clear();
    }
}
