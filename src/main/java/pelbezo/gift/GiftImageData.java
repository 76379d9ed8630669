/*
 * Caches one gift's images by pixel size: still images, ordered animation frame lists, and
 * per-size frame intervals read from JSON. Files are decoded when the set and add methods are
 * called. The getters return null or 0 for sizes never stored, which callers treat as a reason to
 * use a fallback image or to skip animation.
 */
package pelbezo.gift;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPLog;

public class GiftImageData {
	
	public static final String  VPUR_ANIMINFO    = "AnimateInfo";
	public static final String  VPUR_INTERVAL    = "Interval";
	
	public static final int SIZE24 = 24;
	public static final int SIZE40 = 40;
	public static final int SIZE60 = 60;
	public static final int SIZE100 = 100;
	public static final int SIZE120 = 120;
	public static final int SIZE180 = 180;
		
	/**
	 * Still image per size; a later setGiftImg for the same size replaces the earlier one.
	 */
	private Map<Integer,Drawable> m_giftImgMap = new HashMap<Integer,Drawable>();
	
	/**
	 * Animation frames per size, kept in the order addGiftAnimImg was called, so call order sets
	 * frame order.
	 */
	private Map<Integer,List<Drawable>> m_giftAnimListMap = new HashMap<Integer,List<Drawable>>();

	public class AnimData{
		int m_Size = 0;
		int m_Duration = 0;
	}
	/**
	 * Frame interval in milliseconds per size, filled only by setAnimJsonContent.
	 */
	private Map<Integer,AnimData> m_giftAnimDataMap = new HashMap<Integer,AnimData>();
	
	/**
	 * Read by callers before using any image; false makes them show a default image.
	 */
	public Boolean m_bLoad = true;

	
	public void setGiftImg(int size,String fullName){
	
		// Files that fail to decode yield null and are skipped, leaving any earlier entry in
		// place.
		Drawable drawable = Drawable.createFromPath(fullName);
		if (drawable != null) {
			
			m_giftImgMap.put(size, drawable);
		}
	}
	
	public void addGiftAnimImg(int size,String fullName){
		
		Drawable drawable = Drawable.createFromPath(fullName);
		if (drawable != null) {

			if (m_giftAnimListMap.containsKey(size)) {
				List<Drawable> giftAnimList = m_giftAnimListMap.get(size);
				giftAnimList.add(drawable);
			} else {
				List<Drawable> giftAnimList = new ArrayList<Drawable>();
				giftAnimList.add(drawable);
				m_giftAnimListMap.put(size, giftAnimList);
			}

		}
	}
	
	/**
	 * Reads the per-size animation intervals from the JSON content.
	 * 
	 * @param content
	 */
	public void setAnimJsonContent(String content) {

		// Content must be non-null; an empty string stores nothing. The expected shape is
		// {"AnimateInfo":{"120":{"Interval":80}}}, which gives getAnimDuration(120) = 80. Only
		// keys 60, 100, 120 and 180 are read, and a missing or non-numeric Interval becomes 0
		// through optInt.
		if (content.isEmpty()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONObject jsonAnimInfo = jsonObject.optJSONObject("AnimateInfo");
			if (jsonAnimInfo == null) {
				VPLog.logI("jsonAnimInfo = null");
				return;
			}

			JSONObject json60 = jsonAnimInfo.optJSONObject("60");
			if (json60 != null) {
				int duration = json60.optInt(VPUR_INTERVAL);
				
				AnimData animData = new AnimData();
				animData.m_Size = 60;
				animData.m_Duration = duration;
				m_giftAnimDataMap.put(60, animData);
				
			}

			JSONObject json100 = jsonAnimInfo.optJSONObject("100");
			if (json100 != null) {
				int duration = json100.optInt(VPUR_INTERVAL);
				
				AnimData animData = new AnimData();
				animData.m_Size = 100;
				animData.m_Duration = duration;
				
				m_giftAnimDataMap.put(100, animData);
				
			}
			
			
			JSONObject json120 = jsonAnimInfo.optJSONObject("120");
			if (json120 != null) {
				int duration = json120.optInt(VPUR_INTERVAL);
				
				AnimData animData = new AnimData();
				animData.m_Size = 120;
				animData.m_Duration = duration;
				
				m_giftAnimDataMap.put(120, animData);
			}
			
			JSONObject json180 = jsonAnimInfo.optJSONObject("180");
			if (json180 != null) {
				int duration = json180.optInt(VPUR_INTERVAL);
				
				AnimData animData = new AnimData();
				animData.m_Size = 180;
				animData.m_Duration = duration;
				
				m_giftAnimDataMap.put(180, animData);
				
			}
			
			
		} catch (JSONException e) {
			// Only the JSONObject constructor throws here, so malformed text stores nothing.
			e.printStackTrace();
		}
	}
	
	public Drawable getGiftImg(int size){
		if(!m_giftImgMap.containsKey(size)){
			return null;
		}
		else{
			return m_giftImgMap.get(size);
		}
		
	}
	
	public List<Drawable> getGiftAnimList(int size) {
		if (!m_giftAnimListMap.containsKey(size)) {
			return null;
		} else {
			return m_giftAnimListMap.get(size);
		}
	}
	
	//return ms. return 0 means no anim
	public int getAnimDuration(int size) {
		if(!m_giftAnimDataMap.containsKey(size)){
			return 0;
		}
		else{
			return m_giftAnimDataMap.get(size).m_Duration;
		}
	}
}
