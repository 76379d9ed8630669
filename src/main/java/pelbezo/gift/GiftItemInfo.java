/*
 * A standalone view showing one gift, built from the same item layout as the grid cells.
 * setGiftData copies the gift's fields and redraws everything through refreshData: border and
 * animation if selected, otherwise the still image, plus name and price. Image data comes from the
 * GiftMgr singleton's cache, keyed by the gift GUID. setSelected only swaps the border, so the
 * image changes only on the next setGiftData or on a direct setBackImg or setAnimDrawable call.
 */
package pelbezo.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pelbezo.imeeting.R;

public class GiftItemInfo  extends LinearLayout  {
	
	View m_giftItemView = null;
	/**
	 * Private copy of the gift's fields, so later changes to the caller's object are not shown
	 * until setGiftData runs again.
	 */
	private GiftMgr.GiftData m_GiftData = new GiftMgr.GiftData();
    private boolean m_bSelected = false;
    
	
	public GiftItemInfo(Context context) {
		
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this view as the parent for layout params but not attached; addView then
		// adds it as this layout's child.
		m_giftItemView = inflater.inflate(R.layout.giftitemview, this, false);				
		this.addView(m_giftItemView);
	}
	
	public void setGiftData(GiftMgr.GiftData data) {
		m_GiftData.m_strGiftName 		= data.m_strGiftName;
		m_GiftData.m_strGiftGUID 		= data.m_strGiftGUID;
		m_GiftData.m_strGiftImgURL 		= data.m_strGiftImgURL;
		m_GiftData.m_strGiftAnimateURL 	= data.m_strGiftAnimateURL;
		m_GiftData.m_ullGiftPrice 		= data.m_ullGiftPrice;
		m_GiftData.m_ullGiftBalance 	= data.m_ullGiftBalance;
		m_GiftData.m_strUnit 			= data.m_strUnit;
		m_GiftData.m_bValuable 			= data.m_bValuable;
		m_GiftData.m_bShowInStudent 	= data.m_bShowInStudent;
		m_GiftData.m_bShowInTeacher 	= data.m_bShowInTeacher;
	
		refreshData();
		
	}
	
	private void refreshData() {
				
		// Selection is read from m_bSelected, so setSelected must run before setGiftData for a
		// selected item to show its border and animation.
		LinearLayout linearLayout 	= (LinearLayout)m_giftItemView.findViewById(R.id.selectBack);
		if ( m_bSelected == true )
		{
			linearLayout.setBackgroundResource(R.drawable.border_gift);
		}
		else
		{
			linearLayout.setBackgroundColor(0x00000000);			
		}
		
		if ( m_bSelected )
		{
			setAnimDrawable();
		}
		else
		{
			setBackImg();
		}
		
		TextView giftName 		= (TextView)m_giftItemView.findViewById(R.id.giftName);
		// Name text is always white here, unlike GiftImageAdapter, which picks the colour by
		// orientation.
		giftName.setTextColor(Color.parseColor("#ffffff"));
		giftName.setText(m_GiftData.m_strGiftName);
		
		
		ImageView giftUnit 		= (ImageView)m_giftItemView.findViewById(R.id.giftUnit);
		TextView giftValue 		= (TextView)m_giftItemView.findViewById(R.id.giftValue);


		// A zero price marks a free gift: the remaining balance is shown in the free-count format
		// with the unit icon hidden. A paid gift shows GiftMgr.getShowMoney(price) with the icon
		// shown.
		long no = m_GiftData.m_ullGiftPrice;			//gift no
		boolean bFree = false;
		if(no == 0 ){
			bFree = true;
			no = m_GiftData.m_ullGiftBalance;
		}
		String no_str = "";
		if(bFree){
			no_str = String.format("免费%d个", no);
			giftUnit.setVisibility(View.GONE);
		}else{
			no_str = GiftMgr.getInstance().getShowMoney(no);
			giftUnit.setVisibility(View.VISIBLE);
		}
		giftValue.setText(no_str);
	}

	@Override
	public void setSelected(boolean bState)
	{
		// Only the background changes; a running animation keeps playing and a still image stays
		// still.
		m_bSelected = bState;

		LinearLayout linearLayout = (LinearLayout) m_giftItemView.findViewById(R.id.selectBack);      		
	    if(m_bSelected == true) {
	    	linearLayout.setBackgroundResource(R.drawable.border_gift);
	    } else {
	    	linearLayout.setBackgroundColor(0x00000000);
	    }
		
		
	}
	
	/**
	 * Affects only free gifts, whose shown count becomes the given balance; paid gifts redisplay
	 * their price. The balance is not written to m_GiftData, so a later refreshData shows the
	 * copied balance again.
	 */
	public void updateBalance(long balance) {
		
		ImageView giftUnit 		= (ImageView)m_giftItemView.findViewById(R.id.giftUnit);
		TextView giftValue 		= (TextView)m_giftItemView.findViewById(R.id.giftValue);


		long no = m_GiftData.m_ullGiftPrice;			//gift no
		boolean bFree = false;
		if(no == 0 ){
			bFree = true;
			no = balance;
		}
		String no_str = "";
		if(bFree){
			no_str = String.format("免费%d个", no);
			giftUnit.setVisibility(View.GONE);
		}else{
			no_str = GiftMgr.getInstance().getShowMoney(no);
			giftUnit.setVisibility(View.VISIBLE);
		}
		giftValue.setText(no_str);

	}

	public void setBackImg() {
		
		if(m_GiftData == null){
			return;
		}
		
		// Falls back to the default gift image when the cache has no loaded data or no size-100
		// image. Otherwise it stops any running animation and shows a fresh BitmapDrawable over
		// the cached bitmap.
		ImageView giftImg	 	= (ImageView)m_giftItemView.findViewById(R.id.giftImage);
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(m_GiftData.m_strGiftGUID);
		if(imgData == null || imgData.m_bLoad == false){
			giftImg.setImageResource(R.drawable.img_gift_default_01);
		}
		else{
			// bitmap
			Drawable dr = imgData.getGiftImg(GiftImageData.SIZE100);
			if(dr == null){
				giftImg.setImageResource(R.drawable.img_gift_default_01);
			} else {

				Drawable selfDr = giftImg.getDrawable();
				if (selfDr != null && selfDr instanceof AnimationDrawable) {
					AnimationDrawable animDrawable = (AnimationDrawable) selfDr;
					animDrawable.stop();
				}

				
				BitmapDrawable realDr = new BitmapDrawable(((BitmapDrawable)dr).getBitmap());
				giftImg.setImageDrawable(realDr);
			}

		}
		
	}
	
	public void setAnimDrawable() {
		
		if(m_GiftData == null){
			return;
		}
		
		
		//image respond time
		int interval = getAnimInterval();
		if(interval == 0){
			setBackImg();
			return;
		}
		
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(m_GiftData.m_strGiftGUID);
		if(imgData == null || imgData.m_bLoad == false){
			setBackImg();
		}
		else{
			//real drawable
			List<Drawable> animList = imgData.getGiftAnimList(GiftImageData.SIZE120);
			if(( animList == null ) || animList.isEmpty()){
			}else{
				
				ImageView giftImg	 	= (ImageView)m_giftItemView.findViewById(R.id.giftImage);
			
				// Any current animation is stopped and a new looping one is always built, with
				// each frame shown for the interval, e.g. 4 frames at 100 ms loop every 400 ms.
				Drawable selfDrawable = giftImg.getDrawable();
				if ((selfDrawable != null) && (selfDrawable instanceof AnimationDrawable)) {
					AnimationDrawable selfAnimDrawable = (AnimationDrawable) selfDrawable;
					selfAnimDrawable.stop();
				}
				{
					AnimationDrawable animDrawable = new AnimationDrawable();
					for(int i = 0 ; i < animList.size(); ++i){
						Drawable drawable = animList.get(i);
						if(drawable != null){
							BitmapDrawable bitmap = new BitmapDrawable(((BitmapDrawable)drawable).getBitmap());
							animDrawable.addFrame(bitmap, interval);
						}
					}
					animDrawable.setOneShot(false);
					giftImg.setImageDrawable(animDrawable);
					animDrawable.start();
				}
			}
		}
	}
	
	/**
	 * Same rule as in GiftImageAdapter: it returns the size-120 interval in ms, or 0 unless the
	 * data is loaded, a size-100 still image exists and size-120 frames exist.
	 */
	private int getAnimInterval(){
		int nRet = 0;
		if(m_GiftData == null){
			return nRet;
		}
		
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(m_GiftData.m_strGiftGUID);
		if(imgData == null || imgData.m_bLoad == false){
		}
		else{
			// bitmap
			Drawable dr = imgData.getGiftImg(GiftImageData.SIZE100);
			if (dr == null) {
			} else {
				// real drawable
				List<Drawable> animList = imgData
						.getGiftAnimList(GiftImageData.SIZE120);
				if ((animList == null || animList.isEmpty())) {
				} else {
					nRet = imgData.getAnimDuration(GiftImageData.SIZE120);
				}
			}
		}
		
		return nRet;
	}
}
