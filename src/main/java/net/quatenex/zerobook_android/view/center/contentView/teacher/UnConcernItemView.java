/*
 * Binds one teacher record into a list row with the same avatar, rank badge, counts, tag and
 * five-star rating as the followed-teacher row. initUI must run before initData, which fills the
 * views and installs a row tap and a follow tap. The row tap opens the teacher home page with
 * teaId set to the teacher's id. The follow tap checks the login cookie, starts LoginActivity when
 * logged out, and otherwise hands the listener the position, the negated collect flag and the
 * teacher id.
 */
package net.quatenex.zerobook_android.view.center.contentView.teacher;

import android.content.Context;
import android.content.Intent;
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
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class UnConcernItemView extends RelativeLayout {
	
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
	 * 关注/取关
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
	
	public UnConcernItemView(Context context) {
		super(context);
	}

	public UnConcernItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnConcernItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public UnConcernItemView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Finds child views of this layout, so it needs the inflated row layout; if it is skipped, the
	 * fields stay null and initData fails at its first setter.
	 */
	public void initUI() {
		iv_avater = (CircleImageView)findViewById(R.id.iv_avater);
		tv_tea_name = (TextView)findViewById(R.id.tv_tea_name);
		tv_course_fan = (TextView)findViewById(R.id.tv_course_fan);
		tv_info = (TextView)findViewById(R.id.tv_info);
		tv_concern = (TextView)findViewById(R.id.tv_concern);
		iv_gold1 = (ImageView)findViewById(R.id.iv_gold1);
		iv_gold2 = (ImageView)findViewById(R.id.iv_gold2);
		iv_gold3 = (ImageView)findViewById(R.id.iv_gold3);
		iv_gold4 = (ImageView)findViewById(R.id.iv_gold4);
		iv_gold5 = (ImageView)findViewById(R.id.iv_gold5);
	}
	
	/**
	 * Every call overwrites all views and both listeners, so the row can be recycled; the handlers
	 * capture this call's tea, listener and position.
	 */
	public void initData(final AllTeacherEntity.TeasBean tea, final ConcernTeacherListener listener, final int position) {
		// 根据后台返回的老师信息加载item的数据
		String url = ZerobookUtil.getUploadFileUrl(tea.getSmallPhotoFile());
		ImageLoadUtil.getInstance().loadImage(iv_avater, url,R.drawable.zb_default_avatar);
		String realname = tea.getRealname();
		tv_tea_name.setText(realname);
		
		String teacher = tea.getTeacherRank();
		Drawable drawable = null;
		// A null rank does not throw because equals is called on the constant; any rank other than
		// the two named ones gets the last badge.
		if ("GOLD_MEDAL_TEACHER".equals(teacher)) {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_js);
		}else if ("FOREFRONT_EXPERT".equals(teacher)) {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_zj);
		}else {
			drawable = getResources().getDrawable(R.drawable.zb_img_user_dk);
		}
		
		// Bounds must be set before setCompoundDrawables or the badge is not drawn; it goes to the
		// right of the name.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_tea_name.setCompoundDrawables(null, null, drawable, null);
		
		int courseNum = tea.getCourseNum();
		int fansNum = tea.getFansNum();
		// For example, 0 courses and 5 fans give "0  课程  |  5  粉丝".
		tv_course_fan.setText(courseNum+"  课程  |  "+fansNum+"  粉丝");
		
		String tagShow = tea.getTagShow();
		tv_info.setText(tagShow);
		
		double starNum = tea.getStarNum();
		// An exact 0 rating becomes 5, so a teacher with no rating shows five gold stars.
		starNum = 0==starNum ? 5 : starNum;
		// Each star k compares against k-1 and k-0.5: a rating of 2.3 makes stars one and two
		// full, star three half and stars four and five grey.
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
		
		tv_concern.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A missing or blank isLogin cookie, or "0", means logged out; the tap opens
				// LoginActivity and returns before the listener is reached.
				String isLogin = CookieUtil.getCookie("isLogin",ZerobookUtil.getDomain(),getContext());
				if (ValidateUtil.isBlank(isLogin)||isLogin.equals("0")) {
					Intent intent = new Intent(UnConcernItemView.this.getContext(),LoginActivity.class);
					getContext().startActivity(intent);
					return;
				}
				if(listener != null){
					// Passing the negation of isCollect lets one handler both follow and unfollow:
					// a followed teacher yields false, an unfollowed one true. This view never
					// changes tea or the concern text, so both stay as they are until initData
					// runs again.
					listener.concernTeacher(v, position,!tea.isCollect(),tea.getId());
				}
				
			}
		});
		
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The teaId parameter is added to the page URL built from the same path used to
				// fetch the nav entry.
				String u = ZerobookUtil.getPage("/tea/teaHomePage.htm");
				u = UrlUtil.addParams(u, "teaId"+"="+tea.getId());
				NavEntity navBean = NavUtil.getNavBean("/tea/teaHomePage.htm");
				PageUtil.startActivity(getContext(),navBean,u);
			}
		});
		
	}
	
}
