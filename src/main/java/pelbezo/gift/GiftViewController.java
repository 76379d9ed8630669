/*
 * Drives a gift-sending panel in portrait and landscape forms, plus a row of on-screen gift
 * display slots, and keeps both panels in step with the gift list, balances and chosen gift held
 * by GiftMgr. initOnCreate must run first: it wires the views, builds the display slots and starts
 * a 100 ms timer. After that, refreshGiftData and updateBalance feed data from GiftMgr into the
 * grids. A single selection index, m_SelectedItem, addresses the same gift in the portrait pager
 * pages and the landscape grid, so checkSelectedItem can restore one orientation's choice in the
 * other. Sending goes through clickSendBtn, which opens a combo window; each timer tick counts it
 * down, redraws the send buttons and moves the display slots through queued sends taken from
 * GiftMgr's send map.
 */
package pelbezo.gift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.chat.ChatMgr;
import pelbezo.common.CustomViewPager;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.weblogin.VPWebLoginMgr;

public class GiftViewController {

	/**
	 * Pairs a gift's GUID with its data entry; getGUIDByIndex returns one for the gift at a given
	 * list index.
	 */
	public class GiftInfo {
		public String giftGUID;
		public GiftMgr.GiftData giftData;
	};

	private View m_PortraitSendView = null; //竖屏礼物发送界面
	private View m_LandscapeSendView = null; //横屏礼物发送界面
	private LinearLayout   m_ShowLayout = null; //礼物显示容器
	private LinearLayout m_pointLayout; //页码容器
	private CustomViewPager m_viewPager = null;	// 礼物列表
	private PagerAdapter m_giftViewAdapter = null;	// 礼物Viewpager适配器
	private List<View> m_giftViewPagerList = new ArrayList<View>();	// 礼物页
	/**
	 * Built only when there are at least two pages; entry i is the dot for page i.
	 */
	private ImageView[] m_ivPoints;	// 小圆点图片的集合
	private int m_totalPager = 0;	// 总的页数
	public static final int GIFTPAGER_NUM = 8;	// 每页的礼物数
	public static final int GIFTITEM_WIDTH = 80;	// 每个礼物的宽度
	public static final int GIFTITEM_HEIGHT = 90;	// 每个礼物的高度
	public static final int GIFTSENDVIEW_WIDTH = 270;	// 礼物发送界面总宽度
	public static final int GIFTSENDITEM_NUM = 2;	// 最多显示礼物发送的条目
	/**
	 * The timer ticks every 100 ms, so the combo window is COMBOTIME * 10 = 30 ticks.
	 */
	public static final int COMBOTIME = 3;	// 连击限制时间(秒)
	/**
	 * -1 means nothing is selected; otherwise an index into m_GiftList shared by both
	 * orientations, whose portrait page is index / GIFTPAGER_NUM.
	 */
	private int m_SelectedItem = -1;	// 当前的礼物
	private List<GiftMgr.GiftData> m_GiftList = new ArrayList<GiftMgr.GiftData>();	// 礼物列表
	private List<GiftMgr.BalanceData> m_BalanceList = new ArrayList<GiftMgr.BalanceData>();	// 余额列表
	/**
	 * Kept between sends so that later sends in a combo reuse the first send's FirstComboTime.
	 */
	private GiftMgr.SendData m_lastSendData = null; //上次发送礼物的数据
	/**
	 * Slots are created only when the main activity exists, so entries can stay null;
	 * checkShowItem stops at the first null slot.
	 */
	private OneGiftShowLayout[] m_giftShowLayouts = new OneGiftShowLayout[GIFTSENDITEM_NUM]; //礼物显示容器

	/**
	 * Must run before the other public methods, which dereference the containers, pager and dot
	 * layout stored here.
	 */
	public void initOnCreate(View portraitSendView, View landscapeSendView, LinearLayout showLayout) {
		m_PortraitSendView = portraitSendView;
		m_LandscapeSendView = landscapeSendView;
		m_ShowLayout = showLayout;
		// Clearing first means a repeated call does not stack extra slots in the container.
		m_ShowLayout.removeAllViews();
		for (int i = 0; i < GIFTSENDITEM_NUM; i++) {
			if (iMeetingApp.getInstance().getMainActivity() != null) {
				m_giftShowLayouts[i] = new OneGiftShowLayout(iMeetingApp.getInstance().getMainActivity());
				m_ShowLayout.addView(m_giftShowLayouts[i], i);
				m_giftShowLayouts[i].setVisibility(View.INVISIBLE);
			}
		}
		// The dot container and the pager are looked up before initForPortrait, which uses both.
		if (m_PortraitSendView != null) {
			m_pointLayout = (LinearLayout) m_PortraitSendView.findViewById(R.id.pagerNum);
			m_pointLayout.removeAllViews();

			m_viewPager = (CustomViewPager) m_PortraitSendView.findViewById(R.id.giftViewPager);
		}
		// Pages are built from m_GiftList as it stands, which stays empty until refreshGiftData
		// copies GiftMgr's list, so this pass can produce no pages at all.
		if (m_PortraitSendView != null) {
			initForPortrait();
		}
		if (m_LandscapeSendView != null) {
			initForLandscape();
		}
		// Starts in the loading state (status 1). The success flag is set true so that
		// showHideGiftSendView does not requery until a failure status clears it.
		m_bGetGiftListSuccess = true;
		checkSendGiftView(1);
		updateBalance();
		setChargeBtnListen(m_PortraitSendView);
		setChargeBtnListen(m_LandscapeSendView);
		// Selection and send permission are reset after the loading view is shown, so both send
		// buttons start disabled and grey.
		m_SelectedItem = -1;
		m_bCanSendGift = false;
		checkSendBtnEnable();
		setSendBtnListen(m_PortraitSendView);
		setSendBtnListen(m_LandscapeSendView);
		// The timer starts last, once the slots it drives exist.
		startTimer();
	}

	/**
	 * Status follows initView: 1 is loading, 2 is list loaded, 3 or 4 is an empty list, and
	 * anything else is a fetch failure. Only status 2 rebuilds the grids, and after a rebuild the
	 * kept selection index is re-applied to whichever orientation is current.
	 */
	public void refreshGiftData(int status) {
		m_GiftList = GiftMgr.getInstance().getGiftDataList();
		if (m_PortraitSendView != null && status == 2) {
			initForPortrait();
		}
		if (m_LandscapeSendView != null && status == 2) {
			initForLandscape();
		}
		checkSendGiftView(status);
		if (status == 2 && m_SelectedItem != -1) {
			if (iMeetingApp.getInstance().getMainActivity() != null) {
				if (iMeetingApp.getInstance().getMainActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					checkSelectedItem(true);
				}
				else {
					checkSelectedItem(false);
				}
			}
		}
		updateBalance();
	}

	/**
	 * The send button becomes usable only when the list is loaded (status 2) and a gift is already
	 * selected; every other status disables it.
	 */
	public void checkSendGiftView(int status) {
		if (m_PortraitSendView != null) {
			initView(m_PortraitSendView, status);
		}
		if (m_LandscapeSendView != null) {
			initView(m_LandscapeSendView, status);
		}
		if (status == 2 && m_SelectedItem != -1) {
			m_bCanSendGift = true;
			checkSendBtnEnable();
		}
		else {
			m_bCanSendGift = false;
			checkSendBtnEnable();
		}
	}

	/**
	 * Each page is a GridView whose adapter is given its page index and page size. Pages are kept
	 * in m_giftViewPagerList and are also added directly as pager children.
	 */
	private void initForPortrait() {
		// Page count rounds up: 19 gifts give ceil(19 / 8) = 3 pages, the last holding 3 gifts; an
		// empty list gives 0 pages.
		m_totalPager = (int) Math.ceil(m_GiftList.size() * 1.0 / GIFTPAGER_NUM);
		m_giftViewPagerList = new ArrayList<View>();
		for (int i = 0; i < m_totalPager; i++) {
			iMeetingApp.getInstance().getMainActivity().getLayoutInflater();
			final GridView gridView = (GridView) View.inflate(iMeetingApp.getInstance().getMainActivity(), R.layout.giftgridview, null);
			gridView.setAdapter(new GiftImageAdapter(iMeetingApp.getInstance().getMainActivity(), this, m_GiftList, i, GIFTPAGER_NUM));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if (gridView.getAdapter() == null) {
						return;
					}
					// The adapter's selected item is a list-wide index, not a position within the
					// page.
					int pageIndex = ((GiftImageAdapter) gridView.getAdapter()).getIndex();
					int selectedItem = ((GiftImageAdapter) gridView.getAdapter()).getSelectedItem();
					// When a different gift is clicked, the marker is cleared on every other page
					// so the old page stops showing a selection.
					if (m_SelectedItem != -1) {
						for (int i = 0; i < m_giftViewPagerList.size(); i++) {
							if (i != pageIndex && selectedItem != m_SelectedItem) {
								GridView tempGrid = (GridView) m_giftViewPagerList.get(i);
								((GiftImageAdapter) tempGrid.getAdapter()).setSelectedItem(-1);
								((GiftImageAdapter) tempGrid.getAdapter()).notifyDataSetChanged();
							}
						}
					}
					// Converts the cell position to a list index: position 3 on page 2 gives 3 + 2
					// * 8 = 19.
					int realItem = arg2 + pageIndex * GIFTPAGER_NUM;
					// Clicking the already selected gift toggles it off and disables sending.
					if (selectedItem != realItem) {
						((GiftImageAdapter) gridView.getAdapter()).setSelectedItem(realItem);
						((GiftImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
						m_SelectedItem = realItem;
						m_bCanSendGift = true;
					}
					else {
						((GiftImageAdapter) gridView.getAdapter()).setSelectedItem(-1);
						((GiftImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
						m_SelectedItem = -1;
						m_bCanSendGift = false;
					}
					// Every click ends any running combo, so a combo does not carry over to
					// another gift.
					cancelCombo();
					checkSendBtnEnable();
				}
			});
			m_giftViewPagerList.add(gridView);
		}
		// All pages are added to the pager up front and kept alive, so this adapter only toggles
		// visibility instead of adding and removing views.
		m_giftViewAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return m_giftViewPagerList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Hides the page rather than removing it; the emptiness check avoids an index
				// error when no pages exist.
				if (!m_giftViewPagerList.isEmpty()) {
					m_giftViewPagerList.get(position).setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				m_giftViewPagerList.get(position).setVisibility(View.VISIBLE);
				return m_giftViewPagerList.get(position);
			}
		};

		// Dots are shown only for two or more pages, and the first starts highlighted to match the
		// pager's initial page.
		m_pointLayout.removeAllViews();
		if (m_totalPager >= 2) {
			m_ivPoints = new ImageView[m_totalPager];
			for (int i = 0; i < m_totalPager; i++) {
				m_ivPoints[i] = new ImageView(iMeetingApp.getInstance().getMainActivity());
				if (i == 0) {// 默认第一个page页面被选中
					m_ivPoints[i].setImageResource(R.drawable.img_point_sel);
				} else {
					m_ivPoints[i].setImageResource(R.drawable.img_point);
				}
				m_ivPoints[i].setPadding(5, 5, 5, 5);
				m_pointLayout.addView(m_ivPoints[i]);
			}
		}
		m_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// 当前选中的页面索引
				for (int i = 0; i < m_totalPager; i++) {
					if (i == position) { // 当前选中页
						m_ivPoints[i].setImageResource(R.drawable.img_point_sel);
					} else { // 未选中页
						m_ivPoints[i].setImageResource(R.drawable.img_point);
					}
				}
			}
		});
		m_viewPager.setAdapter(m_giftViewAdapter);
		for (int i = 0; i < m_giftViewPagerList.size(); i++) {
			m_viewPager.addView(m_giftViewPagerList.get(i));
		}
		// Setting the offscreen limit to the page count keeps every page attached, matching the
		// views added just above.
		m_viewPager.setOffscreenPageLimit(m_giftViewPagerList.size());
	}
	
	/**
	 * Landscape gift cells, indexed like m_GiftList; null until initForLandscape finds a giftview
	 * container.
	 */
	private GiftItemInfo[] m_giftItems = null; //礼物列表
	
	/**
	 * Lays the gifts out in a three-column grid using absolute margins inside a RelativeLayout
	 * rather than an adapter.
	 */
	private void initForLandscape() {
		// Each column is a third of the 270 dp panel, and each row is 90 dp high.
		final int giftItemWidth = (int) VPUtils.dip2px(GIFTSENDVIEW_WIDTH) / 3;
		final int giftItemHeight = (int)VPUtils.dip2px(GIFTITEM_HEIGHT);
		RelativeLayout giftView = (RelativeLayout)m_LandscapeSendView.findViewById(R.id.giftview);
		if (giftView == null) {
			return;
		}
		giftView.removeAllViews();
		m_giftItems = new GiftItemInfo[m_GiftList.size()];
		for (int i = 0; i < m_GiftList.size(); i++) {
			// Row and column come from the index: gift 7 sits in row 7 / 3 = 2 and column 7 % 3 =
			// 1, so top = 2 row heights and left = 1 column width.
			int nGiftTop = (i / 3) * giftItemHeight;
			int nGiftLeft = (i % 3) * giftItemWidth;
			final GiftItemInfo giftItemInfo = new GiftItemInfo(iMeetingApp.getInstance().getMainActivity());
			giftItemInfo.setGiftData(m_GiftList.get(i));
			// This left padding centres the 80 dp item in its column, using half of column width
			// minus item width.
			int leftMargin = (giftItemWidth - (int)VPUtils.dip2px(GIFTITEM_WIDTH)) / 2;
			giftItemInfo.setPadding(leftMargin, 0, 0, 0);
			// Copy of the loop index captured by the click listener.
			final int index = i;
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(giftItemWidth, giftItemHeight);
			param.leftMargin = nGiftLeft;
			param.topMargin = nGiftTop;
			giftItemInfo.setLayoutParams(param);
			giftItemInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a new gift resets the old cell's image and marks this cell;
					// clicking the selected gift deselects it.
					if (m_SelectedItem != index) {
						if (m_giftItems != null && m_SelectedItem != -1) {
							m_giftItems[m_SelectedItem].setBackImg();
							m_giftItems[m_SelectedItem].setSelected(false);
						}
						giftItemInfo.setAnimDrawable();
						giftItemInfo.setSelected(true);
						m_SelectedItem = index;
						m_bCanSendGift = true;
					}
					else {
						giftItemInfo.setBackImg();
						giftItemInfo.setSelected(false);
						m_SelectedItem = -1;
						m_bCanSendGift = false;
					}
					cancelCombo();
					checkSendBtnEnable();
				}
			});
			giftView.addView(giftItemInfo);
			// Stored at the same index as in m_GiftList, so m_SelectedItem addresses both.
			m_giftItems[index] = giftItemInfo;
		}
	}

	/**
	 * Switches among the loading, error and list layers; only status 2 shows the list. The failure
	 * branch is the only one that clears m_bGetGiftListSuccess, which makes showHideGiftSendView
	 * query again.
	 */
	private void initView(View sendView, int status) {
		if (sendView == null) {
			return;
		}
		RelativeLayout loadLayout = (RelativeLayout) sendView.findViewById(R.id.loadLayout); //加载界面
		LinearLayout errorLayout = (LinearLayout) sendView.findViewById(R.id.errorLayout);    //异常信息界面
		LinearLayout giftLayout = (LinearLayout) sendView.findViewById(R.id.giftLayout);      //礼物列表界面

		// If any of the three layers is missing from this view, their visibility is left
		// untouched, but the dot row below is still updated.
		if (loadLayout != null && errorLayout != null && giftLayout != null) {
			if (status == 1) {
				loadLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.INVISIBLE);
				giftLayout.setVisibility(View.INVISIBLE);
			}
			else if (status == 3 || status == 4) {
				loadLayout.setVisibility(View.INVISIBLE);
				errorLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.INVISIBLE);
				m_bGetGiftListSuccess = true;
				TextView errorText = (TextView) sendView.findViewById(R.id.error_text);
				errorText.setText("当前没有礼物");
			}
			else if (status == 2) {
				m_bGetGiftListSuccess = true;
				loadLayout.setVisibility(View.INVISIBLE);
				errorLayout.setVisibility(View.INVISIBLE);
				giftLayout.setVisibility(View.VISIBLE);
			}
			else {
				loadLayout.setVisibility(View.INVISIBLE);
				errorLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.INVISIBLE);
				m_bGetGiftListSuccess = false;
				TextView errorText = (TextView) sendView.findViewById(R.id.error_text);
				errorText.setText("礼物获取失败");
			}
		}
		
		// Page dots belong only to the portrait panel and are hidden whenever the list is not
		// shown.
		if (sendView == m_PortraitSendView) {
			if (status == 2) {
				m_pointLayout.setVisibility(View.VISIBLE);
			}
			else {
				m_pointLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Pushes m_SelectedItem into one orientation's widgets, after that panel is shown or its grids
	 * are rebuilt.
	 */
	public void checkSelectedItem(boolean bPortrait) {
		if (!bPortrait) {
			if (m_giftItems == null) {
				return;
			}
			// Every landscape cell is reset, so only the selected index keeps the animated image.
			for (int i = 0; i < m_giftItems.length; i++) {
				if (i == m_SelectedItem) {
					m_giftItems[i].setSelected(true);
					m_giftItems[i].setAnimDrawable();
				}
				else {
					m_giftItems[i].setSelected(false);
					m_giftItems[i].setBackImg();
				}
			}
			final ScrollView scrollView = (ScrollView) m_LandscapeSendView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				// Posting defers the scroll until the ScrollView has been laid out, so its
				// measured height and the cell height are available.
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						if (m_giftItems != null) {
							if (m_SelectedItem != -1 && m_SelectedItem < m_giftItems.length) {
								int pos[] = {0, 0};
								pos[0] = 0;
								//physicalLine从0开始
								int physicalLine = m_SelectedItem / 3; 
								pos[1] = (physicalLine + 1) * m_giftItems[m_SelectedItem].getHeight() - scrollView.getMeasuredHeight();
								if (pos[1] < 0) {
									pos[1] = 0;
								}
								scrollView.smoothScrollTo(pos[0], pos[1]);
							}
							else {
								// With no valid selection, the list scrolls back to the top.
								scrollView.smoothScrollTo(0, 0);
							}
						}
					}
				});
			}
		}
		else {
			// Page of the selection: item 19 opens page 19 / 8 = 2, and no selection opens page 0.
			int index = 0;
			if (m_SelectedItem != -1) {
				index = m_SelectedItem / GIFTPAGER_NUM;
			}
			m_viewPager.setCurrentItem(index);
			// Only the selection's page keeps the marker and other pages are cleared; an adapter
			// is notified only when its value actually changes.
			for (int i= 0; i < m_giftViewPagerList.size(); i++) {
				GridView tempGrid = (GridView) m_giftViewPagerList.get(i);
				int item = ((GiftImageAdapter) tempGrid.getAdapter()).getSelectedItem();
				if (i == index) {
					if (m_SelectedItem != item) {
						((GiftImageAdapter) tempGrid.getAdapter()).setSelectedItem(m_SelectedItem);
						((GiftImageAdapter) tempGrid.getAdapter()).notifyDataSetChanged();
					}	
				}
				else {
					if (item != -1) {
						((GiftImageAdapter) tempGrid.getAdapter()).setSelectedItem(-1);
						((GiftImageAdapter) tempGrid.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
		// Recolours both send buttons from m_bCanSendGift, whichever branch ran.
		checkSendBtnEnable();
	}

	private final int m_EnabledBackColor = Color.rgb(51, 161, 255);
	private final int m_ProtNormalBackColor = Color.rgb(224, 224, 224);
	private final int m_LandNormalBackColor = Color.rgb(153, 153, 153);
	private final int m_TextColor = Color.rgb(255, 255, 255);
	private final int m_TextLandNormalColor = Color.rgb(186, 186, 186);

	/**
	 * Both panels are updated in each branch. The disabled colours differ by orientation, with
	 * grey text only in landscape.
	 */
	private void checkSendBtnEnable() {
		if (m_bCanSendGift) {
			setSendBtnEnable(m_PortraitSendView, true);
			setSendBtnColor(m_PortraitSendView, m_EnabledBackColor, m_TextColor);
			setSendBtnEnable(m_LandscapeSendView, true);
			setSendBtnColor(m_LandscapeSendView, m_EnabledBackColor, m_TextColor);
		}
		else {
			setSendBtnEnable(m_PortraitSendView, false);
			setSendBtnColor(m_PortraitSendView, m_ProtNormalBackColor, m_TextColor);
			setSendBtnEnable(m_LandscapeSendView, false);
			setSendBtnColor(m_LandscapeSendView, m_LandNormalBackColor, m_TextLandNormalColor);
		}
	}

	/**
	 * Time of the last accepted charge-button click, in VPUtils.timeGetTime units, used for a 2000
	 * debounce.
	 */
	private int m_lastTickcountTime = 0;

	/**
	 * Requeries only after a failed fetch, and no more than once a minute. If the last query was
	 * 45000 ago, diffTime is 45000 <= 60000 and nothing is sent; a last-query time of 0 skips this
	 * check and queries.
	 */
	public void showHideGiftSendView(boolean bPortrait, boolean bShow) {
		if (bShow) {
			if (!m_bGetGiftListSuccess) {
				int nUpdateTime = GiftMgr.getInstance().getLastGiftQueryTime();
				boolean bQuery = true;
				if (nUpdateTime != 0) {
					//距上次查询不超过一分钟，则不查询
					int diffTime = (int)(VPUtils.timeGetTime() - nUpdateTime);
					if (diffTime <= 60 * 1000) {
						bQuery = false;
					}
				}
				if (bQuery) {
					// While the query runs, the panels show the loading layer and sending is
					// disabled.
					GiftMgr.getInstance().queryGift();
					checkSendGiftView(1);
					m_bCanSendGift = false;
					checkSendBtnEnable();
				}
			}
			// The balance is refreshed on every show, whatever the state of the list.
			GiftMgr.getInstance().balanceQuery();
		}
		if (bPortrait) {
			if (bShow) {
				m_PortraitSendView.setVisibility(View.VISIBLE);
				// The selection is re-applied to the panel being shown, so a choice made in the
				// other orientation carries over.
				checkSelectedItem(true);
			}
			else {
				m_PortraitSendView.setVisibility(View.GONE);
			}
		}
		else {
			if (bShow) {
				m_LandscapeSendView.setVisibility(View.VISIBLE);
				checkSelectedItem(false);
			}
			else {
				m_LandscapeSendView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Cleared only by initView's failure branch; while it is true, showing the panel does not
	 * requery.
	 */
	private boolean m_bGetGiftListSuccess = true;
	/**
	 * Set by selection clicks and checkSendGiftView, and cleared on deselect or low balance. Combo
	 * counting and clickSendBtn both require it.
	 */
	private boolean m_bCanSendGift = false;	//是否可以发送礼物

	/**
	 * Runs when a gift's image becomes available. It redraws that gift's portrait and landscape
	 * cells, refreshes the chat list once no downloads remain, and refreshes running display
	 * animations for the GUID.
	 */
	public void updateGiftImg(String strGiftGUID) {
		// Falls back to index 0 when the GUID is not in the list.
		int updateIndex = 0;
		for (int i = 0; i < m_GiftList.size(); i++) {
			if (m_GiftList.get(i).m_strGiftGUID.equals(strGiftGUID)) {
				updateIndex = i;
				break;
			}
		}
		if (m_giftViewPagerList.isEmpty()) {
			return;
		}
		// Splits the list index into page and cell: gift 11 is on page 11 / 8 = 1, in cell 11 - 8
		// = 3.
		int nFirst = updateIndex / GIFTPAGER_NUM;
		GridView gridView = (GridView) m_giftViewPagerList.get(nFirst);
		int nSecond = updateIndex - nFirst * GIFTPAGER_NUM;
		View view = gridView.getChildAt(nSecond);
		// Unselected cells are refreshed in place, while the selected cell gets a full adapter
		// refresh.
		if (m_SelectedItem != updateIndex) {
			((GiftImageAdapter) gridView.getAdapter()).refreshGiftImg(view, nSecond);
		}
		else {
			((GiftImageAdapter) gridView.getAdapter()).notifyDataSetChanged();
		}
		if (m_giftItems != null && m_giftItems[updateIndex] != null) {
			if (m_SelectedItem != updateIndex) {
				m_giftItems[updateIndex].setBackImg();
			}
			else {
				m_giftItems[updateIndex].setAnimDrawable();
			}
		}
		// The chat refresh waits until GiftMgr reports no downloads in flight, rather than running
		// while other images are still loading.
		if (GiftMgr.getInstance().getGiftDownLoadingCount() < 1) {
			ChatMgr.getInstance().notifyChatListDataSetChanged();

			// The controller is looked up again inside the runnable because it may no longer exist
			// 200 ms later.
			if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null) {
				// 延迟200ms之后再执行，避免刚添加的列表item还未显示出来
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null) {
							iMeetingApp.getInstance().getIMainActivity().getChatViewController().scrollBottom();
						}
					}
				}, 200L);
			}
		}
		// Only visible display slots are told to refresh their animation.
		for (int i = 0; i < GIFTSENDITEM_NUM; i++) {
			if (m_giftShowLayouts[i] != null && m_giftShowLayouts[i].getVisibility() == View.VISIBLE) {
				m_giftShowLayouts[i].updateGiftAnim(strGiftGUID);
			}
		}
	}
	/**
	 * Pulls the main balance and the per-gift balance list from GiftMgr and shows the main balance
	 * (0 when there is none). It then syncs free-gift counts and re-binds every portrait page and
	 * landscape cell so the new counts appear.
	 */
	public void updateBalance() {
		GiftMgr.BalanceData balanceData = null;
		long showBalance = 0;
		m_BalanceList = GiftMgr.getInstance().getBalanceList();
		balanceData = GiftMgr.getInstance().getBalance();
		if (balanceData != null) {
			showBalance = balanceData.m_ullBalance;
		}
		setBalanceView(m_PortraitSendView, showBalance);
		setBalanceView(m_LandscapeSendView, showBalance);
		// Passes the failure flag so that free-gift counts drop to 0 when the balance fetch
		// failed.
		updateFreeNumData(m_bShowBalanceFaild);
		for (int i = 0; i < m_giftViewPagerList.size(); i++) {
			GridView tempGrid = (GridView) m_giftViewPagerList.get(i);
			((GiftImageAdapter) tempGrid.getAdapter()).notifyDataSetChanged();
		}
		if (m_giftItems != null) {
			for (int i = 0; i < m_GiftList.size(); i++) {
				GiftMgr.GiftData giftData = m_GiftList.get(i);
				if (giftData != null) {
					m_giftItems[i].setGiftData(giftData);
				}
			}
		}
	}
	/**
	 * Set by setShowBalanceFaild. While it is true, the balance shows a failure text, free counts
	 * read 0 and sending is refused.
	 */
	private boolean m_bShowBalanceFaild = false; //获取余额是否失败

	//更新礼物表中免费礼物的数量
	private void updateFreeNumData(boolean bFailed) {
		// On failure, every free gift (price 0) is set to 0 available, whatever the balance list
		// holds.
		if (m_bShowBalanceFaild == true) {
			for (int i = 0; i < m_GiftList.size(); i++) {
				GiftMgr.GiftData giftData = m_GiftList.get(i);
				if (giftData != null && giftData.m_ullGiftPrice == 0) {
					giftData.m_ullGiftBalance = 0;
				}
			}
			return;
		}
		//余额同步礼物
		for (int i = 0; i < m_BalanceList.size(); i++) {
			String strGUID;
			// Entries with an empty GUID are skipped, and GUIDs match case-insensitively. The
			// inner search stops at the first matching free gift; a matching paid gift is left
			// unchanged and the search goes on.
			if (m_BalanceList.get(i).m_GiftGUID.isEmpty()) {
				continue;
			}
			strGUID = m_BalanceList.get(i).m_GiftGUID;
			for (int j = 0; j < m_GiftList.size(); j++) {
				if (m_GiftList.get(j).m_strGiftGUID.compareToIgnoreCase(strGUID) == 0) {
					GiftMgr.GiftData giftData = m_GiftList.get(j);
					// 只更新免费礼物的数量
					if (null != giftData && giftData.m_ullGiftPrice == 0) {
						if (bFailed) {
							giftData.m_ullGiftBalance = 0;
						} else {
							giftData.m_ullGiftBalance = m_BalanceList.get(i).m_ullBalance;
						}
						break;
					}
				}
			}
		}
	}

	//单个余额同步后信息更新
	public void updateBalanceItem(String strGiftGUID, long lBalance) {
		int updateIndex = 0;
		GiftMgr.GiftData giftData = null;
		for (int i = 0; i < m_GiftList.size(); i++) {
			if (m_GiftList.get(i).m_strGiftGUID.equals(strGiftGUID)) {
				updateIndex = i;
				giftData = m_GiftList.get(i);
				break;
			}
		}
		if (giftData == null) {
			return;
		}

		//如果是免费礼物数量发生变化
		if (giftData.m_ullGiftPrice == 0) {
			giftData.m_ullGiftBalance = lBalance;
			// A negative count is clamped to 0, sending is disabled and a not-enough tip is shown.
			if (giftData.m_ullGiftBalance < 0) {
				m_bCanSendGift = false;
				giftData.m_ullGiftBalance = 0;
				iMeetingApp.getInstance().showAppTips("该礼物个数不足");
				checkSendBtnEnable();
			}
			if (m_giftViewPagerList.isEmpty()) {
				return;
			}
			// Same page and cell split as in updateGiftImg: index 9 is page 1, cell 1.
			int nFirst = updateIndex / GIFTPAGER_NUM;
			GridView gridView = (GridView) m_giftViewPagerList.get(nFirst);
			int nSecond = updateIndex - nFirst * GIFTPAGER_NUM;
			View view = gridView.getChildAt(nSecond);
			((GiftImageAdapter) gridView.getAdapter()).refreshItem(view, nSecond);
			if (m_giftItems != null) {
				if (m_giftItems[updateIndex] != null) {
					m_giftItems[updateIndex].setGiftData(giftData);
				}
			}
		}
		else {
			// Paid gifts draw on the single account balance, which is overwritten with the
			// reported value and shown again on both panels.
			GiftMgr.BalanceData balanceData = GiftMgr.getInstance().getBalance();
			if (balanceData != null) {
				balanceData.m_ullBalance = lBalance;
				if (balanceData.m_ullBalance < 0) {
					m_bCanSendGift = false;
					balanceData.m_ullBalance = 0;
					iMeetingApp.getInstance().showAppTips("您的余额不足");
					checkSendBtnEnable();
				}
				setBalanceView(m_PortraitSendView, balanceData.m_ullBalance);
				setBalanceView(m_LandscapeSendView, balanceData.m_ullBalance);
			}
		}
	}

	/**
	 * Ticks from the timer thread are handed to this Handler, so onTimer runs on the thread that
	 * created it, where views can be touched.
	 */
	private Handler m_Timerhandler = null;
	private Timer m_timer = null;
	private TimerTask m_task100ms = null;

	/**
	 * Replaces any previous timer and task before scheduling, so repeated calls leave a single 100
	 * ms tick source.
	 */
	private void startTimer() {
		if (m_Timerhandler != null) {
			m_Timerhandler = null;
		}
		m_Timerhandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				onTimer(msg.what);
			}
		};

		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_timer == null) {
			m_timer = new Timer();
		}
		if (m_task100ms != null) {
			m_task100ms.cancel();
			m_task100ms = null;
		}

		if (m_task100ms == null) {
			m_task100ms = new TimerTask() {
				@Override
				public void run()
				{
					Message message = new Message();
					message.what = 100;
					// Reads the handler into a local once; after stopTimer nulls the field, a late
					// tick posts nothing.
					Handler handler = m_Timerhandler;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			};
		}

		// 每100ms触发一次
		if (m_timer != null && m_task100ms != null)
			m_timer.schedule(m_task100ms, 100L, 100L);
	}

	/**
	 * Cancels the timer and drops the handler so pending ticks are discarded; startTimer can
	 * restart it later.
	 */
	public void stopTimer() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_task100ms != null) {
			m_task100ms.cancel();
			m_task100ms = null;
		}
		if (m_Timerhandler != null) {
			m_Timerhandler = null;
		}
	}

	/**
	 * Counts 100 ms ticks since the last send; reset by clickSendBtn and cancelCombo.
	 */
	private int m_bComboPassTime = 0;	// 连击已过去的时间
	/**
	 * Each tick advances the combo countdown, redraws both send buttons and steps the display
	 * slots.
	 */
	private void onTimer(int id) {
		switch (id)
		{
			case 100:
			{
				if (m_bCanSendGift && m_bCanCombo) {
					m_bComboPassTime++;
					// After 30 ticks (3 s) with no new send, the combo ends.
					if (m_bComboPassTime > COMBOTIME * 10) {
						//可以连击，但是已超过限制时间
						cancelCombo();
					}
				}
				checkSendButton(m_PortraitSendView, m_bComboPassTime);
				checkSendButton(m_LandscapeSendView, m_bComboPassTime);
				checkShowItem();
			}
			break;
		}
	}

	/**
	 * While a combo runs, the button shows the ticks left and a bar proportional to them;
	 * otherwise it shows the plain send label with no bar.
	 */
	private void checkSendButton(View view, int nPassTime) {
		if (view == null) {
			return;
		}
		ComboButton comboBtn = (ComboButton) view.findViewById(R.id.sendGiftBtn);
		if (comboBtn != null) {
			if (m_bCanSendGift && m_bCanCombo) {
				if (nPassTime > COMBOTIME * 10) {
					comboBtn.setText("赠送");
					comboBtn.setFrontWidth(0);
				}
				else {
					// After 12 ticks, 18 remain. Width is divided by 30 before multiplying, so a
					// 300 px button gets 10 * 18 = 180 px and a 290 px one gets 9 * 18 = 162 px.
					int submitTime = COMBOTIME * 10 - nPassTime;
					comboBtn.setText("连击" + submitTime);
					comboBtn.setFrontWidth(comboBtn.getWidth() / (COMBOTIME * 10) * submitTime);
				}
			}
			else {
				comboBtn.setText("赠送");
				comboBtn.setFrontWidth(0);
			}
			comboBtn.invalidate();
		}
	}

	/**
	 * Also resets the label, so disabling during a combo drops the countdown text until the next
	 * tick.
	 */
	private void setSendBtnEnable(View view, boolean bFlag) {
		if (view == null) {
			return;
		}
		ComboButton comboBtn = (ComboButton) view.findViewById(R.id.sendGiftBtn);
		if (comboBtn != null) {
			comboBtn.setEnable(bFlag);
			comboBtn.setText("赠送");
		}
	}

	private void setSendBtnColor(View view, int backColor, int textColor) {
		if (view == null) {
			return;
		}
		ComboButton comboBtn = (ComboButton) view.findViewById(R.id.sendGiftBtn);
		if (comboBtn != null) {
			comboBtn.setTextColor(textColor);
			comboBtn.setBackgroundColor(backColor);
		}
	}

	/**
	 * The view is captured so the press animation plays on the panel whose button was clicked.
	 */
	private void setSendBtnListen(View view) {
		if (view == null) {
			return;
		}
		final View viewHolder = view;
		ComboButton comboBtn = (ComboButton) view.findViewById(R.id.sendGiftBtn);
		if (comboBtn != null) {
			comboBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int tickcount = 0;
					if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null) {
						tickcount = iMeetingApp.getInstance().getIMainActivity().getChatViewController().getLastGiftBtnTickCount();
					}
					// Ignores clicks within 500 of the chat view's last gift-button tick count.
					if (VPUtils.timeGetTime() - tickcount < 500) {
						return;
					}
					clickSendBtn();
					// The press animation plays only when a combo is open after the click.
					if (m_bCanCombo) {
						setSendBtnAnim(viewHolder);
					}
				}
			});
		}
	}

	private void setSendBtnAnim(View view) {
		if (view == null) {
			return;
		}
		ComboButton comboBtn = (ComboButton) view.findViewById(R.id.sendGiftBtn);
		if (comboBtn != null && m_bCanCombo) {
			// Scales the button from 1.2 back to 1.0 over 200 ms, once.
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(comboBtn,
					PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1.0f), PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1.0f));
			objectAnimator.setDuration(200);
			objectAnimator.setInterpolator(new LinearInterpolator());
			objectAnimator.setRepeatCount(0);
			objectAnimator.start();
		}
	}

	private void setChargeBtnListen(View view) {
		if (view == null) {
			return;
		}
		LinearLayout chargeButton = (LinearLayout) view.findViewById(R.id.chargeLayout);
		if (chargeButton != null) {
			chargeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Ignores clicks less than 2000 apart; the time is stamped only for accepted
					// clicks.
					if (VPUtils.timeGetTime() - m_lastTickcountTime < 2000) {
						return;
					}
					m_lastTickcountTime = VPUtils.timeGetTime();
					clickChargeBtn(true);
				}
			});
		}
	}

	public void setShowBalanceFaild(boolean bFaild) {
		m_bShowBalanceFaild = bFaild;
	}

	/**
	 * Formatting goes through GiftMgr.getShowMoney, and the failure flag replaces the amount with
	 * a failed text.
	 */
	private void setBalanceView(View view, long lBalance) {
		if (view == null) {
			return;
		}
		TextView textView = (TextView) view.findViewById(R.id.kbiNum);
		if (textView != null) {
			String text = GiftMgr.getInstance().getShowMoney(lBalance);
			String showText = "";
			if (m_bShowBalanceFaild) {
				showText = "获取失败";
			}
			else {
				showText = text;
			}
			textView.setText(showText);
		}
	}

	/**
	 * Sends one gift through GiftMgr. The first send of a combo stamps FirstComboTime with the
	 * current tick count, and later sends within the window copy it from the previous send so they
	 * group as one combo.
	 */
	public void clickSendBtn() {
		if (!m_bCanSendGift) {
			return;
		}
		GiftInfo giftInfo = getGUIDByIndex(m_SelectedItem);
		if (giftInfo == null) {
			return;
		}
		// Sending is refused while the balance is unknown, with a tip to the user.
		if (m_bShowBalanceFaild) {
			iMeetingApp.getInstance().showAppTips("余额获取失败，送礼失败！");
			return;
		}
		GiftMgr.SendData sendData = new GiftMgr.SendData();
		sendData.GiftGUID = giftInfo.giftGUID;
		sendData.FromUserID = MeetingMgr.myUserID();
		sendData.FromUserName = MeetingMgr.myNickName();
		sendData.GiftNum = 1;
		sendData.ComboNum = 1;
		if (m_bCanCombo) {
			if (m_lastSendData != null) {
				sendData.FirstComboTime = m_lastSendData.FirstComboTime;
			}
		}
		else {
			sendData.FirstComboTime = VPUtils.getTickCount();
		}
		m_lastSendData = sendData;
		GiftMgr.getInstance().sendGift(m_lastSendData);
		// Opens or extends the combo window and restarts its 30-tick countdown.
		m_bCanCombo = true;
		m_bComboPassTime = 0;
	}

	/**
	 * True from a send until either the countdown expires or the selection changes.
	 */
	private boolean m_bCanCombo = false;	//是否可以连击
	/**
	 * Also tells GiftMgr that the combo ended; selection clicks call this even when no combo is
	 * running.
	 */
	public void cancelCombo() {
		m_bCanCombo = false;
		m_bComboPassTime = 0;
		GiftMgr.getInstance().sendGiftComboEnd();
	}

	/**
	 * Runs every tick. It first decides whether the oldest display slot should be forced to
	 * finish, then walks the slots, ending finished displays and loading the next queued send for
	 * the same sender or a new one.
	 */
	public void checkShowItem() {
		//判断显示中的礼物是否都可以被强制结束
		boolean bForceDelete = true;
		// The force flag survives only if every slot shows another user's gift, the own-send list
		// is not empty and no slot is in status 0, 1 or 5. In that case slot 0 is set to status 4
		// to make room.
		for (int i = 0; i < GIFTSENDITEM_NUM; i++) {
			if (m_giftShowLayouts[i] == null) {
				continue;
			}
			GiftMgr.SendData sendData = m_giftShowLayouts[i].getSendData();
			List<String> nameList = GiftMgr.getInstance().getOwnSendList();
			if (sendData.FromUserID == MeetingMgr.myUserID() || nameList.size() == 0) {
				bForceDelete = false;
				break;
			}
			int nStatus = m_giftShowLayouts[i].getStatus();
			if (nStatus == 1 || nStatus == 5 || nStatus == 0) {
				bForceDelete = false;
				break;
			}
		}
		if (bForceDelete) {
			//强制处理最先出现的那条礼物
			m_giftShowLayouts[0].setStatus(4);
		}
		// Slots were created in order, so the first null slot ends the walk.
		for (int i = 0; i < GIFTSENDITEM_NUM; i++) {
			if (m_giftShowLayouts[i] == null) {
				return;
			}
			int nStatus = m_giftShowLayouts[i].getStatus();
			// Slots in status 1 or 5 are left alone this tick.
			if (nStatus == 1 || nStatus == 5) {
				continue;
			}
			Map<String, List<GiftMgr.SendData>> sendDataMap = GiftMgr.getInstance().getSendDataMap();
			if (!sendDataMap.isEmpty()) {
				GiftMgr.SendData sendData = m_giftShowLayouts[i].getSendData();
				//获取key值
				String strKey = GiftMgr.getInstance().getSendMapKey(sendData);
				if (nStatus == 4) {
					// A status 4 slot finishes when its key has no queued sends left or the force
					// flag is set; the first slot that finishes consumes the flag. The key's queue
					// is then dropped from the map; otherwise the slot continues as status 3 with
					// the next send for the same key.
					if (!sendDataMap.containsKey(strKey) || sendDataMap.get(strKey).size() <= 0 || bForceDelete) {
						//执行结束动画
						m_giftShowLayouts[i].startEndAnim();
						//删除map中指针
						if (sendDataMap.containsKey(strKey)) {
							sendDataMap.remove(strKey);
						}
						bForceDelete = false;
						continue;
					}
					//还有礼物，则继续执行第一条
					nStatus = 3;
				}
				// Status 0 slots take a new sender, while status 2 and 3 slots continue with the
				// same key.
				if (nStatus == 3 || nStatus == 0 || nStatus == 2) {
					GiftMgr.SendData newSendData = new GiftMgr.SendData();
					if (nStatus == 0) {
						// Own sends are served before other users' sends, since the other list is
						// used only when the own list is empty. The head name is dropped when it
						// has no queue in the map; a name with an empty queue stays at the head
						// and the slot retries next tick.
						List<String> nameList = GiftMgr.getInstance().getOwnSendList();
						if (nameList.isEmpty()) {
							nameList = GiftMgr.getInstance().getOtherSendList();
						}
						if (!nameList.isEmpty()) {
							String name = nameList.get(0);
							if (name.isEmpty() || !sendDataMap.containsKey(name) || sendDataMap.get(name).isEmpty()) {
								if (!name.isEmpty() && !sendDataMap.containsKey(name)) {
									nameList.remove(0);
								}
								continue;
							}
							nameList.remove(0);
							// Takes the oldest queued send for that name. The slot shows it only
							// if GiftMgr knows the gift, moving to status 1 and starting the entry
							// animation.
							newSendData = sendDataMap.get(name).get(0);
							sendDataMap.get(name).remove(0);
							GiftMgr.GiftData newGift = GiftMgr.getInstance().getGiftData(newSendData.GiftGUID);
							if (newGift != null) {
								m_giftShowLayouts[i].setSendData(newSendData);
								m_giftShowLayouts[i].setStatus(1);
								m_giftShowLayouts[i].setVisibility(View.VISIBLE);
								m_giftShowLayouts[i].startMoveAnim();
							}
						}
					}
					else {
						// Continuing slots take the next send for their key and switch to status 2
						// with the count animation.
						if (sendDataMap.containsKey(strKey) && sendDataMap.get(strKey).size() > 0) {
							newSendData = sendDataMap.get(strKey).get(0);
							sendDataMap.get(strKey).remove(0);
							GiftMgr.GiftData newGift = GiftMgr.getInstance().getGiftData(newSendData.GiftGUID);
							if (newGift != null) {
								m_giftShowLayouts[i].setSendData(newSendData);
								m_giftShowLayouts[i].setStatus(2);
								m_giftShowLayouts[i].setVisibility(View.VISIBLE);
								m_giftShowLayouts[i].startNumAnim();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Posts to the thread that created the controller.
	 */
	Handler m_ChargeHandler = new Handler();

	/**
	 * Debounces charge requests: each call restarts a 1500 ms delay, so several calls within that
	 * time lead to a single charge attempt without a tip.
	 */
	public void balanceChargeDelay() {
		if (m_ChargeHandler != null && m_ChargeRunnable != null) {
			m_ChargeHandler.removeCallbacks(m_ChargeRunnable);
			m_ChargeHandler.postDelayed(m_ChargeRunnable, 1500);
		}
	}
	Runnable m_ChargeRunnable = new Runnable() {
		@Override
		public void run() {
			clickChargeBtn(false);
		}
	};

	/**
	 * A direct call cancels any pending delayed attempt. The result depends on the run-from value
	 * from VPWebLoginMgr: null or empty means charging is unavailable (tip shown only when
	 * bToast), one recognised value opens the charge page through GiftMgr, another does nothing,
	 * and any other value is only logged.
	 */
	public void clickChargeBtn(boolean bToast) {
		if (m_ChargeHandler != null && m_ChargeRunnable != null) {
			m_ChargeHandler.removeCallbacks(m_ChargeRunnable);
		}
		String strRunFrom = VPWebLoginMgr.getInstance().get3rdRunFrom();
		if (strRunFrom == null || strRunFrom.isEmpty()) {
			if (bToast) {
				iMeetingApp.getInstance().showAppTips("抱歉，当前不支持充值！");
			}
			return;
		}
		if (strRunFrom.compareToIgnoreCase("Zerobook") == 0) {
			if (iMeetingApp.getInstance().getMainActivity() != null) {
				GiftMgr.getInstance().gotoZerobookCharge(iMeetingApp.getInstance().getMainActivity());
			}
		}
		else if (strRunFrom.compareToIgnoreCase("Kehou") == 0) {
			return;
		}
		else {
			VPLog.logI("strRunFrom=%s", strRunFrom);
		}
	}

	/**
	 * An index at or beyond the list size gives null; otherwise the entry at that index is copied
	 * into a new GiftInfo. A negative index passes the size check but matches nothing, so the
	 * returned GiftInfo has null fields.
	 */
	public GiftInfo getGUIDByIndex(int nIndex) {
		//判断索引是否有效
		//若当前礼物长度不大于索引，则不是有效
		if (nIndex >= m_GiftList.size()) {
			return null;
		}
		GiftInfo info = new GiftInfo();
		for (int i = 0; i < m_GiftList.size(); i++) {
			String strGUID;
			if (i == nIndex) {
				strGUID = m_GiftList.get(i).m_strGiftGUID;
				info.giftGUID = strGUID;
				info.giftData = m_GiftList.get(i);
				break;
			}
		}
		return info;
	}

	//横屏时根据刘海屏调整礼物发送界面的宽度和边距
	public void recalcLayout() {
		// Only phones in landscape are adjusted. With a notch, the box widens by NOTCH_SIZE dp and
		// the content gets the same right margin and padding; without one these are set to 0, so a
		// later call undoes the change.
		Activity activity = iMeetingApp.getInstance().getMainActivity();
		if (!VPUtils.isPadDevice() && m_LandscapeSendView != null && activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean bHasNotch = VPUtils.isNotchScreenNow(activity);
			RelativeLayout layoutVpGiftlandBox = (RelativeLayout) activity.findViewById(R.id.module_giftsendview_land_box);
			if (layoutVpGiftlandBox != null) {
				int nVpGiftLandBoxWidth = (int) activity.getResources().getDimension(R.dimen.vp_gift_land_w);
				ViewGroup.LayoutParams lp = layoutVpGiftlandBox.getLayoutParams();
				lp.width = (int) (nVpGiftLandBoxWidth + VPUtils.dip2px(bHasNotch ? VPUtils.NOTCH_SIZE : 0));
				layoutVpGiftlandBox.setLayoutParams(lp);
			}
			FrameLayout layoutVpGiftlandLayoutAll = (FrameLayout) m_LandscapeSendView.findViewById(R.id.giftLayoutAll);
			if (layoutVpGiftlandLayoutAll != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutVpGiftlandLayoutAll.getLayoutParams();
				lp.rightMargin = (int) VPUtils.dip2px(bHasNotch ? VPUtils.NOTCH_SIZE : 0);
				layoutVpGiftlandLayoutAll.setLayoutParams(lp);
			}
			RelativeLayout layoutVpGiftlandLayout = (RelativeLayout) m_LandscapeSendView.findViewById(R.id.giftBottomLayout);
			if (layoutVpGiftlandLayout != null) {
				int l = layoutVpGiftlandLayout.getPaddingLeft();
				int r = layoutVpGiftlandLayout.getPaddingRight();
				int t = layoutVpGiftlandLayout.getPaddingTop();
				int b = layoutVpGiftlandLayout.getPaddingBottom();
				int rPadding = (int) VPUtils.dip2px(bHasNotch ? VPUtils.NOTCH_SIZE : 0);
				layoutVpGiftlandLayout.setPadding(l, t, rPadding, b);
			}
		}
	}

	private void adjustBalance() {

	}
}
