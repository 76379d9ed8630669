package pelbezo.imeeting;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;

import pelbezo.common.CustomViewPager;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * The room screen as the managers and view controllers see it: the student and teacher rooms
 * (phone and pad), the assistant, and the recording, MP4 and UND players all implement it. A
 * screen that has no part of its own for a call answers null or does nothing.
 */
public interface IMainActivity
{
	/** How video and document share the screen: video in a corner, or video alone. */
	public enum VideoDocShowType
	{
		VideoCorner, VideoOnly
	}

	/** The tab bar's new-content marks, which the chat, question and hands-up pages raise and clear. */
	public interface ITabViewCallBack
	{
		public void setChatTip();

		public void clearChatTip();

		public void setAskTip();

		public void clearAskTip();

		public void setHandsUpTip();

		public void clearHandsUpTip();
	}

	public Activity getActivity();

	public Handler getLoginResultHandler();

	// ---- view controllers ----
	public ChatViewController getChatViewController();

	public DSViewController getDSViewController();

	public DocViewController getDocViewController();

	public DocQuickViewController getDocQuickViewController();

	public DownToolViewController getDownToolViewController();

	public MTabViewController getMTabViewController();

	public MTabTeacherViewController getMTabTeacherViewController();

	public TanmuViewController getTanmuViewController();

	public VideoViewController getVideoViewController();

	public WrfVideoViewController getWrfVideoViewController();

	// ---- pages of the tab pager ----
	public View getChatViewPager();

	public CustomViewPager getChatCustomViewPager();

	public View getAskViewPager();

	public View getHandsUpViewPager();

	public View getUserListViewPager();

	public View getDocQuickViewPager();

	public View getClassTestViewPager();

	public View getVideoModeViewPager();

	// ---- layout ----
	public void recalcLayoutPost();

	public void checkToolViews();

	public boolean isFullScreenMode();

	public boolean isUIInVideoMode();

	public void setVideoMode(boolean bVideoMode);

	public void setVideoDocShowMode(VideoDocShowType type);

	public VideoDocShowType getCurrentVideoDocShowType();

	public void resetVideoViewSizeIfCornor();

	public void onLocalVideoSizeChanged();

	public void onRemoteVideoSizeChanged();

	/** Hides the screen's own input panels; screens without any have nothing to hide. */
	public default void hideSoftInput()
	{
	}

	// ---- buttons and panels ----
	public void onButtonViewClicked();

	public void onButtonViewDoubleClicked();

	public void onVoteButtonClicked();

	public void onCTestButtonClicked();

	public void onQExamButtonClicked();

	public void onSAttendeeButtonClicked();

	public int getLastVoteTickcount();

	public int getLastTestTickcount();

	public int getLastQExamTickcount();

	public void showQExamController();

	public void closeQExamController();

	public void switchShowController(int showType);

	public void closeShowController(int showType);

	public void showVoteEditPage(int position, String strAnswerText);

	public void finishVoteEdit(int position, String strAnswerText);

	public void showOpenDocFileActivity();

	public void onImageViewOpen(String strFilePath, ArrayList<String> strImageList);

	// ---- desktop share ----
	public void onDesktopSharePrepareOK(boolean bPrepareOK);

	public void onDesktopShareStartStop(boolean bStart);

	// ---- notices and session ----
	public void showAppTips(String strInfo);

	public void alertWarning(String strText);

	public void showNotify(int showType, Object object);

	public void onTimer(int nTimerID);

	public void kickout(int nReason);

	public void onExit();

	/** Keeps an object the screen must release when it is destroyed (e.g. a receiver). */
	public void setNeedClearData(String key, Object obj);

	public Object getNeedClearDataVal(String key);
}
