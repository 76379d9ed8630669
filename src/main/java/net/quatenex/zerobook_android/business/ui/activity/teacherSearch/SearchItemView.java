/*
 * Shows one teacher as a search result row: avatar, name with a rank icon, course and fan counts,
 * a five-star rating, a tag line and a follow button. The constructors only pass through to
 * RelativeLayout, so initUI has to run once the child views exist, and it must run before
 * initData, which uses every cached child field. Each initData call rewrites all of the row's
 * content and replaces both click handlers, so the same view can be bound again for another
 * teacher. Tapping the row opens the teacher's home page. Tapping the follow button checks the
 * login cookie and then hands the request to a ConcernTeacherListener.
 */
package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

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
import net.quatenex.zerobook_android.bean.TeacherBean;
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.utils.TextViewUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class SearchItemView extends RelativeLayout {
    private CircleImageView search_avater;
    private TextView search_tea_name, search_concern, search_course_fan, search_info;
    private ImageView search_gold1, search_gold2, search_gold3, search_gold4, search_gold5;
    public SearchItemView(Context context) {
        super(context);
    }

    public SearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Finds the children by id and caches them in the fields. If this runs before the children are
     * attached, findViewById returns null and initData then fails.
     */
    public void initUI() {
        search_avater = (CircleImageView) findViewById(R.id.search_avater);
        search_tea_name = (TextView) findViewById(R.id.search_tea_name);
        search_info = (TextView) findViewById(R.id.search_info);
        search_concern = (TextView) findViewById(R.id.search_concern);
        search_course_fan = (TextView) findViewById(R.id.search_course_fan);
        search_gold1 = (ImageView) findViewById(R.id.search_gold1);
        search_gold2 = (ImageView) findViewById(R.id.search_gold2);
        search_gold3 = (ImageView) findViewById(R.id.search_gold3);
        search_gold4 = (ImageView) findViewById(R.id.search_gold4);
        search_gold5 = (ImageView) findViewById(R.id.search_gold5);
    }

    /**
     * The position argument is not used for display. It is only passed on to the listener, so the
     * caller can tell which row was tapped.
     */
    public void initData(final TeacherBean tea, final ConcernTeacherListener listener, final int position){
        // The default avatar resource is handed to the image loader along with the URL built from
        // the teacher's small photo file.
        String avatarUrl = ZerobookUtil.getUploadFileUrl(tea.getSmallPhotoFile());
        ImageLoadUtil.getInstance().loadImage(search_avater, avatarUrl, net.quatenex.zerobook_android.R.drawable.zb_default_avatar);
        String tea_name = tea.getRealname();
        search_tea_name.setText(tea_name);

        //用户等级标识
        String teaRank = tea.getTeacherRank();
        Drawable rankIcon;
        // The constant is compared first, so a null rank does not throw and falls through to the
        // last icon.
        if ("GOLD_MEDAL_TEACHER".equals(teaRank)){
            rankIcon = getResources().getDrawable(R.drawable.zb_img_user_js);
        } else if ("FOREFRONT_EXPERT".equals(teaRank)) {
            rankIcon = getResources().getDrawable(R.drawable.zb_img_user_zj);
        } else {
            rankIcon = getResources().getDrawable(R.drawable.zb_img_user_dk);
        }

        // setCompoundDrawables draws a drawable only within its bounds, so without this call the
        // icon would not show. Here the bounds are set to the drawable's minimum size.
        rankIcon.setBounds(0, 0, rankIcon.getMinimumWidth(), rankIcon.getMinimumHeight());
        search_tea_name.setCompoundDrawables(null, null, rankIcon, null);
        //课程/粉丝
        int classes = tea.getCourseNum();
        int fans = tea.getFansNum();
        // For 12 courses and 340 fans the text reads "12  课程  |  340  粉丝".
        search_course_fan.setText(classes + "  课程  |  " + fans + "  粉丝");

        //教师等级
        double grade = tea.getStarNum();
        // A star count of 0 is shown as a full five stars instead of five grey ones. Negative
        // counts stay as they are and give all grey stars.
        if (grade == 0) grade = 5;
        // Star i, counting from 1 to 5, is half when the grade is in (i-1, i-0.5], full when the
        // grade is above i-0.5, and grey otherwise. For example, a grade of 3.2 gives stars 1 to 3
        // full, star 4 half (3 < 3.2 <= 3.5) and star 5 grey.
        if (grade > 0 && grade <= 0.5) {
            search_gold1.setImageResource(R.drawable.zb_img_star_gold_half);
        } else if (grade > 0.5) {
            search_gold1.setImageResource(R.drawable.zb_img_star_gold);
        } else {
            search_gold1.setImageResource(R.drawable.zb_img_star_grey);
        }
        if (grade > 1 && grade <= 1.5) {
            search_gold2.setImageResource(R.drawable.zb_img_star_gold_half);
        } else if (grade > 1.5) {
            search_gold2.setImageResource(R.drawable.zb_img_star_gold);
        } else {
            search_gold2.setImageResource(R.drawable.zb_img_star_grey);
        }
        if (grade > 2 && grade <= 2.5) {
            search_gold3.setImageResource(R.drawable.zb_img_star_gold_half);
        } else if (grade > 2.5) {
            search_gold3.setImageResource(R.drawable.zb_img_star_gold);
        } else {
            search_gold3.setImageResource(R.drawable.zb_img_star_grey);
        }
        if (grade > 3 && grade <= 3.5) {
            search_gold4.setImageResource(R.drawable.zb_img_star_gold_half);
        } else if (grade > 3.5) {
            search_gold4.setImageResource(R.drawable.zb_img_star_gold);
        } else {
            search_gold4.setImageResource(R.drawable.zb_img_star_grey);
        }
        if (grade > 4 && grade <= 4.5) {
            search_gold5.setImageResource(R.drawable.zb_img_star_gold_half);
        } else if (grade > 4.5) {
            search_gold5.setImageResource(R.drawable.zb_img_star_gold);
        } else {
            search_gold5.setImageResource(R.drawable.zb_img_star_grey);
        }
        //擅长
        String goodAt = tea.getTagShow();
        search_info.setText(goodAt);

        // The teacher is captured at bind time, so the click opens the home page of the teacher
        // shown at that moment. The teaId parameter is added to the page URL, and the nav entity
        // is looked up by the same path.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webUrl = ZerobookUtil.getPage("/tea/teaHomePage.htm");
                String params = "teaId=" + tea.getId();
                String url = UrlUtil.addParams(webUrl,params);
                NavEntity entity = NavUtil.getNavBean("/tea/teaHomePage.htm");
                PageUtil.startActivity(getContext(), entity, url);
            }
        });

        // The style follows isCollect at bind time. Followed rows get grey text, their own
        // background and icon, and 8dp side padding, against 15dp for rows not yet followed.
        if (tea.isCollect()) {
            search_concern.setText("已关注");
            search_concern.setTextColor(0xFF6D6D6D);
            search_concern.setBackgroundResource(R.drawable.zb_shape_concern_button);
            TextViewUtil.with().setLeftRes(R.drawable.zb_icon_gzl)
                    .setDrawPadding(UIUtil.dip2px(5, getContext()))
                    .into(search_concern);
            search_concern.setPadding(
                    UIUtil.dip2px(8, getContext()),
                    UIUtil.dip2px(5, getContext()),
                    UIUtil.dip2px(8, getContext()),
                    UIUtil.dip2px(5, getContext()));
        } else {
            search_concern.setText("关注");
            search_concern.setTextColor(0xFFFC4A5B);
            search_concern.setBackgroundResource(R.drawable.zb_shape_unconcern_button);
            TextViewUtil.with().setLeftRes(R.drawable.zb_icon_gz)
                    .setDrawPadding(UIUtil.dip2px(5, getContext()))
                    .into(search_concern);
            search_concern.setPadding(
                    UIUtil.dip2px(15, getContext()),
                    UIUtil.dip2px(5, getContext()),
                    UIUtil.dip2px(15, getContext()),
                    UIUtil.dip2px(5, getContext()));
        }
        // A blank "isLogin" cookie or the value "0" opens the login screen and the listener is not
        // called. Otherwise the listener receives the opposite of isCollect, meaning follow when
        // not yet followed. This view never changes its own state; the row only changes when it is
        // bound again.
        search_concern.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String cookie = CookieUtil.getCookie("isLogin",ZerobookUtil.getDomain(),getContext());
                if (ValidateUtil.isBlank(cookie) || cookie.equals("0")){
                    PageUtil.startLogin(getContext(),false);
                    return;
                }
                // With a null listener a logged-in tap does nothing.
                if (listener!=null){
                    listener.concernTeacher(view,position,!tea.isCollect(),tea.getId());
                }
            }
        });
    }
}
