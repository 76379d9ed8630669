/*
 * Shows the moment feed of followed users as a pull-to-refresh list of rows built from JSON. init
 * builds a ListView inside this RefreshView and wires refresh and load-more events that fetch
 * pages of "/concern/userMoment.htm"; getDataFromServcer turns each response into either a
 * placeholder layout (not logged in, no data, error) or a call to analyData, which replaces or
 * appends to the shared moments array and the paging counters. MomentAdapter renders each item
 * through initListViewData, which picks a course card or an image/video grid and binds like,
 * share, comment and profile taps. init must run after this view is attached to its
 * ConcernContentView grandparent and before any load.
 */
package net.quatenex.zerobook_android.view.center.contentView.concern;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.business.service.ShareSDKService;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.NetworkUtil;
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

/**
 * 关注页面动态
 */
public class ConcernMomentView extends RefreshView {
	/**
	 * Last parsed page response; analyData reads themeList, currentPage, totalPage and domain_file
	 * from it.
	 */
	private JSONObject datas;
	/**
	 * Paging counters, taken from each applied response and reset to 1 whenever the list is
	 * cleared (not logged in, empty reload, parse failure, network error).
	 */
	private int totalPage;
	private int currentPage;
	/**
	 * Rows backing MomentAdapter; null means an empty list. Load-more appends into this array, so
	 * it must already hold an earlier reload's array.
	 */
	private JSONArray moments;
	/**
	 * Host prefix joined with a slash to image and video file paths in the grid and in watchVideo.
	 */
	private String domainFile;
	private MomentAdapter adapter;
	private ConcernContentView concernContentView;
	private ListView lv_moment;
	//如果是三张图片/视频
	private int more_three_photo_width=0;
	/**
	 * Side of each square grid thumbnail, set in initPx to (screen width - 30) / 3 pixels; also
	 * the per-row height unit for the grid containers.
	 */
	private int more_three_photo_height=0;
	
	//单张图片的宽高
	public static int VIDEO_PHOTO_HEIGHT=0;
	/**
	 * Static, so every constructed instance rewrites these values for all instances.
	 */
	public static int ONE_PHOTO_HEIGHT=0;
	public static int ONE_PHOTO_WIDTH=0;
	public static int COURSE_PHOTO_HEIGHT=0;
	public static int COURSE_PHOTO_WIDTH=0;
	public static int TALK_PHOTO_HEIGHT=0;
	public static int TALK_PHOTO_WIDTH=0;
	
	/**
	 * One instance shared by the play icon of every video row; setThemeImage adds CENTER_IN_PARENT
	 * to it each time. Field initializers run after the super constructor, so getContext is
	 * already usable here.
	 */
	private RelativeLayout.LayoutParams playParms=new RelativeLayout.LayoutParams(Util.dip2px(getContext(),40),Util.dip2px(getContext(),40));
	
	private RelativeLayout.LayoutParams imageParms=null;
	
	/**
	 * Full width with zero height; assigned to a container to collapse it when a row is recycled
	 * or does not use that container.
	 */
	private LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
	
	private LinearLayout.LayoutParams linearLayoutParams = null;
	
	LinearLayout.LayoutParams imageParams=null;
	
	private LinearLayout.LayoutParams onePhotoParams=null;
	private LinearLayout.LayoutParams twoPhotoParams=null;
	private LinearLayout.LayoutParams threePhotoParams=null;
	private LinearLayout.LayoutParams fourPhotoParams=null;
	
	/**
	 * Course card 56dp tall; open courses use a 96x56dp picture and other subtypes a 56x56dp one.
	 * These objects are shared across rows, so margins set on them affect every row using them.
	 */
	private LinearLayout.LayoutParams courseParams=new LinearLayout.LayoutParams(-1, Util.dip2px(getContext(), 56));
	private RelativeLayout.LayoutParams courseImageParmas=new RelativeLayout.LayoutParams(Util.dip2px(getContext(), 96),Util.dip2px(getContext(), 56));
	private RelativeLayout.LayoutParams talkImageParmas=new RelativeLayout.LayoutParams(Util.dip2px(getContext(), 56),Util.dip2px(getContext(), 56));
	
	/**
	 * sdf formats a moment's createTime, sdf1 a course's begintime; both use the device's default
	 * time zone.
	 */
	public static final SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm");
	public static final SimpleDateFormat sdf1=new SimpleDateFormat("MM月dd日 HH:mm");
	
	/**
	 * The only constructor that calls initPx; the other two delegate here.
	 */
	public ConcernMomentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPx();
	}
	
	public ConcernMomentView(Context context) {
		this(context, null);
	}
	
	public ConcernMomentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	
	/**
	 * Derives pixel sizes from the screen width. Example: width 1080 px gives thumbnails of (1080
	 * - 30) / 3 = 350 px, so fourPhotoParams is 350 px tall, twoPhotoParams 700 px and
	 * threePhotoParams 1050 px. onePhotoParams is square at ONE_PHOTO_WIDTH.
	 */
	private void initPx(){
		WindowManager wm=(WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		more_three_photo_width=(width-30)/3;
		wm.getDefaultDisplay().getHeight();
		more_three_photo_height=(width-30)/3;
		
		
		
		//单张图片的宽高
		ONE_PHOTO_HEIGHT=Util.dip2px(getContext(), 172);;
		ONE_PHOTO_WIDTH=Util.dip2px(getContext(), 173);
		COURSE_PHOTO_HEIGHT=Util.dip2px(getContext(), 55);
		COURSE_PHOTO_WIDTH=Util.dip2px(getContext(), 56);
		TALK_PHOTO_HEIGHT=Util.dip2px(getContext(), 55);
		TALK_PHOTO_WIDTH=Util.dip2px(getContext(), 96);
		VIDEO_PHOTO_HEIGHT=Util.dip2px(getContext(), 172);
		imageParms=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,VIDEO_PHOTO_HEIGHT);
		
		imageParams=new LinearLayout.LayoutParams(more_three_photo_width,more_three_photo_height);
		
		onePhotoParams=new LinearLayout.LayoutParams(ONE_PHOTO_WIDTH,ONE_PHOTO_WIDTH);
		fourPhotoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,more_three_photo_height);
		twoPhotoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,more_three_photo_height*2);
		threePhotoParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,more_three_photo_height*3);
	}
	
	public void init() {
		// The cast requires the grandparent to be a ConcernContentView; any other parent chain
		// throws ClassCastException. The reference is used for loading indicators and placeholder
		// layouts.
		concernContentView=(ConcernContentView) getParent().getParent();
		lv_moment = new ListView(getContext());
		// 10dp gaps between rows drawn in the divider color; the transparent selector removes the
		// press highlight.
		lv_moment.setDivider(getResources().getDrawable(R.color.zb_listview_divider));
		lv_moment.setDividerHeight(Util.dip2px(getContext(), 10));
		lv_moment.setSelector(android.R.color.transparent);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(lv_moment, params);

		adapter = new MomentAdapter();
		lv_moment.setAdapter(adapter);

		setRefreshViewEvent(new DefaultRefreshViewEvent() {
			@Override
			public void startVerticalRefresh() {
				// Pull-down fetches the first page directly, bypassing loadData, so the parent's
				// loading indicator is not started; isReload true makes analyData replace the
				// list.
				getDataFromServcer("/concern/userMoment.htm", true);
			}

			@Override
			public boolean showVerticalRefresh() {
				return true;
			}

			@Override
			public void startVerticalLoad() {
				// Load-more: with currentPage 2 and totalPage 3, the counter becomes 3 and page 3
				// is requested with isReload false, so its rows are appended. The counter is
				// raised before the request; a failing request resets it to 1 through the error
				// path.
				if(currentPage<totalPage){
					ConcernMomentView.this.startVerticalLoad();
					currentPage++;
					loadData("/concern/userMoment.htm?page.currentPage="+currentPage,false);
				}else{
					// No further pages: the flag passed is true only when the feed has a single
					// page.
					ConcernMomentView.this.stopVerticalLoad(totalPage==1?true:false);
				}
			}

			@Override
			public boolean showVerticalLoad() {
				return true;
			}
		});
	}

	/**
	 * For a reload, shows the parent's loading indicator before the request; the indicator is
	 * stopped in both response callbacks.
	 */
	public void loadData(String pageUrl,final boolean isReload) {
		if(isReload){
			concernContentView.startLoading();
		}
		getDataFromServcer(pageUrl, isReload);
	}
	
	public void getDataFromServcer(String pageUrl,final boolean isReload){
		// Both callbacks first stop the loading indicators and remove placeholder views on this
		// view and its parent, so each response replaces whatever the previous one left.
		XHttpUtil.getInstance().get(ZerobookUtil.getPage(pageUrl), null, new XHttpUtil.XCallBack() {
			@Override
			public void onSuccess(Object result) {
				concernContentView.stopLoading();
				stopLoading();
				concernContentView.removeSpecicalView();
				removeSpecialView();
				try {
					datas=JsonUtil.parseJson((String) result);
					// A missing or false isLogin clears the list and shows the not-logged-in
					// layout; a null parse result skips this branch and is then handled as an
					// empty themeList.
					if(datas != null && !datas.optBoolean("isLogin")){
						currentPage=1;
						totalPage=1;
						moments = null;
						adapter.notifyDataSetChanged();
						concernContentView.showSpecialView(R.layout.zb_common_not_login, null);
					}else{
						
						// Only a non-empty themeList is applied. Otherwise a reload clears the
						// list and shows the no-data layout, while a load-more calls
						// failVerticalLoad and keeps existing rows, with currentPage already
						// advanced.
						if(datas != null && !ValidateUtil.isEmpty(datas.optJSONArray("themeList"))){
							analyData(isReload);
						}else{
							if(isReload){
								currentPage=1;
								totalPage=1;
								moments = null;
								adapter.notifyDataSetChanged();
								showSpecialViewResource(R.layout.zb_common_no_data,null);
							}else{
								failVerticalLoad();
							}
						}
					}
					
				}catch(Exception e){
					// Any exception from parsing or from analyData clears the list and shows the
					// error layout on the parent.
					currentPage=1;
					totalPage=1;
					moments = null;
					adapter.notifyDataSetChanged();
					concernContentView.showSpecialView(R.layout.zb_common_error, concernContentView);
				}
			}
			
			@Override
			public void onError(boolean noWifi) {
				concernContentView.stopLoading();
				stopLoading();
				concernContentView.removeSpecicalView();
				removeSpecialView();
				// The noWifi flag selects the no-WiFi variant of the error layout.
				int resId = R.layout.zb_common_error;
				if(noWifi){
					resId = R.layout.zb_common_error_no_wifi;
				}
				currentPage=1;
				totalPage=1;
				moments = null;
				adapter.notifyDataSetChanged();
				concernContentView.showSpecialView(resId, concernContentView);
			}
		});
	}
	
	/**
	 * Reload replaces moments with the new themeList; load-more appends to it. Paging state and
	 * domainFile then come from the response, so the latest page's domain_file applies to all
	 * rows, old ones included.
	 */
	public void analyData(boolean isReload){
		if(isReload){
			moments = datas.optJSONArray("themeList");
		}else{
			JSONArray arr = datas.optJSONArray("themeList");
			if(arr != null && arr.length() > 0){
				for(int i=0;i<arr.length();i++){
					// Appends each row in server order; moments must be non-null here or this
					// throws, which is caught in getDataFromServcer.
					moments.put(arr.optJSONObject(i));
				}
			}
		}
		
		// The server's page number overwrites the local increment. Example: currentPage 3 and
		// totalPage 3 stop load-more with flag false; 1 and 1 stop it with true.
		currentPage=datas.optInt("currentPage");
		totalPage=datas.optInt("totalPage");
		domainFile=datas.optString("domain_file");
		if(currentPage==totalPage){
			stopVerticalLoad(totalPage==1?true:false);
		}
		adapter.notifyDataSetChanged();
	}

	class MomentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null or empty array counts as zero rows.
			return moments != null && moments.length() > 0 ? moments.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return moments != null && moments.length() > 0 ? moments.optJSONObject(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row has its video and image containers collapsed to zero height and
			// emptied so the previous item's media cannot show; initListViewData then restores
			// only what the new item needs.
			if(convertView !=null){
				convertView.findViewById(R.id.ll_video).setLayoutParams(lParams);
				((RelativeLayout)convertView.findViewById(R.id.ll_video)).removeAllViews();
				convertView.findViewById(R.id.ll_image).setLayoutParams(lParams);
				((LinearLayout)convertView.findViewById(R.id.ll_img1)).removeAllViews();
				((LinearLayout)convertView.findViewById(R.id.ll_img2)).removeAllViews();
				((LinearLayout)convertView.findViewById(R.id.ll_img3)).removeAllViews();
			}else{
				convertView = View.inflate(getContext(), R.layout.zb_center_concern_moment_item, null);
			}
			// Reads moments directly; getView is only called for positions below getCount, so the
			// array is non-null here.
			initListViewData(moments.optJSONObject(position), convertView);
			return convertView;
		}

	}
	
	/**
	 * Busy flag shared by zanTheme and shareTheme: set when a request is sent and cleared in each
	 * callback path, so any like or share tap on any row is ignored while one request is pending.
	 */
	private boolean isClick = false;
	private void initListViewData(final JSONObject jo,final View view) {
		final TextView content =(TextView)view.findViewById(R.id.content);// 内容
		LinearLayout ll_all=(LinearLayout)view.findViewById(R.id.ll_all);//全部
		TextView tea_name = (TextView) view.findViewById(R.id.tea_name);
		final ImageView tea_img = (ImageView) view.findViewById(R.id.tea_img);
		final RelativeLayout rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);
		final LinearLayout ll_share=(LinearLayout)view.findViewById(R.id.ll_share);
		final TextView tv_share=(TextView)view.findViewById(R.id.tv_share);
		final LinearLayout ll_msg=(LinearLayout)view.findViewById(R.id.ll_msg);
		final TextView tv_msg=(TextView)view.findViewById(R.id.tv_msg);
		final LinearLayout ll_zan=(LinearLayout)view.findViewById(R.id.ll_zan);
		final ImageView iv_zan=(ImageView)view.findViewById(R.id.iv_zan);
		final TextView tv_zan=(TextView)view.findViewById(R.id.tv_zan);
		TextView create_time=(TextView)view.findViewById(R.id.create_time);
		// createTime is epoch milliseconds shown as MM-dd HH:mm; a missing value reads as 0 and
		// shows the epoch.
		create_time.setText(sdf.format(new Date(jo.optLong("createTime"))));
		if(jo.optBoolean("userIsGood")){
			iv_zan.setImageResource(R.drawable.zb_icon_z_sel);
		}else{
			iv_zan.setImageResource(R.drawable.zb_icon_z);
		}
		// Counts of zero or missing values show the action label instead of a number; the like and
		// share handlers follow the same rule when they update the counts.
		if(jo.optInt("goodNum")>0){
			tv_zan.setText(jo.optString("goodNum"));
		}else{
			tv_zan.setText("赞");
		}
		if(jo.optInt("shareNum")>0){
			tv_share.setText(jo.optString("shareNum"));
		}else{
			tv_share.setText("分享");
		}
		if(jo.optInt("replyNum")>0){
			tv_msg.setText(jo.optString("replyNum"));
		}else{
			tv_msg.setText("评论");
		}
		tea_name.setText(jo.optString("realname"));
		// A COURSE item with a course object gets text built from courseSubtype (OPEN or any other
		// value) plus a course card. A COURSE item without one only gets themeName, and neither
		// media method runs, so the containers stay as getView left them.
		if ("COURSE".equals(jo.optString("themeType"))) {
			if(jo.optJSONObject("course")!=null){
				if(jo.optJSONObject("course").optString("courseSubtype").equals("OPEN")){
					content.setText("课程#"+jo.optJSONObject("course").optString("courseName")+"#，敬请关注哦～");
				}else{
					content.setText("面对面#"+jo.optJSONObject("course").optString("courseName")+"#，敬请关注哦～");
				}
				setCourseThemeData(jo, view);
			}else{
				content.setText(jo.optString("themeName"));
			}
		}else{
			content.setText(jo.optString("shortContent"));
			setThemeImage(jo, view);
		}
		//都为空的样式
		if(TextUtils.isEmpty(jo.optString("themeName")) && !"COURSE".equals(jo.optString("themeType")) && TextUtils.isEmpty(jo.optString("shortContent"))){
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			ll.setMargins(Util.dip2px(getContext(),10), Util.dip2px(getContext(),10), Util.dip2px(getContext(),10), Util.dip2px(getContext(),10));
			content.setLayoutParams(ll);
		}else{
			// Posting waits until the TextView has laid out its new text so getLineCount is valid;
			// the height is then 20dp per line, for example 3 lines give 60dp.
			content.post(new Runnable() {
    			@Override
    			public void run() {
    				int line = content.getLineCount();
    				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Util.dip2px(getContext(),20)*line);
    				ll.setMargins(Util.dip2px(getContext(),10), Util.dip2px(getContext(),10), Util.dip2px(getContext(),10), Util.dip2px(getContext(),10));
    				content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    				content.setLayoutParams(ll);
    			}
    		});
		}
		String avatar=ZerobookUtil.getUploadFileUrl(jo.optString("avatar"));
		ImageLoadUtil.getInstance().loadCircleImage(tea_img, avatar, R.drawable.zb_default_avatar);
		//跳转教师页面
		tea_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_img.performClick();
			}
		});
		rl_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url=null;
				try {
					// If userId is missing, jo.get throws, url stays null and startActivity is
					// called with a null url.
					url=UrlUtil.addParams(ZerobookUtil.getPage("/tea/teaHomePage.htm"), "teaId=" + jo.get("userId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				PageUtil.startActivity(getContext(),null, url);
			}
		});
		
		// 分享
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTheme(jo,tv_share);
			}
		});
		
		//评论
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Navigation to the theme detail page is posted to run after the current click
				// event; tapping the reply count, the comment button or ll_all all lead here
				// through performClick.
				v.post(new Runnable() {
					@Override
					public void run() {
						String url=null;
						try {
							url=UrlUtil.addParams(ZerobookUtil.getPage("/theme/themeDetail.htm"), "themeId=" + jo.get("id"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If the theme id is missing, jo.get throws and the detail page is opened
						// with a null url.
						NavEntity navBean=NavUtil.getNavBean("/theme/themeDetail.htm");
						PageUtil.startActivity(getContext(), navBean, url);
					}
				});
			}
		});
		//评论
		tv_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content.performClick();
			}
		});
		
		//点赞
		ll_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zanTheme(jo, view,iv_zan,tv_zan);
			}
		});
		
		ll_msg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				content.performClick();
			}
		});
		
		ll_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content.performClick();
			}
		});
		
		
	}
	/**
	 * 点赞
	 * @param jo
	 * @param view
	 * @param iv_zan 
	 * @param tv_zan 
	 */
	private void zanTheme(final JSONObject jo,final View view, final ImageView iv_zan, final TextView tv_zan) {
		// Sends a like or unlike for the theme and updates the row in place; the local JSON is
		// changed too, so rebinding a recycled row shows the new state.
		if (!isClick) {
			isClick = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("goodObjectType", "0");
			params.put("themeId", jo.optString("id"));
			// oper is "0" when the user already likes the theme (unlike) and "1" otherwise.
			params.put("oper", jo.optBoolean("userIsGood")?"0":"1");
			startLoading();
			XHttpUtil.getInstance().get(ZerobookUtil.getPage("/theme/zanTheme.htm"), params,new XHttpUtil.XCallBack() {
						@Override
						public void onSuccess(Object result) {
							try {
								String json = (String) result;
								// Only the exact body "SUCCESS" changes state. Example: unliking
								// with goodNum 1 gives 0, so the label "赞" is shown and goodNum is
								// stored as 0; liking with goodNum 4 stores and shows 5.
								if (json.equals("SUCCESS")) {
									if(jo.optBoolean("userIsGood")){
										iv_zan.setImageResource(R.drawable.zb_icon_z);
										int num=jo.optInt("goodNum")-1;
										if(num>0){
											tv_zan.setText(""+num);
											jo.put("goodNum", num);
										}else{
											tv_zan.setText("赞");
											jo.put("goodNum", 0);
										}
									}else{
										iv_zan.setImageResource(R.drawable.zb_icon_z_sel);
										jo.put("goodNum", jo.optInt("goodNum")+1);
										tv_zan.setText(""+jo.optInt("goodNum"));
									}
									// The flag is flipped after the count update, because both
									// branches above test its old value.
									jo.put("userIsGood", 
									jo.optBoolean("userIsGood")?false:true);
								} else if (json.equals("ERROR")) {
									Toast.makeText(getContext(), "出错了", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getContext(), json, Toast.LENGTH_LONG).show();
								}
								// Both the success and the exception path release the busy flag
								// and stop the loading indicator, so a bad response does not block
								// later taps.
								isClick = false;
								stopLoading();
							} catch (Exception e) {
								stopLoading();
								isClick = false;
								e.printStackTrace();
							}
						}
						@Override
						public void onError(boolean noWifi) {
							stopLoading();
							isClick = false;
							Toast.makeText(getContext(), "出错了", Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	
	
	/**
	 * 分享
	 * @param jo
	 * @param tv_share 
	 */
	private void shareTheme(final JSONObject jo, final TextView tv_share) {
		// Requests share content for the theme and opens the share panel; the local share count
		// rises when the panel opens, not when sharing completes.
		if (!isClick) {
			isClick = true;
			Map<String, String> params = new HashMap<String, String>();
			params.put("themeId", jo.optString("id"));
			XHttpUtil.getInstance().get(ZerobookUtil.getPage("/theme/themeShare.htm"), params,new XHttpUtil.XCallBack() {
						@Override
						public void onSuccess(Object result) {
							try {
								// A literal "null" body means the theme no longer exists, so only
								// a toast is shown.
								if(result.equals("null")&&result!=null){
									Toast.makeText(getContext(), "帖子已不存在", Toast.LENGTH_LONG).show();
								}else{
									// Otherwise the body is parsed as share content; a parse
									// failure lands in the catch, which only clears the busy flag.
									JSONObject json= JsonUtil.parseJson((String) result);
									ShareSDKService.showShare(getContext(), json);
									tv_share.setText(""+(jo.optInt("shareNum")+1));
									jo.put("shareNum", jo.optInt("shareNum")+1);
								}
								isClick = false;
							} catch (Exception e) {
								isClick = false;
								e.printStackTrace();
							}
						}
						@Override
						public void onError(boolean noWifi) {
							isClick = false;
							Toast.makeText(getContext(), "出错了", Toast.LENGTH_LONG).show();
						}
					});
		}
	}
	
	/**
	 * 显示课程类型
	 * @param jo
	 * @param view
	 */
	private void setCourseThemeData(final JSONObject jo ,final View view) {
		// Clears and hides the image and video containers first, since a recycled row may still
		// hold media from a photo or video item.
		hideLayout(view);
		final JSONObject course=jo.optJSONObject("course");
		RelativeLayout rl_course=(RelativeLayout)view.findViewById(R.id.rl_course);
		LinearLayout ll_course=(LinearLayout)view.findViewById(R.id.ll_course);
		  ImageView tv_cimg=(ImageView)view.findViewById(R.id.tv_cimg);
		TextView tv_cname=(TextView)view.findViewById(R.id.tv_cname);
		TextView tv_ctime=(TextView)view.findViewById(R.id.tv_ctime);
		TextView tv_tname=(TextView)view.findViewById(R.id.tv_tname);
		rl_course.setVisibility(View.VISIBLE);
		// Margins go onto the shared courseParams object, so every course card gets the same 10dp
		// side margins.
		courseParams.setMargins(Util.dip2px(getContext(), 10), 0, Util.dip2px(getContext(), 10), 0);
		rl_course.setLayoutParams(courseParams);
		String urlTemp=null;
		final String url;
		// OPEN courses link to courseDetail with the course picture; other subtypes link to
		// talkDetail with a fixed drawable. The text column starts at 110dp for the 96dp picture
		// plus its 10dp margin, and at 70dp for the 56dp picture plus 10dp.
		if(course.optString("courseSubtype").equals("OPEN")){
			try {
				urlTemp=UrlUtil.addParams(ZerobookUtil.getPage("/courseDetail.htm"), "courseId=" + course.get("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_cimg.setLayoutParams(courseImageParmas);
			// The margin is set after setLayoutParams, but on the same object, so it still takes
			// effect at the next layout pass.
			courseImageParmas.setMargins(0, 0, Util.dip2px(getContext(), 10), 0);
			ImageLoadUtil.getInstance().loadImage(tv_cimg, ZerobookUtil.getUploadFileUrl(jo.optJSONObject("course").optString("pictureFile")), R.drawable.zb_default_course);
			// The casts require ll_course and tv_cname to sit in a RelativeLayout; their existing
			// params are edited in place and set back.
			RelativeLayout.LayoutParams llParams=(RelativeLayout.LayoutParams)ll_course.getLayoutParams();
			RelativeLayout.LayoutParams textParams=(RelativeLayout.LayoutParams)tv_cname.getLayoutParams();
			llParams.setMargins(Util.dip2px(getContext(), 110), 0, 0, 0);
			textParams.setMargins(Util.dip2px(getContext(), 110), Util.dip2px(getContext(), 10), 0, 0);
			ll_course.setLayoutParams(llParams);
			tv_cname.setLayoutParams(textParams);
			tv_cname.setText(jo.optJSONObject("course").optString("courseName"));
			tv_ctime.setText(sdf1.format(new Date(jo.optJSONObject("course").optLong("begintime"))));
			tv_tname.setText(jo.optJSONObject("course").optString("teaRealName"));
		}else{
			try {
				urlTemp=UrlUtil.addParams(ZerobookUtil.getPage("/talkDetail.htm"), "courseId=" + course.get("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_cimg.setLayoutParams(talkImageParmas);
			talkImageParmas.setMargins(0, 0, Util.dip2px(getContext(), 10), 0);
			tv_cimg.setImageResource(R.drawable.zb_img_mdm);
			RelativeLayout.LayoutParams llParams=(RelativeLayout.LayoutParams)ll_course.getLayoutParams();
			RelativeLayout.LayoutParams textParams=(RelativeLayout.LayoutParams)tv_cname.getLayoutParams();
			llParams.setMargins(Util.dip2px(getContext(), 70), Util.dip2px(getContext(), 6), 0, 0);
			textParams.setMargins(Util.dip2px(getContext(), 70), Util.dip2px(getContext(), 10), 0, 0);
			ll_course.setLayoutParams(llParams);
			tv_cname.setLayoutParams(textParams);
			tv_cname.setText(jo.optJSONObject("course").optString("courseName"));
			tv_ctime.setText(sdf1.format(new Date(jo.optJSONObject("course").optLong("begintime"))));
			tv_tname.setText(jo.optJSONObject("course").optString("teaRealName"));
		}
		// Copied into a final local for the listener; if the course id was missing, url is null.
		// Both subtypes use the courseDetail nav entry, differing only in url.
		url=urlTemp;
		rl_course.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NavEntity navBean=NavUtil.getNavBean("/courseDetail.htm");
				PageUtil.startActivity(getContext(), navBean, url);
			}
		});
	}
	/**
	 * 显示图片
	 * @param jo
	 * @param view
	 */
	private void setThemeImage(JSONObject jo, View view) {
		// Hides the course card, then fills either the video container or the image grid from
		// themeImages; with no images nothing more is changed, and the containers stay as getView
		// reset them.
		final JSONArray themeImages=jo.optJSONArray("themeImages");
		((RelativeLayout)view.findViewById(R.id.rl_course)).setLayoutParams(lParams);
		((RelativeLayout)view.findViewById(R.id.rl_course)).setVisibility(View.INVISIBLE);
		// 内容图片
		if(themeImages!=null&&themeImages.length()>0){
			// Only the first entry's imageType is checked; a VIDEO item shows just that first
			// file.
			if(themeImages.optJSONObject(0).optString("imageType").equals("VIDEO")){
				RelativeLayout ll_video=(RelativeLayout)view.findViewById(R.id.ll_video);//包含图片或视频的整体 ll
				ll_video.removeAllViews();
				((LinearLayout)view.findViewById(R.id.ll_image)).setLayoutParams(lParams);
				LinearLayout ll_img1=(LinearLayout)view.findViewById(R.id.ll_img1);
				ll_img1.removeAllViews();
				ll_img1.setVisibility(View.INVISIBLE);
				LinearLayout ll_img2=(LinearLayout)view.findViewById(R.id.ll_img2);
				ll_img2.removeAllViews();
				ll_img2.setVisibility(View.INVISIBLE);
				LinearLayout ll_img3=(LinearLayout)view.findViewById(R.id.ll_img3);
				ll_img3.removeAllViews();
				ll_img3.setVisibility(View.INVISIBLE);
				
				linearLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView imageView = new ImageView(getContext());
				ImageView playView = new ImageView(getContext());
				playView.setImageResource(R.drawable.zb_icon_play);
				playView.setLayoutParams(playParms);
				playParms.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageView.setPadding(Util.dip2px(getContext(),10),Util.dip2px(getContext(),5),Util.dip2px(getContext(),10),Util.dip2px(getContext(),5));
				imageView.setLayoutParams(imageParms);
				final String videoFile=themeImages.optJSONObject(0).optString("fileUrl");//视频路径
				// The thumbnail path swaps everything after the last dot for "png", for example
				// "a/b/clip.mp4" becomes "a/b/clip.png"; a path with no dot becomes just "png".
				String imageFile=videoFile.substring(0, videoFile.lastIndexOf(".")+1)+"png";
				// The thumbnail is resolved through getUploadFileUrl, while playback in watchVideo
				// builds its URL from domainFile.
				ImageLoadUtil.getInstance().loadImage(imageView, ZerobookUtil.getUploadFileUrl(imageFile),R.drawable.zb_img_temp);
				ll_video.addView(imageView);
				ll_video.addView(playView);
				ll_video.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						watchVideo(videoFile);
					}
				});
				// Restores the video container from zero height to wrap its content.
				ll_video.setLayoutParams(linearLayoutParams);
			}else{
				LinearLayout ll_image=(LinearLayout)view.findViewById(R.id.ll_image);
				if(view.findViewById(R.id.ll_video)!=null){
					((RelativeLayout)view.findViewById(R.id.ll_video)).setLayoutParams(lParams);
					((RelativeLayout)view.findViewById(R.id.ll_video)).removeAllViews();
				}
				LinearLayout ll_img1=(LinearLayout)view.findViewById(R.id.ll_img1);
				LinearLayout ll_img2=(LinearLayout)view.findViewById(R.id.ll_img2);
				LinearLayout ll_img3=(LinearLayout)view.findViewById(R.id.ll_img3);
				((RelativeLayout)view.findViewById(R.id.ll_video)).removeAllViews();
				ll_img1.setVisibility(View.VISIBLE);
				RelativeLayout ll_video=(RelativeLayout)view.findViewById(R.id.ll_video);//包含图片或视频的整体 ll
				ll_video.setLayoutParams(lParams);
				ll_video.removeAllViews();
				// Full image URLs kept in grid order for the photo viewer; each ImageView's tag is
				// its index into this array.
				final String[] urls=new String[themeImages.length()];
				ll_img1.removeAllViews();
				ll_img2.removeAllViews();
				ll_img3.removeAllViews();
				// Rows hold three images: indexes 0-2 go to ll_img1, 3-5 to ll_img2 and every
				// index from 6 on to ll_img3. After the loop, ll_image gets its height from the
				// count: 1 image uses onePhotoParams, 2-3 one thumbnail row, 4-6 two rows, 7 or
				// more three rows; 5 images, for example, give twoPhotoParams.
				for (int i = 0; i < themeImages.length(); i++) {
					// The host comes from domain_file in the latest page response that was applied.
					final String url = 
							domainFile+"/"+themeImages.optJSONObject(i).optString("fileUrl");
					urls[i]=url;
					ImageView imageView= new ImageView(getContext());
					imageView.setTag(i);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// These margins are raw pixels, not dp, and go onto the shared imageParams
					// used by every multi-image thumbnail.
					imageParams.setMargins(0, 5, 5, 0);
					if(i<3){
						// A lone image is shown larger, at ONE_PHOTO_WIDTH by ONE_PHOTO_HEIGHT
						// (173x172dp), instead of grid size.
						if(themeImages.length()==1){
							LinearLayout.LayoutParams oneImageParams=new LinearLayout.LayoutParams(ONE_PHOTO_WIDTH,ONE_PHOTO_HEIGHT);
							imageView.setLayoutParams(oneImageParams);
						}else{
							imageView.setLayoutParams(imageParams);
						}
						ll_img1.addView(imageView);
					}else if(i<6){
						ll_img2.setVisibility(View.VISIBLE);
						imageView.setLayoutParams(imageParams);
						ll_img2.addView(imageView);
					}else{
						imageView.setLayoutParams(imageParams);
						ll_img3.setVisibility(View.VISIBLE);
						ll_img3.addView(imageView);
					}
					ImageLoadUtil.getInstance().loadImage(imageView, url,R.drawable.zb_img_temp);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the photo viewer at the tapped index after checking that the
							// tag falls within the urls array.
							if((Integer)v.getTag()>=0&&(Integer)v.getTag()<urls.length){
								PageUtil.startPhotoViewActivity(getContext(),urls, (Integer)v.getTag());
							}
						}
					});
				}
				//设置宽高
				ll_image.setLayoutParams(themeImages.length()>6?threePhotoParams:(themeImages.length()>=4?twoPhotoParams:(themeImages.length()>=2?fourPhotoParams:onePhotoParams)));
			}
		}
		
	}
	/**
	 * Empties the video container and the three image rows, hides the rows and collapses ll_image
	 * to zero height, leaving the row ready for a course card.
	 */
	private void hideLayout(View view){
		((RelativeLayout)view.findViewById(R.id.ll_video)).removeAllViews();
		((LinearLayout)view.findViewById(R.id.ll_image)).setLayoutParams(lParams);
		LinearLayout ll_img1=(LinearLayout)view.findViewById(R.id.ll_img1);
		ll_img1.removeAllViews();
		ll_img1.setVisibility(View.INVISIBLE);
		LinearLayout ll_img2=(LinearLayout)view.findViewById(R.id.ll_img2);
		ll_img2.removeAllViews();
		ll_img2.setVisibility(View.INVISIBLE);
		LinearLayout ll_img3=(LinearLayout)view.findViewById(R.id.ll_img3);
		ll_img3.removeAllViews();
		ll_img3.setVisibility(View.INVISIBLE);
		((LinearLayout)view.findViewById(R.id.ll_image)).setLayoutParams(lParams);
	}
	/**
	 * Off WiFi, playback starts only after the user confirms in a dialog; on WiFi it starts at
	 * once. Both paths build the same URL from domainFile and the stored path.
	 */
	private void watchVideo(final String videoUrl) {
		if(!NetworkUtil.isWifi(getContext())){
			final ConfirmView confirmView=new ConfirmView(getContext());
			confirmView.setContentMsg("检查到您未连接WiFi，是否继续播放视频？");
			confirmView.setOkBtnListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmView.cancel();
					// The video URL is domain_file from the latest applied response, a slash, then the
					// stored file path.
					PageUtil.startVideo("视频播放",domainFile+"/"+videoUrl,getContext());
				}
			});
			confirmView.show();
		}else{
			PageUtil.startVideo("视频播放",domainFile+"/"+videoUrl,getContext());
		}
	}
}
