/*
 * Lays out a fixed set of video windows in a ViewGroup and keeps them matched to an ordered list
 * of video user IDs. A subclass sets the window count and grid in doInit, and the constructor then
 * creates one window per slot. On each measure, the size is taken from the parent and optionally
 * shrunk to an aspect ratio. The abstract calcChildrenMarginLayoutParams then fills each child's
 * margin params; setChildLayoutParams does this for one slot by video index, and onLayout applies
 * the result. displayAsVideoUserIDList closes, opens and reorders windows by swapping their video
 * indices rather than moving child views, then requests a new layout so positions follow the new
 * indices.
 */
package pelbezo.imeeting.videomode.VideoModeXX;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public abstract class VideoModeLayoutBase extends ViewGroup {
	/**
	 * Number of video windows; it must be set in doInit, because createChildren reads it right
	 * after and creates none while it is 0.
	 */
	protected int m_nVideoNums;
	protected int m_nLayoutType;
	/**
	 * Grid columns (m_XDivNum) and rows (m_YDivNum) used by Left/Right/Top/Bottom; each must stay
	 * above 0 or those helpers divide by zero.
	 */
	protected int m_XDivNum;
	protected int m_YDivNum;
	/**
	 * Gap in pixels between cells and at the outer edges: 2dp, truncated to whole pixels.
	 */
	protected float m_nBorderPixel;
	protected int m_Width;
	protected int m_Height;

	/**
	 * Wanted width/height ratio; 0 means the measured size is used as is.
	 */
	protected float m_fScale = 0.0f;
	
	public VideoModeLayoutBase(Context context){
		super(context);
		m_nVideoNums = 0;
		m_nLayoutType = -1;
		m_XDivNum = 1;
		m_YDivNum = 1;
		m_nBorderPixel = (int)(VPUtils.dip2px(2.0f));
		
		// Runs inside the base constructor, so subclass field initializers have not run yet when
		// doInit executes.
		doInit();
		
		createChildren(context);
	}
	
	private void createChildren(Context context) {
		for (int i = 0; i < m_nVideoNums; ++i) {
			VideoViewSingleVideoLayout videoView = new VideoViewSingleVideoLayout(context);
			// Video ID is 1-based and video index is the 0-based slot; displayAsVideoUserIDList
			// later swaps indices and renumbers IDs to index + 1.
			videoView.setVideoID(i + 1);
			videoView.setVideoIndex(i);
			videoView.setNoVideoBGColor(0xff808080);

			addView(videoView);
		}
	}
	
	protected void doInit() {
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Only AT_MOST and EXACTLY update the size; under UNSPECIFIED the previous
		// m_Width/m_Height are kept, which are 0 on the first pass.
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			m_Width = widthSize;
			break;
		case MeasureSpec.EXACTLY:
			m_Width = widthSize;
			break;
		}
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			m_Height = heightSize;
			break;
		case MeasureSpec.EXACTLY:
			m_Height = heightSize;
			break;
		}

		calcScale();
		
		myMeasureChildren(widthMeasureSpec, heightMeasureSpec);
	
		setMeasuredDimension(m_Width, m_Height);
	}

	protected void calcScale() {
		DoCalcScale(m_fScale);
	}
	
	/**
	 * Shrinks one side so width/height equals fScale. For example, 1000x500 with fScale 16/9: the
	 * ratio 2.0 is not below 1.78, so the width becomes (int)(500 * 1.78) = 888 and the height
	 * stays 500.
	 */
	protected void DoCalcScale(float fScale) {
		if (0.0f != fScale) {
			int nNewWidth = m_Width;
			int nNewHeight = m_Height;
			float currentRatioBorder = (float)nNewWidth / nNewHeight;
			if(currentRatioBorder < fScale) {
				nNewHeight = (int)(nNewWidth / fScale);
			} else {
				nNewWidth = (int)(nNewHeight * fScale);
			}
			m_Width = nNewWidth;
			m_Height = nNewHeight;
		}
	}
	
	/**
	 * Later steps cast every child's params to MarginLayoutParams, so any other kind is replaced
	 * here with a zero-sized, zero-margin one.
	 */
	protected void makeSureMarginLayoutParamsExist() {
		int nCount = getChildCount();
		for (int i = 0; i < nCount; ++i) {
			View view = getChildAt(i);
			MarginLayoutParams lp = null;
			if (view.getLayoutParams() != null && view.getLayoutParams() instanceof MarginLayoutParams) {
				lp = (MarginLayoutParams)view.getLayoutParams();
			}
			if (lp == null) {
				lp = new MarginLayoutParams(0, 0);
				lp.setMargins(0, 0, 0, 0);
				view.setLayoutParams(lp);
			}
		}
	}
	
	protected abstract void calcChildrenMarginLayoutParams (int widthMeasureSpec, int heightMeasureSpec);
	
	protected void doMeasureChildren (int widthMeasureSpec, int heightMeasureSpec) {
		int nCount = getChildCount();
		for (int i = 0; i < nCount; ++i) {
			View view = getChildAt(i);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
			// Each child gets the size computed into its params, with the parent's mode reused.
			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.getMode(widthMeasureSpec));
			int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.getMode(heightMeasureSpec));
			view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	/**
	 * Order matters: params must exist before the subclass fills them, and they must be filled
	 * before the children are measured from them.
	 */
	protected void myMeasureChildren (int widthMeasureSpec, int heightMeasureSpec) {
		makeSureMarginLayoutParamsExist();
		calcChildrenMarginLayoutParams(widthMeasureSpec, heightMeasureSpec);
		doMeasureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public int getVideoWindowNum() {
		return m_nVideoNums;
	}
	
	public int getLayoutType() {
		return m_nLayoutType;
	}
	
	public void setScale(float fScale) {
		m_fScale = fScale;
	}
	
	/**
	 * Looks up by logical video index, not by child position, because swaps change indices without
	 * reordering children. Returns null if the index is not below the child count or no child
	 * carries it.
	 */
	public VideoViewSingleVideoLayout getVideoWindowByVideoIndex(int nIndex) {
		if (nIndex >= getChildCount()) return null;
		int nChildCount = getChildCount();
		int nFoundIndex = -1;
		for (int i = 0; i < nChildCount; ++i) {
			if (((VideoViewSingleVideoLayout)this.getChildAt(i)).getVideoIndex() == nIndex) {
				nFoundIndex = i;
				break;
			}
		}
		if (nFoundIndex == -1) return null;
		
		return (VideoViewSingleVideoLayout)this.getChildAt(nFoundIndex);
	}
	
	/**
	 * Columns are 1-based. The cell width is (m_Width - border * (cols + 1)) / cols. With width
	 * 1000, border 2 and 2 columns, the cell is 497, giving Left(1)=2, Right(1)=499, Left(2)=501
	 * and Right(2)=998.
	 */
	protected int Left(int column) {
		return (int) ((m_Width - m_nBorderPixel
				* (m_XDivNum + 1))
				/ m_XDivNum * (column - 1) + m_nBorderPixel * column);
	}

	protected int Right(int column) {
		return (int) (m_nBorderPixel * column + (m_Width - m_nBorderPixel
				* (m_XDivNum + 1))
				/ m_XDivNum * column);
	}

	/**
	 * Same formula as Left, applied to rows and m_Height.
	 */
	protected int Top(int row) {
		return (int) ((m_Height - m_nBorderPixel
				* (m_YDivNum + 1))
				/ m_YDivNum * (row - 1) + m_nBorderPixel * row);
	}

	protected int Bottom(int row) {
		return (int) (m_nBorderPixel * row + (m_Height - m_nBorderPixel
				* (m_YDivNum + 1))
				/ m_YDivNum * row);
	}
	
	/**
	 * Stores the rectangle l,t,r,b for the window at video index nIndex. The right and bottom
	 * margins are measured from m_Width/m_Height, and width/height come from the rectangle.
	 */
	protected void setChildLayoutParams(int nIndex, int l, int t, int r, int b) {
		View v = getVideoWindowByVideoIndex(nIndex);
		MarginLayoutParams lp = null;
		lp = (MarginLayoutParams)v.getLayoutParams();
		lp.leftMargin = l;
		lp.topMargin = t;
		lp.rightMargin = m_Width - r;
		lp.bottomMargin = m_Height - b;
		lp.width = r - l;
		lp.height = b - t;
		v.setLayoutParams(lp);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		int nCount = getChildCount();
		for (int i = 0; i < nCount; i++) {	
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				MarginLayoutParams lp = (MarginLayoutParams)childView.getLayoutParams();
				childView.layout(lp.leftMargin, lp.topMargin, lp.leftMargin + lp.width, lp.topMargin + lp.height);
			}
		}
	}
	
	public void displayAsVideoUserIDList (List<Integer> VideoUserList) {
		int nVideoWnd = getVideoWindowNum();
		
		//通过videoID，而不是视频位置序号来判断是否需要关闭。因为当一个人结束视频后，就会空闲出一个位置，原来的视频位置就会变化了。
		for (int i = 0; i < nVideoWnd; ++i) {
			VideoViewSingleVideoLayout currentVideoWnd = getVideoWindowByVideoIndex(i);
			int iUserID = currentVideoWnd.getAttachedVideoUserID();
			
			if (0 == iUserID) { 
				//原先就是空闲的，就不用判断是否需要关闭了。
				currentVideoWnd.closeUserVideo();
				continue;
			}
			int PositionInUserList = VideoUserList.indexOf(currentVideoWnd.getAttachedVideoUserID());
			if (PositionInUserList >= nVideoWnd || PositionInUserList == -1) {
				//原先显示有用户的，但现在的用户列表里面没有这个用户了，或者虽然有，但存放的位置不适合存放在当前的Window上了，需要关闭掉。
				currentVideoWnd.closeUserVideo();
				continue;
			}
		}
		
		//调整位置，保证在同样的情况下，用户列表中越是靠前的，位置越是靠前。
		for (int i = 0; i < VideoUserList.size(); ++i) {
			int nVideoUserID = VideoUserList.get(i).intValue();
			if (nVideoUserID != 0) {
				VideoViewSingleVideoLayout NotUsedVideoWnd = null;
				for (int j = 0; j < nVideoWnd; ++j) {
					VideoViewSingleVideoLayout currentVideoWnd = getVideoWindowByVideoIndex(j);
					if (currentVideoWnd.getAttachedVideoUserID() == nVideoUserID) {
						NotUsedVideoWnd = currentVideoWnd;
						break;
					} else if (currentVideoWnd.getAttachedVideoUserID() == 0 && NotUsedVideoWnd == null) {
						NotUsedVideoWnd = currentVideoWnd;
					}
				}
				
				if (null != NotUsedVideoWnd && NotUsedVideoWnd.getAttachedVideoUserID() == 0) {
					NotUsedVideoWnd.showUserVideo(nVideoUserID);
					if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
						NotUsedVideoWnd.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(nVideoUserID));
					} else {
						NotUsedVideoWnd.setVideoUserName(WrfPlayerCtrlMgr.getInstance().getUserNickNameByUserID(nVideoUserID));
					}
				}
			}
		}
		
		//交换位置，交换的次数最小。
		for (int i = 0; i < nVideoWnd; ++i) {
			int videoUserID;
			if (i < VideoUserList.size()) {
				videoUserID = VideoUserList.get(i).intValue();
			} else {
				videoUserID = 0;
			}
			VideoViewSingleVideoLayout currentVideoWnd = getVideoWindowByVideoIndex(i);
			if (currentVideoWnd.getAttachedVideoUserID() == videoUserID) {
				continue;
			}
			int indexVideoWndStandVideo = -1;
			for (int j = i + 1; j < nVideoWnd; ++j) {
				VideoViewSingleVideoLayout swapedVideoWnd = getVideoWindowByVideoIndex(j);
				if (swapedVideoWnd.getAttachedVideoUserID() == videoUserID) {
					indexVideoWndStandVideo = j;
					break;
				}
			}
			
			int currentIndex = currentVideoWnd.getVideoIndex();
			if (indexVideoWndStandVideo != -1) {
				swapVideoByIndex(currentIndex, indexVideoWndStandVideo);
			}
		}
		
		// Renumbers video IDs so they follow the new slot order after the swaps.
		for (int i = 0; i < nVideoWnd; ++i) {
			VideoViewSingleVideoLayout currentVideoWnd = getVideoWindowByVideoIndex(i);
			currentVideoWnd.setVideoID(i + 1);
		}
		// Triggers a new measure, where children are placed again by their updated video indices.
		requestLayout();
	}
	
	/**
	 * Only the two video indices are exchanged; the child views and their attached users stay as
	 * they are.
	 */
	private void swapVideoByIndex(int leftIndex, int RightIndex) {
		VideoViewSingleVideoLayout leftVideo = getVideoWindowByVideoIndex(leftIndex);
		VideoViewSingleVideoLayout rightVideo = getVideoWindowByVideoIndex(RightIndex);
		
		((VideoViewSingleVideoLayout)leftVideo).setVideoIndex(RightIndex);
		((VideoViewSingleVideoLayout)rightVideo).setVideoIndex(leftIndex);
	}
}
