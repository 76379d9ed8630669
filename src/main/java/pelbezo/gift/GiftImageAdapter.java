/*
 * Supplies the cells of one page of a paged gift grid. The constructor records the page index and
 * page size and pre-inflates one cell view per gift. getView maps a page-local position to the
 * global gift index (position + page index × page size) before binding name, price and image. Gift
 * details come from the controller's getGUIDByIndex, and image data from the GiftMgr singleton's
 * cache. The selected cell gets a border and, when newly selected and animated, a looping frame
 * animation, so setSelectedItem must run before the data-set change that redraws it.
 */
package pelbezo.gift;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class GiftImageAdapter extends BaseAdapter {
	private GiftViewController m_pVC = null;
	private List<GiftMgr.GiftData> m_giftList = new ArrayList<GiftMgr.GiftData>();
	/**
	 * Cell views prebuilt by refreshViewList, one per gift in the whole list, but looked up by
	 * page-local position, so a page only uses the first getCount() entries.
	 */
	private List<View> m_viewList = new ArrayList<View>();
	/**
	 * Zero-based page number; with m_PagerSize it offsets page positions into m_giftList.
	 */
	private int m_Index = 0;
	private int m_PagerSize = 0;
	private Context m_Context = null;

	private AnimationDrawable m_AnimDrawable = new AnimationDrawable();
	private boolean m_bLandscape = false;
	/**
	 * Global index of the highlighted gift, or -1 for none.
	 */
	private int m_selectedItem = -1;
	/**
	 * Selection before the latest setSelectedItem call; getView compares it with m_selectedItem so
	 * only a changed selection animates.
	 */
	private int m_lastSelectItem = -1;

	public GiftImageAdapter(Context context, GiftViewController pVC,
			List<GiftMgr.GiftData> giftList, int index, int pagerSize) {
		m_Context = context;
		m_pVC = pVC;
		m_giftList = giftList;
		m_Index = index;
		m_PagerSize = pagerSize;

		refreshViewList();
	}

	/**
	 * Rebuilds the cell views. Each is inflated from the gift item layout, gets a ListItemView
	 * holder as its tag so binding needs no further view lookups, and receives fixed grid layout
	 * params.
	 */
	public void refreshViewList() {

		m_viewList.clear();

		int PageSize = m_giftList.size();
		for (int i = 0; i < PageSize; ++i) {

			ListItemView itemView = new ListItemView();
			View view = LayoutInflater.from(m_Context).inflate(
					R.layout.giftitemview, null);

			itemView.itemLayout = (LinearLayout) view
					.findViewById(R.id.selectBack);
			itemView.giftImg = (ImageView) view.findViewById(R.id.giftImage);
			itemView.giftName = (TextView) view.findViewById(R.id.giftName);
			itemView.giftUnitImg = (ImageView) view.findViewById(R.id.giftUnit);
			itemView.giftValue = (TextView) view.findViewById(R.id.giftValue);
			view.setTag(itemView);

			// Defaults are 80 dp wide and 180 dp tall; only half the height is applied below, so
			// every cell is 90 dp tall.
			int vw = (int) VPUtils.dip2px(80);
			int vh = (int) VPUtils.dip2px(180);
			
			// Width depends on the device: pads fit four cells in 320 dp, landscape phones three
			// in 320 dp, and portrait phones four across the real screen width, e.g. 1080 px wide
			// gives 270 px per cell. If no main activity exists yet, the 80 dp default stays.
			if (VPUtils.isPadDevice()) {
				vw = (int) VPUtils.dip2px(320) / 4;
			} else {
				int orientation = m_Context.getResources().getConfiguration().orientation;

				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					DisplayMetrics metrics = new DisplayMetrics(); 
					if(iMeetingApp.getInstance().getMainActivity() != null) {
						iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay()
								.getMetrics(metrics);
						int sw = metrics.widthPixels;
						vw = sw / 4;
					}

				} else {
					vw = (int) VPUtils.dip2px(320) / 3;
				}
			}

			view.setLayoutParams(new AbsListView.LayoutParams(vw, vh / 2));

			m_viewList.add(view);
		}
	}

	public View getView(int position) {
		if (position < m_viewList.size() && position >= 0) {
			return m_viewList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {
		// Full pages hold m_PagerSize items and the last page the remainder: with 10 gifts and a
		// page size of 8, page 0 gives 8 and page 1 gives 10 - 8 = 2; with exactly 16 gifts, page
		// 1 still gives 8.
		int count = m_PagerSize;
		if (m_giftList.size() <= (m_Index + 1) * m_PagerSize) {
			count = m_giftList.size() - m_Index * m_PagerSize;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions are page-local, so the page offset turns them into an index into the whole
		// gift list.
		return m_giftList.get(position + m_Index * m_PagerSize);
	}

	@Override
	public long getItemId(int position) {
		return (long) (position + m_Index * m_PagerSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Position 0 requested while the parent already has children, with a recycled view offered
		// and not in landscape, returns that view untouched; its image and any running animation
		// are left as they are instead of being rebound.
		if (position != parent.getChildCount() && position == 0) {
			if ((convertView != null) && !m_bLandscape) {
				return convertView;
			}
		}

		// The prebuilt view for this position is used rather than convertView, so each page
		// position keeps one view object; a position with no prebuilt view yields null.
		View view = getView(position);
		if (view == null) {
			return view;
		}

		ListItemView itemView = (ListItemView) view.getTag();
		if (itemView == null) {
			return view;
		}

		int index = position + m_Index * m_PagerSize;
		
		
		
		setGiftItemView(itemView, index);
		// A selected cell animates only when the selection just changed and its gift has a
		// non-zero frame interval. Re-selecting the same gift (previous equals current) or a gift
		// without animation shows the still image, and the border is applied either way.
		if (index == m_selectedItem) {
			if ((m_lastSelectItem != m_selectedItem)&&(getAnimInterval(m_selectedItem) != 0)) {
				setAnimDrawable(itemView, m_selectedItem);
			} else {
				setBackImg(itemView, index);
			}
			itemView.itemLayout.setBackgroundResource(R.drawable.border_gift);
		} else {
			// Unselected cells revert to the still image, which also stops an animation left from
			// an earlier selection, and get a transparent background.
			setBackImg(itemView, index);
			itemView.itemLayout.setBackgroundColor(0x00000000);
		}
		

		return view;
	}

	
	/**
	 * Binds name and price text for a global index; landscape uses white text, portrait dark grey.
	 */
	private void setGiftItemView(ListItemView itemView, int index) {
		
		if(itemView == null){
			return;
		}
		
		if (index < m_giftList.size()) {
			GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(index);
			GiftMgr.GiftData giftData = giftInfo.giftData;

			if(giftData == null){
				return;
			}
			
			itemView.giftName.setText(giftData.m_strGiftName);
			if (m_bLandscape) {
				itemView.giftName.setTextColor(Color.parseColor("#ffffff"));
			} else {
				itemView.giftName.setTextColor(Color.parseColor("#333333"));
			}

			// A zero price marks a free gift: the balance count is shown in the free-count format
			// and the currency unit icon is hidden. Otherwise the price is formatted by
			// GiftMgr.getShowMoney and the unit icon is shown. E.g. price 0 and balance 3 shows
			// the count 3.
			long no = giftData.m_ullGiftPrice; // gift no
			boolean bFree = false;
			if (no == 0) {
				bFree = true;
				no = giftData.m_ullGiftBalance;
			}

			String no_str = "";
			if(bFree){
				no_str = String.format("免费%d个", no);
				itemView.giftUnitImg.setVisibility(View.GONE);
			}else{
				no_str = GiftMgr.getInstance().getShowMoney(no);
				itemView.giftUnitImg.setVisibility(View.VISIBLE);
			}
			itemView.giftValue.setText(no_str);

		}
	}
	
	/**
	 * Returns the per-frame duration in milliseconds from the size-120 animation data. It returns
	 * 0 when the gift data is missing, the image data is absent or not loaded, the size-100 still
	 * image is missing, no size-120 frames exist, or the JSON gave no size-120 interval. A zero
	 * result is how callers decide a gift has no animation.
	 */
	private int getAnimInterval(int cellIndex){
		
		int nRet = 0;
		GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(cellIndex);
		GiftMgr.GiftData giftData = giftInfo.giftData;

		if (giftData == null) {
			return nRet;
		}
		
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
				giftInfo.giftGUID);
		
		if (imgData == null || imgData.m_bLoad == false) {
			return nRet;
		}
		
		Drawable dr = imgData.getGiftImg(GiftImageData.SIZE100);
		if (dr == null) {
			return nRet;
		}
		
		// real drawable
		List<Drawable> animList = imgData
				.getGiftAnimList(GiftImageData.SIZE120);
		if ((animList == null || animList.isEmpty())) {
			return nRet;
		} else {
			nRet = imgData.getAnimDuration(GiftImageData.SIZE120);
		}
		
		return nRet;
		
	}

	/**
	 * Shows the gift's size-100 still image, falling back to the default gift resource when the
	 * image data is absent, not loaded or lacks that size.
	 */
	public void setBackImg(ListItemView itemView, int index) {

		if(itemView == null){
			return;
		}
		
		if (index <= m_giftList.size()) {
			GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(index);
			GiftMgr.GiftData giftData = giftInfo.giftData;

			if (giftData == null) {
				return;
			}
			
			GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
					giftInfo.giftGUID);
			if (imgData == null || imgData.m_bLoad == false) {
				itemView.giftImg.setImageResource(R.drawable.img_gift_default_01);
			} else {
				// bitmap
				Drawable dr = imgData.getGiftImg(GiftImageData.SIZE100);
				
				if (dr == null) {
					itemView.giftImg
							.setImageResource(R.drawable.img_gift_default_01);
				} else {

					// A running AnimationDrawable on the view is stopped before it is replaced.
					Drawable selfDr = itemView.giftImg.getDrawable();
					if (selfDr != null && selfDr instanceof AnimationDrawable) {
						AnimationDrawable animDrawable = (AnimationDrawable) selfDr;
						animDrawable.stop();
					}

					// A new BitmapDrawable over the cached bitmap gives this view its own drawable
					// object instead of the cached one; the cached entry must be a BitmapDrawable
					// or the cast throws ClassCastException.
					BitmapDrawable realDr = new BitmapDrawable(((BitmapDrawable)dr).getBitmap());
					itemView.giftImg.setImageDrawable(realDr);
				}

			}
		}

	}

	/**
	 * Starts the looping size-120 frame animation for a gift; nothing changes when the image data
	 * is not loaded, the interval is 0 or no frames exist.
	 */
	public void setAnimDrawable(ListItemView itemView, int index) {

		if(itemView == null){
			return;
		}
		
		if (index <= m_giftList.size()) {
			GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(index);
			GiftMgr.GiftData giftData = giftInfo.giftData;

			if (giftData == null) {
				return;
			}

			GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
					giftInfo.giftGUID);
			if (imgData == null || imgData.m_bLoad == false) {
			} else {
				
				// image respond time
				int interval = getAnimInterval(index);
				if(interval == 0){
				} else {
					// real drawable
					List<Drawable> animList = imgData
							.getGiftAnimList(GiftImageData.SIZE120);
					if ((animList == null || animList.isEmpty())) {
					} else {
						Drawable selfDrawable = itemView.giftImg.getDrawable();
						// If the view already shows an animation, it is restarted from its first
						// frame rather than rebuilt.
						if (selfDrawable != null
								&& selfDrawable instanceof AnimationDrawable) {
							AnimationDrawable selfAnimDrawable = (AnimationDrawable) selfDrawable;
							selfAnimDrawable.stop();
							selfAnimDrawable.start();
						} else {

							// Otherwise a new looping animation is built, with each non-null frame
							// copied into its own BitmapDrawable and shown for the same interval,
							// e.g. 6 frames at 80 ms give a 480 ms cycle.
							AnimationDrawable animDrawable = new AnimationDrawable();

							for (int i = 0; i < animList.size(); ++i) {
								Drawable drawable = animList.get(i);
								if (drawable != null) {
									BitmapDrawable bitmap = new BitmapDrawable(((BitmapDrawable)drawable).getBitmap());
									animDrawable.addFrame(bitmap,interval);
								}
							}
							animDrawable.setOneShot(false);
							itemView.giftImg.setImageDrawable(animDrawable);
							animDrawable.start();
						}
					}
				}
				
			}
		}

	}

	/**
	 * @param view
	 *            the item view
	 * @param position
	 *            the item view pos // view postion is from 0
	 * */
	public void refreshGiftImg(View view, int position) {
		
		if(view == null){
			return;
		}
		
		// Same still-image binding as setBackImg, but taking a page-local position and the cell
		// view itself; the view must carry a ListItemView tag.
		int index = position + m_Index * m_PagerSize;

		if (index < m_giftList.size()) {
			ListItemView itemView = (ListItemView) view.getTag();

			GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(index);
			GiftMgr.GiftData giftData = giftInfo.giftData;

			if (giftData == null) {
				return;
			}
			
			GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
					giftInfo.giftGUID);
			if (imgData == null || imgData.m_bLoad == false) {
				itemView.giftImg.setImageResource(R.drawable.img_gift_default_01);
			} else {
				// bitmap
				Drawable dr = imgData.getGiftImg(GiftImageData.SIZE100);
				if (dr == null) {
					itemView.giftImg
							.setImageResource(R.drawable.img_gift_default_01);
				} else {

					Drawable selfDr = itemView.giftImg.getDrawable();
					if (selfDr != null && selfDr instanceof AnimationDrawable) {
						AnimationDrawable animDrawable = (AnimationDrawable) selfDr;
						animDrawable.stop();
					}
					
					BitmapDrawable realDr = new BitmapDrawable(((BitmapDrawable)dr).getBitmap());
					itemView.giftImg.setImageDrawable(realDr);
				}
			}
		}
	}

	/**
	 * @param view
	 *            the item view
	 * @param position
	 *            the item view pos // view postion is from 0
	 * */
	public void refreshItem(View view, int position) {
		
		if(view == null){
			return;
		}
		
		// Same text binding as setGiftItemView, reached from a cell view and page-local position;
		// indexes past the end of the gift list are ignored.
		int index = position + m_Index * m_PagerSize;

		if (index < m_giftList.size()) {
			ListItemView itemView = (ListItemView) view.getTag();

			GiftViewController.GiftInfo giftInfo = m_pVC.getGUIDByIndex(index);
			GiftMgr.GiftData giftData = giftInfo.giftData;
			if(giftData == null){
				return;
			}
			
			itemView.giftName.setText(giftData.m_strGiftName);
			if (m_bLandscape) {
				itemView.giftName.setTextColor(Color.parseColor("#ffffff"));
			} else {
				itemView.giftName.setTextColor(Color.parseColor("#333333"));
			}

			long no = giftData.m_ullGiftPrice; // gift no
			boolean bFree = false;
			if (no == 0) {
				bFree = true;
				no = giftData.m_ullGiftBalance;
			}

			String no_str = "";
			if(bFree){
				no_str = String.format("免费%d个", no);
				itemView.giftUnitImg.setVisibility(View.GONE);
			}else{
				no_str = GiftMgr.getInstance().getShowMoney(no);
				itemView.giftUnitImg.setVisibility(View.VISIBLE);
			}
			itemView.giftValue.setText(no_str);
			
		}
	}

	/**
	 * View holder stored as each cell's tag, holding the subviews found once in refreshViewList.
	 */
	public final class ListItemView {
		public LinearLayout itemLayout;
		public ImageView giftImg;
		public TextView giftName;
		public ImageView giftUnitImg;
		public TextView giftValue;
	}

	public int getIndex() {
		return m_Index;
	}

	/**
	 * Records the previous selection before replacing it, so the next getView can tell whether the
	 * selection changed.
	 */
	public void setSelectedItem(int index) {
		m_lastSelectItem = m_selectedItem;
		m_selectedItem = index;
	}

	public int getSelectedItem() {
		return m_selectedItem;
	}

	public void setLandscape(boolean val) {
		m_bLandscape = val;
	}
	
	/**
	 * Triggers BaseAdapter's data-set change notification, which makes the attached grid call
	 * getView again to redraw selection and images.
	 */
	public void onNotifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
}
