/*
 * Holds two static video lists, a temporary selection and a selection, both mutable and shared
 * app-wide.
 */
package net.quatenex.zerobook_android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoOPT
 */
public class VideoOpt {
    public static List<VideoItem> tempSelectVideos = new ArrayList<>();
    public static List<VideoItem> selectVideos = new ArrayList<>();
}
