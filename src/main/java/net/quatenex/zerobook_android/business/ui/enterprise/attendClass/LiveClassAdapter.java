/*
 * A BaseQuickAdapter that binds LiveClassEntity course rows in one of two modes, fixed by
 * isStayOn. In one mode it shows an enter-live button; in the other it shows the replay state and
 * a watch-replay button. A row click opens a course detail page chosen by courseType. A button
 * click is dispatched on the label that convert last wrote, so binding and click handling must
 * stay in step. OPEN-type replays are passed to an OnButtonClickListener instead of being opened
 * here.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import pl.droidsonroids.gif.GifImageView;

public class LiveClassAdapter extends BaseQuickAdapter<LiveClassEntity.DataBean.CoursesBean, BaseViewHolder> {
    /**
     * Set once in the constructor. It chooses which button and replay labels convert shows.
     */
    private boolean isStayOn;

    public LiveClassAdapter(@LayoutRes int layoutResId, boolean isStayOn) {
        super(layoutResId);
        this.isStayOn = isStayOn;

        // OPEN opens /courseDetail.htm and CORP opens /classroom/internalTrainDetail.htm, each
        // with a courseId parameter. A missing or other type shows a maintenance toast instead.
        // Example: a CORP row with id 42 opens that page's URL with "courseId=42" added by
        // UrlUtil.addParams.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveClassEntity.DataBean.CoursesBean bean = getItem(position);
                if (bean == null) {
                    return;
                }

                String type = bean.getCourseType();
                if (TextUtils.isEmpty(type)) {
                    show("课程正在维护，请稍后再试。", view);
                    return;
                }

                String url;
                if (type.equals("OPEN")) {
                    url = "/courseDetail.htm";
                } else if (type.equals("CORP")) {
                    url = "/classroom/internalTrainDetail.htm";
                } else {
                    show("课程正在维护，请稍后再试。", view);
                    return;
                }

                long courseId = bean.getId();

                NavEntity navBean = NavUtil.getNavBean(url);
                String u = UrlUtil.addParams(ZerobookUtil.getPage(url), "courseId=" + courseId);
                PageUtil.startActivity(mContext, navBean, u);
            }
        });

        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LiveClassEntity.DataBean.CoursesBean bean = (LiveClassEntity.DataBean.CoursesBean) adapter.getItem(position);
                if (bean == null) {
                    show("课程正在维护，请稍后再试。", view);
                    return;
                }

                if (view.getId() == R.id.course_btn) {
                    // The branch is picked by the button's visible text as set in convert.
                    // Renaming a label there without changing it here leaves the button doing
                    // nothing. An empty label returns early.
                    String btnText = ((TextView) view).getText().toString();
                    if (TextUtils.isEmpty(btnText)){
                        return;
                    }else if (btnText.equals("进入直播")){
                        PelbezoUtil.enterCourse(mContext, bean.getId(), 0L);
                    }else if (btnText.equals("观看回放")){
                        // For a replay, OPEN courses go to the listener with the row position and
                        // course id, and nothing happens if no listener is set. CORP courses open
                        // /classroom/internalVodDetail.htm with the row's vodId. Any other
                        // non-empty type does nothing.
                        String type = bean.getCourseType();
                        if (TextUtils.isEmpty(type)) {
                            show("课程正在维护，请稍后再试。");
                        } else if (type.equals("OPEN")) {
                            if (listener != null){
                                listener.onItemClick(position, bean.getId());
                            }
                        } else if (type.equals("CORP")) {
                            long vodId = bean.getVodId();
                            String url = "/classroom/internalVodDetail.htm";
                            NavEntity navBean = NavUtil.getNavBean(url);
                            String u = UrlUtil.addParams(ZerobookUtil.getPage(url),
                                    "vodId=" + vodId);
                            PageUtil.startActivity(mContext, navBean, u);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the clicked view's context for the toast. A null view shows nothing.
     */
    private void show(String show, View view) {
        if (view == null) {
            return;
        }
        Toast.makeText(view.getContext(), show, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveClassEntity.DataBean.CoursesBean item) {
        // A mark of 1 shows the status badge with the animated icon and "直播中". A mark of 3 shows
        // the badge with "今日直播" and hides the icon. Every other value hides the badge.
        switch (item.getInClassMark()) {
            case 1: // 正在直播课
                helper.setVisible(R.id.course_status_bg, true);
                helper.setVisible(R.id.course_status_ll, true);
                helper.setVisible(R.id.course_living_iv, true);
                GifImageView imageView = helper.getView(R.id.course_living_iv);
                imageView.setImageResource(R.drawable.zb_playing_white);
                helper.setText(R.id.course_status_tv, "直播中");
                break;
            case 3:
                helper.setVisible(R.id.course_status_bg, true);
                helper.setVisible(R.id.course_status_ll, true);
                helper.getView(R.id.course_living_iv).setVisibility(View.GONE);
                helper.setText(R.id.course_status_tv, "今日直播");
                break;
            default:
                helper.setVisible(R.id.course_status_bg, false);
                helper.setVisible(R.id.course_status_ll, false);
                helper.getView(R.id.course_living_iv).setVisibility(View.GONE);
                break;
        }

        helper.setText(R.id.course_title, item.getCourseName());
        helper.setText(R.id.course_time, item.getCourseStatusMsg() + "丨" + item.getTeaRealName());

        String studyType = item.getStudyType();
        // The course_type tag appears only when studyType equals "REQUIRED". A null or empty value
        // hides it.
        if (!TextUtils.isEmpty(studyType) && studyType.equals("REQUIRED")) {
            helper.getView(R.id.course_type).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.course_type).setVisibility(View.GONE);
        }

        ImageLoadUtil.loadImage((ImageView) helper.getView(R.id.course_img),
                ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);

        // setGone(id, true) shows the view and setGone(id, false) hides it. The click listener is
        // attached even when the label is blank; the click handler then returns early on the empty
        // text.
        if (isStayOn) {
            if (item.isEnterPlay()) {
                helper.setGone(R.id.course_btn, true);
                helper.setText(R.id.course_btn, "进入直播");
            } else {
                helper.setGone(R.id.course_btn, false);
                helper.setText(R.id.course_btn, "");
            }
            helper.addOnClickListener(R.id.course_btn);
            helper.setGone(R.id.course_replay, true);
            helper.setText(R.id.course_replay, item.isPlayBack() ? "有回放" : "");
        } else {
            // Three replay states: playBack with playOver shows "回放过期" and hides the button.
            // playBack without playOver shows "有回放" and a "观看回放" button. No playBack shows "无回放"
            // and hides the button. The colors are opaque ARGB values.
            helper.setGone(R.id.course_replay, true);
            if (item.isPlayBack()) {
                if (item.isPlayOver()) {
                    helper.setGone(R.id.course_btn, false);
                    helper.setText(R.id.course_replay, "回放过期");
                    helper.setTextColor(R.id.course_replay, 0xff999999);
                } else {
                    helper.setText(R.id.course_replay, "有回放");
                    helper.setTextColor(R.id.course_replay, 0xfffc4a5b);
                    helper.setGone(R.id.course_btn, true);
                    helper.setText(R.id.course_btn, "观看回放");
                    helper.addOnClickListener(R.id.course_btn);
                }
            } else {
                helper.setGone(R.id.course_btn, false);
                helper.setText(R.id.course_replay, "无回放");
                helper.setTextColor(R.id.course_replay, 0xff999999);
            }
        }
    }

    /**
     * Shows a short toast through the adapter's context. It does nothing when mContext is null.
     */
    public void show(String str) {
        if (mContext == null) {
            return;
        }
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives replay clicks on OPEN-type courses with the row position and the course id.
     */
    public interface OnButtonClickListener {
        void onItemClick(int pos, long courseId);
    }

    /**
     * Stays null until setButtonClickListener is called. OPEN replay clicks are dropped while it
     * is null.
     */
    private OnButtonClickListener listener;

    public void setButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
