/*
 * Binds one teacher record into a list row: avatar, name with a rank badge, course and fan counts,
 * a five-star rating and a tag line. initUI must run first to find the child views by id; initData
 * then fills them and installs two click handlers. Tapping the row opens the teacher home page
 * with the teacher id added as a teaId parameter. Tapping the follow text reads the login cookie
 * and either starts login or passes the row position and teacher id to the supplied listener,
 * always with false as the flag.
 */
package net.quatenex.zerobook_android.view.center.contentView.teacher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class ConcernItemView extends RelativeLayout {
	/**
	 * 头像
	 */
	private CircleImageView iv_avater;
	/**
	 * 老师名字
	 */
	private TextView tv_tea_name;
	/**
	 * 标签
	 */
	private TextView tv_info;
	/**
	 * 关注
	 */
	private TextView tv_concern;
	/**
	 * 课程 | 粉丝
	 */
	private TextView tv_course_fan;
	/**
	 * 星号
	 */
	private ImageView iv_gold1,iv_gold2,iv_gold3,iv_gold4,iv_gold5;

	public ConcernItemView(Context context) {
		super(context);
	}

	public ConcernItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConcernItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ConcernItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Looks up children of this layout, so call it after the row layout is inflated into it and
	 * before initData; until then every field is null and initData throws at its first setter.
	 */
	public void initUI() {
		iv_avater = (CircleImageView)findViewById(R.id.iv_avater);
		tv_tea_name = (TextView)findViewById(R.id.tv_tea_name);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_concern = (TextView)findViewById(R.id.tv_concern);
		tv_course_fan = (TextView)findViewById(R.id.tv_course_fan);
		iv_gold1 = (ImageView)findViewById(R.id.iv_gold1);
		iv_gold2 = (ImageView)findViewById(R.id.iv_gold2);
		iv_gold3 = (ImageView)findViewById(R.id.iv_gold3);
		iv_gold4 = (ImageView)findViewById(R.id.iv_gold4);
		iv_gold5 = (ImageView)findViewById(R.id.iv_gold5);
		
	}
	
	/**
	 * Each call rebinds every view and replaces both click listeners, so a recycled row can show
	 * another teacher; the listeners capture the tea, listener and position passed to this call.
	 */
	public void initData(final AllTeacherEntity.TeasBean tea, final ConcernTeacherListener listener, final int position) {			
		String url = ZerobookUtil.getUploadFileUrl(tea.getSmallPhotoFile());
		ImageLoadUtil.getInstance().loadImage(iv_avater, url,R.drawable.zb_default_avatar);
		String realname = tea.getRealname();
		tv_tea_name.setText(realname);
		
		String teacher = tea.getTeacherRank();
		Drawable drawable = null;
		// Putting the constant first keeps a null rank from throwing; a null or unrecognized rank
		// gets the last badge.
		if ("GOLD_MEDAL_TEACHER".equals(teacher)) {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_js);
		}else if ("FOREFRONT_EXPERT".equals(teacher)) {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_zj);
		}else {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_dk);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set from
		// its minimum size first; the badge then appears right of the name.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_tea_name.setCompoundDrawables(null, null, drawable, null);
		int courseNum = tea.getCourseNum();
		int fansNum = tea.getFansNum();
		// For example, 12 courses and 300 fans give "12  课程  |  300  粉丝".
		tv_course_fan.setText(courseNum+"  课程  |  "+fansNum+"  粉丝");
		
		double starNum = tea.getStarNum();
		// A rating of exactly 0 is shown as five full stars, so only negative ratings reach the
		// all-grey case.
		starNum = 0==starNum ? 5 : starNum;
		// Star k (1 to 5) is half when the rating is in (k-1, k-0.5], full above k-0.5 and grey
		// otherwise; for 3.5, stars one to three are full, the fourth is half and the fifth is
		// grey, while 4.7 fills all five.
		if (starNum>0 && starNum<=0.5) {
			iv_gold1.setImageResource(R.drawable.zb_img_star_gold_half);
		}else if (starNum>0.5) {
			iv_gold1.setImageResource(R.drawable.zb_img_star_gold);
		}else {
			iv_gold1.setImageResource(R.drawable.zb_img_star_grey);
		}
		if (starNum>1 && starNum<=1.5) {
			iv_gold2.setImageResource(R.drawable.zb_img_star_gold_half);
		}else if (starNum>1.5) {
			iv_gold2.setImageResource(R.drawable.zb_img_star_gold);
		}else {
			iv_gold2.setImageResource(R.drawable.zb_img_star_grey);
		}
		if (starNum>2 && starNum<=2.5) {
			iv_gold3.setImageResource(R.drawable.zb_img_star_gold_half);
		}else if (starNum>2.5) {
			iv_gold3.setImageResource(R.drawable.zb_img_star_gold);
		}else {
			iv_gold3.setImageResource(R.drawable.zb_img_star_grey);
		}
		if (starNum>3 && starNum<=3.5) {
			iv_gold4.setImageResource(R.drawable.zb_img_star_gold_half);
		}else if (starNum>3.5) {
			iv_gold4.setImageResource(R.drawable.zb_img_star_gold);
		}else {
			iv_gold4.setImageResource(R.drawable.zb_img_star_grey);
		}
		if (starNum>4 && starNum<=4.5) {
			iv_gold5.setImageResource(R.drawable.zb_img_star_gold_half);
		}else if (starNum>4.5) {
			iv_gold5.setImageResource(R.drawable.zb_img_star_gold);
		}else {
			iv_gold5.setImageResource(R.drawable.zb_img_star_grey);
		}
		
		String tagShow = tea.getTagShow();
		tv_info.setText(tagShow);
		
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The page URL and the nav entry come from the same path, so the two stay in step
				// when the target changes.
				String u = ZerobookUtil.getPage("/tea/teaHomePage.htm");
				u = UrlUtil.addParams(u, "teaId"+"="+tea.getId());
				NavEntity navBean = NavUtil.getNavBean("/tea/teaHomePage.htm");
				PageUtil.startActivity(getContext(),navBean,u);
			}
		});
		
		tv_concern.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A blank isLogin cookie or the value "0" counts as logged out; the tap then opens
				// login and returns without calling the listener.
				String isLogin = CookieUtil.getCookie("isLogin",ZerobookUtil.getDomain(),getContext());
				if (ValidateUtil.isBlank(isLogin)||isLogin.equals("0")) {
					PageUtil.startLogin(getContext(),false);
					return;
				}
				// With a null listener, a logged-in tap does nothing; the flag passed is fixed at
				// false whatever the teacher's data holds.
				if(listener != null){
					listener.concernTeacher(v, position,false,tea.getId());
				}
			}
		});

	}
	
}
