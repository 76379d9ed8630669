/*
 * Holds static image-picking lists: a temporary selection, a selection, and image buckets, all
 * mutable and shared app-wide.
 */
package net.quatenex.zerobook_android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选取
 */
public class AlbumOpt {
    public static List<ImageItem> tempSelectImages = new ArrayList<>();
    public static List<ImageItem> selectImages = new ArrayList<>();
    public static List<ImageBucket> imageBuckets = new ArrayList<>();
}
