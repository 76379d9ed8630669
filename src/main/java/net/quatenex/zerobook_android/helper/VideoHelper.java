/*
 * Lists videos on external storage by querying MediaStore for path, title, duration and size,
 * turning each row into a VideoItem. getHelper returns one shared instance, and init must run
 * before the first getVideoList because it sets the ContentResolver the query uses; later init
 * calls keep the first Context. getVideoList caches the list and rebuilds it only when forced or
 * not yet built.
 */
package net.quatenex.zerobook_android.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.entity.VideoItem;

/**
 * VideoHelper
 */
public class VideoHelper {

	private static VideoHelper instance = null;
	
	private ContentResolver cr;
	
	private Context context;
	
	private List<VideoItem> videoList;
	private boolean hasBuildVideoList = false;
	
	public static VideoHelper getHelper(){
		if(instance == null){
			instance = new VideoHelper();
		}
		return instance;
	}
	
	public void init(Context context){
		if(this.context == null){
			this.context = context;
			cr = context.getContentResolver();
		}
	}
	
	private VideoHelper(){
		
	}
	
	public List<VideoItem> getVideoList(boolean force) {
		// The condition reduces to force || !hasBuildVideoList.
		if(force || force == false && hasBuildVideoList == false)
			buildVideoList();
		
		return videoList;
	}
	
	private void buildVideoList(){
		videoList = new ArrayList<>();
		String[] projection = {MediaStore.Video.Media.DATA,MediaStore.Video.Media.TITLE,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.SIZE};  
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		// When the query returns null, the list stays empty and the flag stays false, so the next
		// unforced call queries again.
		if(cursor == null)
			return;
        
        if(cursor.moveToFirst()){
        	do{
        		VideoItem item = new VideoItem();
        		item.setVideoPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
        		item.setVideoTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
        		// DURATION is in milliseconds, and dividing by 1000 keeps whole seconds; for
        		// example, 90500 becomes 90.
        		item.setVideoTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000);
        		item.setVideoSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
        		videoList.add(item);
        	}while(cursor.moveToNext());
        }
        cursor.close();
        hasBuildVideoList = true;
	}
}
