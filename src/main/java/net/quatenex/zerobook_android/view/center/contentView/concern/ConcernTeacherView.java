/*
 * Shows the list of followed teachers as a pull-to-refresh list, loaded one page at a time from
 * the server. init must run once, after the view is attached under a ConcernContentView, because
 * the list, adapter and parent reference are only set there. A reload replaces userConcerns with
 * the server's first page, and a load-more fetches currentPage + 1 and appends to it. currentPage
 * and totalPage come from each response and gate further loading. Failures, a logged-out session
 * or an empty first page reset that state and show a layout through the parent view.
 */
package net.quatenex.zerobook_android.view.center.contentView.concern;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.XHttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConcernTeacherView extends RefreshView {

	private ListView lv_concern;

	private JSONObject datas;

	private JSONArray userConcerns;

	private int currentPage;

	private int totalPage;

	private ConcernAdapter adapter;

	private ConcernContentView concernContentView;

	public ConcernTeacherView(Context context) {
		this(context, null);
	}

	public ConcernTeacherView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConcernTeacherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {
		// This expects the view to sit exactly two levels below a ConcernContentView; otherwise
		// the cast throws.
		concernContentView = (ConcernContentView) getParent().getParent();
		// 中间内容部分初始化
		lv_concern = new ListView(getContext());
		lv_concern.setDivider(getResources().getDrawable(R.color.zb_listview_divider));
		lv_concern.setDividerHeight(Util.dip2px(getContext(), 1));
		lv_concern.setSelector(android.R.color.transparent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(lv_concern, params);
		adapter = new ConcernAdapter();
		lv_concern.setAdapter(adapter);
		// Pull-to-refresh calls getDataFromServcer directly, so page 1 replaces the list without
		// the parent's loading indicator.
		setRefreshViewEvent(new DefaultRefreshViewEvent() {

			@Override
			public void startVerticalRefresh() {
				getDataFromServcer("/concern/userConcern.htm?page.currentPage=1", true);
			}

			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// For example, with currentPage 1 and totalPage 3 this moves to 2 and requests
				// page 2 with isReload false, which appends. Once no pages are left it stops,
				// passing true only when there is a single page.
				if (currentPage < totalPage) {
					ConcernTeacherView.this.startVerticalLoad();
					currentPage++;
					loadData("/concern/userConcern.htm?page.currentPage=" + currentPage, false);
				} else {
					ConcernTeacherView.this.stopVerticalLoad(totalPage == 1 ? true : false);
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}

		});
	}

	public void loadData(String pageUrl, boolean isReload) {
		// 显示Loading
		if (isReload) {
			concernContentView.startLoading();
		}
		getDataFromServcer(pageUrl, isReload);
	}

	public void getDataFromServcer(String pageUrl, final boolean isReload) {
		XHttpUtil.getInstance().get(ZerobookUtil.getPage(pageUrl), null, new XHttpUtil.XCallBack() {

			@Override
			public void onSuccess(Object result) {
				// Both outcomes clear loading and any special view on this view and on the parent
				// before showing the new state.
				concernContentView.stopLoading();
				stopLoading();
				// 移除loading
				concernContentView.removeSpecicalView();
				removeSpecialView();
				try {
					datas = JsonUtil.parseJson((String) result);
					// optBoolean returns false when isLogin is absent, so a response without that
					// key is treated as logged out.
					if (datas != null && !datas.optBoolean("isLogin")) {
						currentPage = 1;
						totalPage = 1;
						userConcerns = null;
						adapter.notifyDataSetChanged();
						concernContentView.showSpecialView(R.layout.zb_common_not_login, null);
					} else if (datas == null || ValidateUtil.isEmpty(datas.optJSONArray("userCollects"))) {
						// An empty first page shows the no-data layout inside this view, while an
						// empty later page only marks the load-more as failed and keeps the rows
						// already shown.
						if (isReload) {
							currentPage = 1;
							totalPage = 1;
							userConcerns = null;
							adapter.notifyDataSetChanged();
							showSpecialViewResource(R.layout.zb_common_no_data, null);
						} else {
							failVerticalLoad();
						}
					} else {
						analyData(isReload);
					}
				} catch (Exception e) {
					// A parse or processing failure clears the list and shows the error layout,
					// with the parent as its ErrorViewDelegate.
					currentPage = 1;
					totalPage = 1;
					userConcerns = null;
					adapter.notifyDataSetChanged();
					concernContentView.showSpecialView(R.layout.zb_common_error, concernContentView);
				}
			}

			@Override
			public void onError(boolean noWifi) {
				concernContentView.stopLoading();
				stopLoading();
				// 移除loading
				concernContentView.removeSpecicalView();
				removeSpecialView();
				int resId = R.layout.zb_common_error;
				// The layout depends on whether the request failed for lack of a network
				// connection.
				if (noWifi) {
					resId = R.layout.zb_common_error_no_wifi;
				}
				currentPage = 1;
				totalPage = 1;
				userConcerns = null;
				adapter.notifyDataSetChanged();
				concernContentView.showSpecialView(resId, concernContentView);
			}
		});
	}

	public void analyData(boolean isReload) {
		// Appending requires userConcerns to be non-null, which an earlier successful reload
		// provides.
		if (isReload) {
			userConcerns = datas.optJSONArray("userCollects");
		} else {
			JSONArray arr = datas.optJSONArray("userCollects");
			if (arr != null && arr.length() > 0) {
				for (int i = 0; i < arr.length(); i++) {
					userConcerns.put(arr.optJSONObject(i));
				}
			}
		}
		// optInt returns 0 for missing keys, so a response without page numbers gives 0 == 0 and
		// also stops loading. On the last page, for example 3 of 3, this calls
		// stopVerticalLoad(false).
		currentPage = datas.optInt("currentPage");
		totalPage = datas.optInt("totalPage");
		if (currentPage == totalPage) {
			stopVerticalLoad(totalPage == 1 ? true : false);
		}
		adapter.notifyDataSetChanged();
	}

	class ConcernAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns zero until data arrives, or after a reset, so the list can draw while
			// userConcerns is null.
			return (userConcerns != null && userConcerns.length() > 0) ? userConcerns.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (userConcerns != null && userConcerns.length() > 0) ? userConcerns.optJSONObject(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field is set again below, and the badge is cleared, so a
			// reused row never keeps another teacher's data.
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.zb_center_concern_teacher_item, null);
			}
			final JSONObject jo = userConcerns.optJSONObject(position);
			TextView teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
			TextView teacher_intro = (TextView) convertView.findViewById(R.id.teacher_intro);
			ImageView teacher_photo = (ImageView) convertView.findViewById(R.id.teacher_photo);
			ImageView iv_grade = (ImageView) convertView.findViewById(R.id.iv_grade);
			try {
				teacher_name.setText(jo.optString("realname"));
				teacher_intro.setText(jo.optString("shortIntro"));

				// Gold and forefront ranks get their own badges, and any other non-empty rank gets
				// the third. An empty rank clears iv_grade.
				if (!TextUtils.isEmpty(jo.optString("teacherRank"))) {
					if (jo.optString("teacherRank").equals("GOLD_MEDAL_TEACHER")) {
						iv_grade.setImageResource(R.drawable.zb_img_user_js);
					} else if (jo.optString("teacherRank").equals("FOREFRONT_EXPERT")) {
						iv_grade.setImageResource(R.drawable.zb_img_user_zj);
					} else {
						iv_grade.setImageResource(R.drawable.zb_img_user_dk);
					}
				} else {
					iv_grade.setImageDrawable(null);
				}
				String userPicFile = ZerobookUtil.getUploadFileUrl(jo.optString("userPicFile"));
				// The avatar is loaded as a circle, with the default avatar used as a placeholder.
				ImageLoadUtil.getInstance().loadCircleImage(teacher_photo, userPicFile, R.drawable.zb_default_avatar);
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = null;
					try {
						// The item's collectId becomes the teaId parameter of the teacher home
						// page address.
						url = UrlUtil.addParams(ZerobookUtil.getPage("/tea/teaHomePage.htm"), "teaId=" + jo.get("collectId"));

					} catch (Exception e) {
						e.printStackTrace();
					}

					NavEntity navBean = NavUtil.getNavBean("/tea/teaHomePage.htm");
					PageUtil.startActivity(getContext(), navBean, url);
				}
			});
			return convertView;
		}

	}

}
