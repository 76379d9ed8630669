/*
 * Shows a paged list of teachers inside a pull-to-refresh view, with a header switch that chooses
 * between two server lists. The header switch or a pull-down calls loadData, which sets isRight
 * and reloads page one through getDataFromServer. Scrolling to the bottom appends further pages,
 * using the currentPage and totalPage values the server returned. jsonTeas is the array behind
 * TeaAdapter, and addViewData binds each row from it. A row's follow button calls concernTea,
 * which asks the server to toggle following and then updates that row's JSON and labels in place.
 */
package net.quatenex.zerobook_android.view.center.contentView.teacher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.center.BaseCenterView;
import net.quatenex.zerobook_android.view.common.ErrorView;
import net.quatenex.zerobook_android.view.header.HeaderView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ErrorView.ErrorViewDelegate so that this view can be passed as the delegate when
 * showSpecialView shows an error layout.
 */
public class TeacherContentView extends BaseCenterView  implements ErrorView.ErrorViewDelegate{

	private RefreshView refreshView;
	private ListView lv_tea;
	private JSONArray jsonTeas;
	/**
	 * Copied from each successful response and reset to 1 on failure or on an empty list; another
	 * page is requested only while currentPage is below totalPage.
	 */
	private int currentPage;
	private int totalPage;
	private TeaAdapter teaAdapter;
	/**
	 * False selects teaCenter.htm and true selects teaCenterNew.htm; only loadData sets it, and
	 * page loads read it so that appended pages come from the same list.
	 */
	private boolean isRight=false;
	//防止重复点击关注按钮
	private boolean isClick=false;
	
	/**
	 * Reads jsonTeas directly, so every replacement of or append to that array is followed by
	 * notifyDataSetChanged.
	 */
	class TeaAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null or empty array counts as zero rows, which is how the failure paths empty the
			// list.
			return jsonTeas!=null&&jsonTeas.length()>0?jsonTeas.length():0;
		}

		@Override
		public Object getItem(int position) {
			return jsonTeas!=null&&jsonTeas.length()>0?jsonTeas.optJSONObject(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; addViewData rebinds every field, including
			// clearing the grade badge, so nothing from a previous teacher stays visible.
			LinearLayout view = (LinearLayout) convertView;
			if (view==null) {
				view=(LinearLayout)View.inflate(getContext(), R.layout.zb_center_teacher_item, null);
			}
			// A binding error is printed and the row is still returned, possibly only partly
			// filled.
			try {
				addViewData(view,jsonTeas.optJSONObject(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			return view;
		}
		
	}
	
	public TeacherContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void createCenterBody() {
		//获取内容视图
		LinearLayout view = (LinearLayout)View.inflate(getContext(), R.layout.zb_center_teacher, null);
		//对视图的属性进行赋值
		view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		//把视图添加到父容器
		addView(view);
		// initUI must run before setAdapter, because it is what assigns lv_tea; the header is then
		// set to its left side, which matches the initial isRight of false.
		initUI(view);
		teaAdapter = new TeaAdapter();
		lv_tea.setAdapter(teaAdapter);
		//刷新点击头部标题进行刷新页面：获取headerView
		headerView=(HeaderView)view.findViewById(R.id.teacher_center_title);
		//头部开关默认选中左侧
		headerView.setDefaultSwitch(true);
	}

	private void initUI(LinearLayout view) {
		refreshView=(RefreshView)view.findViewById(R.id.refreshView_tea);
		lv_tea = (ListView)view.findViewById(R.id.lv_tea);
		// Rows get a 10dp divider drawn from a color resource, and the transparent selector stops
		// tapped rows from being highlighted.
		lv_tea.setDivider(getResources().getDrawable(R.color.zb_listview_divider));
		lv_tea.setDividerHeight(Util.dip2px(getContext(), 10));
		lv_tea.setSelector(android.R.color.transparent);
		refreshView.setRefreshViewEvent(new DefaultRefreshViewEvent(){
			@Override
			public void startVerticalRefresh() {
				//isRight是false-->新上 ；isRight是true-->最热
				loadData(!isRight);
			}

			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// Example: if a reload reports currentPage 1 and totalPage 3, the next two scrolls
				// request pages 2 and 3, and a further scroll takes the else branch; each response
				// then overwrites currentPage.
				if (currentPage<totalPage) {
					//refreshView的加载视图显示加载中动画
					refreshView.startVerticalLoad();
					currentPage++;
					getDataFromServer((isRight?"/tea/teaCenterNew.htm":"/tea/teaCenter.htm")+"?page.currentPage="+currentPage, false);

				}else{
					// true is passed only when the whole list fits on one page.
					refreshView.stopVerticalLoad(totalPage==1?true:false);
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}
			
		});
		
		
	}
	
	/**
	 * Reloads the side that is active now, since !isRight is true for the left list.
	 */
	@Override
	public void refreshPage() {
		//刷新页面
		changeHeaderSwitch(!isRight);
	}

	private void loadData(boolean isLeft){
		//定义URL
		String url;
		//如果是true,加载左面的内容
		if (isLeft) {
			//最新
			isRight=false;
			url=ZerobookUtil.getPage("/tea/teaCenter.htm");
		} else {
			//最热
			//加载右面的内容
			isRight=true;
			url=ZerobookUtil.getPage("/tea/teaCenterNew.htm");
		}
		//获取数据
		getDataFromServer(url,true);
	}

	/**
	 * Starts the view-level loading animation, which both callbacks of getDataFromServer stop.
	 */
	@Override
	public void changeHeaderSwitch(boolean isLeft) {
		//显示加载中动画
		startLoading();
		loadData(isLeft);
	}
	
	/**
	 * 加载数据
	 * @param url 链接
	 * @param isReload 是否重新加载（否则追加到列表）
	 */
	private void getDataFromServer(String url,final boolean isReload){
		// With isReload true, jsonTeas is replaced by the response's "teas" array, which may be
		// null; with false, each element is appended to the existing array.
		XHttpUtil.getInstance().get(ZerobookUtil.getPage(url), null, new XHttpUtil.XCallBack() {

			@Override
			public void onSuccess(Object result) {
				//页面的请求已成功，隐藏上部和下部加载动画
				stopLoading();
				// Both loading indicators and any earlier no-data or error view are cleared before
				// parsing, so an old state does not stay over new results.
				refreshView.stopLoading();
				removeSpecicalView();
				refreshView.removeSpecialView();
				try {
					JSONObject teas=JsonUtil.parseJson((String)result);
					if (isReload) {
						jsonTeas=teas.optJSONArray("teas");
					} else {
						JSONArray arr=teas.optJSONArray("teas");
						//判断数组是否为空
						if (arr!=null&&arr.length()>0) {
							// Items are put at the end of the array, so the list order follows the
							// order of the requests.
							for(int i=0;i<arr.length();i++){
								jsonTeas.put(arr.optJSONObject(i));
							}
						}
						
					}
					// Paging is taken from the server, not from the page that was asked for; a
					// missing key gives 0 through optInt.
					currentPage = teas.optInt("currentPage");
					totalPage = teas.optInt("totalPage");
					// On the last page the bottom shows its no-more-data state at once, rather
					// than waiting for another scroll.
					if (currentPage==totalPage) {
						//stopVerticalLoad控制刷新ui的底部显示为找不到更多数据的背景
						refreshView.stopVerticalLoad(totalPage==1?true:false);
					}
					teaAdapter.notifyDataSetChanged();
					// An empty list after any response forces paging to 1 of 1 and shows the
					// no-data layout; otherwise a reload scrolls back to the top.
					if (ValidateUtil.isEmpty(jsonTeas)) {
						//showSpecialViewResource控制刷新ui的中部显示为暂无数据的背景
						currentPage = 1;
						totalPage = 1;
						refreshView.showSpecialViewResource(R.layout.zb_common_no_data, null);
					} else if(isReload) {
						lv_tea.setSelection(0);
					}
				} catch (Exception e) {
					// On a parse failure the list is emptied and the general error layout is
					// shown, with this view as its delegate.
					LogUtil.error(e, TeacherContentView.class);
					currentPage = 1;
					totalPage = 1;
					jsonTeas = null;
					teaAdapter.notifyDataSetChanged();
					showSpecialView(R.layout.zb_common_error,TeacherContentView.this);
				}
				
			}

			@Override
			public void onError(boolean noWifi) {
				stopLoading();
				refreshView.stopLoading();
				removeSpecicalView();
				refreshView.removeSpecialView();
				// noWifi selects the no-network layout; any other error gets the general error
				// layout.
				int resId = R.layout.zb_common_error;
				if (noWifi) {
					resId = R.layout.zb_common_error_no_wifi;
				}
				currentPage = 1;
				totalPage = 1;
				jsonTeas = null;
				teaAdapter.notifyDataSetChanged();
				showSpecialView(resId,TeacherContentView.this);
			}
		});
	}

	/**
	 * 将数据添加到列表
	 * @param view
	 * @param tea
	 */
	private void addViewData(LinearLayout view,final JSONObject tea){
		final TextView tv_concern=(TextView)view.findViewById(R.id.tv_concern);
		ImageView iv_avater=(ImageView)view.findViewById(R.id.iv_avater);
		TextView tv_tea_name=(TextView)view.findViewById(R.id.tv_tea_name);
		ImageView iv_grade=(ImageView)view.findViewById(R.id.iv_grade);
		TextView tv_course=(TextView)view.findViewById(R.id.tv_course);
		final TextView tv_fans=(TextView)view.findViewById(R.id.tv_fans);
		TextView tv_intro=(TextView)view.findViewById(R.id.tv_intro);
		LinearLayout ll_page=(LinearLayout)view.findViewById(R.id.ll_page);
		
		
		 //获取关注按钮状态
		int imgId=R.drawable.zb_icon_ygz;
		String msg="已关注";
		int colorId=Color.parseColor("#777777");
		int backgroundId=R.drawable.zb_shape_concern_button;
		// A missing isCollect counts as false, giving the red "关注" label with the selected
		// background; true gives the grey "已关注" label.
		if (!tea.optBoolean("isCollect")) {
			msg="关注";
			imgId=R.drawable.zb_icon_gz;
			colorId=Color.parseColor("#e64857");
			backgroundId=R.drawable.zb_shape_concern_button_sel;
		}
		// The icon's bounds run from 5dp to 16dp across and from 0 to 12dp down, so it is drawn
		// 11dp wide and 12dp tall.
		Drawable drw = getResources().getDrawable(imgId);
		/// 这一步必须要做,否则不会显示.
		drw.setBounds(Util.dip2px(getContext(), 5), 0, Util.dip2px(getContext(), 16),Util.dip2px(getContext(), 12));
		tv_concern.setCompoundDrawables(drw, null, null, null);
		tv_concern.setText(msg);
		tv_concern.setTextColor(colorId);
		tv_concern.setBackgroundResource(backgroundId);
		try {
			 tv_tea_name.setText(tea.optString("realname"));
			 tv_intro.setText(tea.optString("tagShow"));
			// A rank other than the two known ones gets the third badge. No rank shows no badge.
			iv_grade.setImageDrawable(null);
			if (!TextUtils.isEmpty(tea.optString("teacherRank"))) {
				if (tea.optString("teacherRank").equals("GOLD_MEDAL_TEACHER")) {
					 iv_grade.setImageResource(R.drawable.zb_img_user_js);
				} else if (tea.optString("teacherRank").equals("FOREFRONT_EXPERT")) {
					iv_grade.setImageResource(R.drawable.zb_img_user_zj);
				} else {
					iv_grade.setImageResource(R.drawable.zb_img_user_dk);
				}
			} 
			// A missing count shows as 0.
			tv_course.setText(tea.optInt("courseNum")+"  课程");
			tv_fans.setText(tea.optInt("fansNum")+"  粉丝");
			// The stored photo path is turned into a full upload URL, and the avatar is loaded
			// rounded, with the default avatar as placeholder.
			String photoFile=ZerobookUtil.getUploadFileUrl(tea.optString("photoFile"));
			ImageLoadUtil.getInstance().loadRoundedImage(iv_avater, photoFile, 5, R.drawable.zb_default_avatar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener holds this row's own JSONObject from jsonTeas, so the changes concernTea
		// makes to isCollect and fansNum stay when the row is bound again.
		tv_concern.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 关注名师
				concernTea(tv_fans,tv_concern,tea);
			}
		});
		ll_page.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 获取教师的id获取连接
				String url = null;
				try {
					// get throws when "id" is missing; url then stays null and the page is still
					// opened.
					url = UrlUtil.addParams(ZerobookUtil.getPage("/tea/teaHomePage.htm"), "teaId=" + tea.get("id"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 获取导航栏目
				NavEntity navBean = NavUtil.getNavBean("/tea/teaHomePage.htm");
				PageUtil.startActivity(getContext(), navBean, url);
			}
		});
	}
	
	/**
	 * 关注教师
	 */
	private void concernTea(final TextView tv_fans,final TextView tv_concern,final JSONObject tea) {
		// Being logged in is read from the isLogin cookie; a blank value or "0" opens the login
		// page instead of sending a request.
		String isLogin = CookieUtil.getCookie("isLogin", ZerobookUtil.getDomain(), getContext());
		if (ValidateUtil.isBlank(isLogin) || isLogin.equals("0")) {
			NavEntity navBean = NavUtil.getNavBean("/toLogin.htm");
			PageUtil.startActivity(getContext(), navBean, ZerobookUtil.getPage("/toLogin.htm"));
		} else {
			startLoading();
			// isClick ignores further taps while a request is pending, and every callback path
			// sets it back to false.
			if (!isClick) {
				isClick=true;
				// 定义网络参数对象
				Map<String, String> params = new HashMap<String, String>();
				// The request asks for the opposite of the current state: a teacher already
				// followed is sent isConcern=false.
				boolean concernValue = true;
				if (tea.optBoolean("isCollect")) {
					concernValue = false;
				} else {
					concernValue = true;
				}
				params.put("isConcern", concernValue+"");
				params.put("teaId", tea.optString("id"));
				XHttpUtil.getInstance().get(ZerobookUtil.getPage("/tea/cancelOrconcernTea.htm"), params, new XHttpUtil.XCallBack() {

					@Override
					public void onSuccess(Object result) {
						try {
							// A body that is still non-empty after its double quotes are removed
							// leaves the row unchanged; a null body, an empty body, or "" counts
							// as success.
							if (result != null && !"".equals(((String)result).replaceAll("\"", ""))) {

							} else {
								int imgId=R.drawable.zb_icon_ygz;
								String msg="已关注";
								int colorId=Color.parseColor("#777777");
								int backgroundId=R.drawable.zb_shape_concern_button;
								// Unfollowing lowers fansNum but never below zero, so 5 becomes 4
								// and 0 stays 0; following always adds one.
								if (tea.optBoolean("isCollect")) {
									msg = "关注";
									imgId=R.drawable.zb_icon_gz;
									colorId=Color.parseColor("#e64857");
									backgroundId=R.drawable.zb_shape_concern_button_sel;
									tea.put("isCollect", false);
									if (tea.optInt("fansNum")>0)
									tea.put("fansNum", tea.optInt("fansNum")-1);
								} else {
									tea.put("isCollect", true);
									tea.put("fansNum", tea.optInt("fansNum")+1);
								}
								// The views captured at click time are updated directly, without
								// notifyDataSetChanged.
								tv_fans.setText(tea.optInt("fansNum")+"  粉丝");
								Drawable drw = getResources().getDrawable(imgId);
								/// 这一步必须要做,否则不会显示.
								drw.setBounds(Util.dip2px(getContext(), 5), 0, Util.dip2px(getContext(), 16),Util.dip2px(getContext(), 12));
								tv_concern.setCompoundDrawables(drw, null, null, null);
								tv_concern.setText(msg);
								tv_concern.setTextColor(colorId);
								tv_concern.setBackgroundResource(backgroundId);
							}
							isClick=false;
							stopLoading();
						} catch (Exception e) {
							LogUtil.error(e,TeacherContentView.class);
							isClick=false;
							stopLoading();
						}
					}

					@Override
					public void onError(boolean noWifi) {
						// A network error leaves both the JSON and the row unchanged.
						isClick=false;
						stopLoading();
					}
				});
			}
		}
	}
	
	
	
}
