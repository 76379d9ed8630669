/*
 * Lists courses in a quick adapter whose rows show a cover, a live status badge, the title, a
 * status message, a replay hint and an action button. Tapping a row opens the course detail page.
 * Tapping the button either enters the live course directly, asks for confirmation, or runs
 * signUp, which sends a sign-up request through SignUpModel and, on success, may enter the course.
 * The clicked flag, shared by the button handler and signUp, blocks repeat taps until a branch
 * resets it. The type string passed at construction decides which branches apply.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.SignUpModel;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity.DataBean.CoursesBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import pl.droidsonroids.gif.GifImageView;

public class LiveCourseAdapter extends BaseQuickAdapter<EnterpriseClassEntity.DataBean.CoursesBean, BaseViewHolder> {

    /**
     * Read once from the login state at construction, so a later login change does not reach an
     * existing adapter.
     */
    private boolean isTeacher;
    private String type;
    private boolean notEnd;
    /**
     * Tap guard for the course button: it is false from the moment a tap is accepted until the
     * direct-enter branch, the confirm dialog or signUp sets it back.
     */
    private boolean clicked;

    public LiveCourseAdapter(@LayoutRes int layoutResId, String type, boolean notEnd) {
        super(layoutResId);
        this.type = type;
        this.notEnd = notEnd;
        clicked = true;
        isTeacher = LoginUtil.isTeacher();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CoursesBean item = getItem(position);
                if(item == null){
                    return;
                }
                long courseId = item.getId();
                NavEntity navEntity = NavUtil.getNavBean("/courseDetail.htm");
                String url = UrlUtil.addParams(ZerobookUtil.getPage("/courseDetail.htm"),
                        "courseId=" + courseId);
                PageUtil.startActivity(mContext, navEntity, url);
            }
        });
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final CoursesBean item = (CoursesBean) adapter.getItem(position);
                if(item == null){
                    return;
                }
                if (view.getId() == R.id.course_btn) {
                    // 如果已经点击了 则不再多次出发
                    if (!clicked) {
                        return;
                    }
                    clicked = false;
                    // For the live course type, an enterable course is entered without signing up,
                    // and the loading toast is dismissed as soon as enterCourse returns.
                    if ("直播课".equalsIgnoreCase(type) && item.isEnterPlay()) {
                        clicked = true;
                        ToastView loading = ToastUtil.loading(mContext, "正在加载中...");
                        PelbezoUtil.enterCourse(mContext, item.getId(), 0);
                        loading.dismiss();
                        return;
                    }
                    // An enterable course that still needs sign-up asks for confirmation and signs
                    // up only on OK. An enterable course already signed up calls signUp directly,
                    // and a non-enterable course signs up without entering.
                    if (item.isEnterPlay()) {
                        if (item.isGoReport()) {
                            final ConfirmView confirmView = new ConfirmView(mContext);
                            confirmView.setContentMsg("你要报名该课程并进入直播吗？");
                            confirmView.setOkBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmView.dismiss();
                                    signUp(position, true);
                                }
                            });
                            confirmView.show();
                            // The guard is released once the dialog is shown, so cancelling leaves
                            // the button usable.
                            clicked = true;
                        } else {
                            signUp(position, true);
                        }
                    } else {
                        signUp(position, false);
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, EnterpriseClassEntity.DataBean.CoursesBean item) {
        ImageLoadUtil.loadImage((ImageView) helper.getView(R.id.course_iv), ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);
        // Mark 1 shows the badge with the animated icon, mark 3 shows the badge text without the
        // icon, and any other mark hides the badge.
        int inClassMark = item.getInClassMark();
        if (inClassMark == 1) {
            helper.setVisible(R.id.status_ll, true);
            helper.setVisible(R.id.living_iv, true);
            ((GifImageView) helper.getView(R.id.living_iv)).setImageResource(R.drawable.zb_playing_white);
            helper.setText(R.id.status_tv, "直播中");
        } else if (inClassMark == 3) {
            helper.setVisible(R.id.status_ll, true);
            helper.getView(R.id.living_iv).setVisibility(View.GONE);
            helper.setText(R.id.status_tv, "今日直播");
        } else {
            helper.setVisible(R.id.status_ll, false);
            helper.getView(R.id.living_iv).setVisibility(View.GONE);
        }
        helper.setText(R.id.course_title, item.getCourseName());
        helper.setText(R.id.course_time, item.getCourseStatusMsg());
        // Teachers never see the replay hint.
        if (isTeacher) {
            helper.setText(R.id.course_replay, "");
        } else {
            helper.setText(R.id.course_replay, item.isPlayBack() ? "有回放" : "");
        }
        // Enterable courses show the enter label, and sign-up is offered only for the enterprise
        // course type; otherwise the button is removed.
        if (item.isEnterPlay()) {
            helper.setGone(R.id.course_btn, true);
            helper.setText(R.id.course_btn, "进入直播");
        } else if (item.isGoReport() && "企业课".equalsIgnoreCase(type)) {
            helper.setGone(R.id.course_btn, true);
            helper.setText(R.id.course_btn, "立即报名");
        } else {
            helper.setGone(R.id.course_btn, false);
            helper.setText(R.id.course_btn, "");
        }
        // Registers the button so that its taps reach the child click listener set in the
        // constructor.
        helper.addOnClickListener(R.id.course_btn);
    }

    @SuppressWarnings("unchecked")
    private void signUp(final int position, final boolean enterCourse) {
        // Releases the tap guard first, so the guard lasts only until the request is sent.
        clicked = true;
        final CoursesBean item = getItem(position);
        if(item == null){
            return;
        }
        final ToastView loading = ToastUtil.loading(mContext, "正在加载中...");
        IPresenter<SignUpEntity.DataBean> iPresenter = new IPresenter<SignUpEntity.DataBean>() {
            @Override
            public void loadDataSuccess(SignUpEntity.DataBean bean) {
                loading.dismiss();
                // Only the status string success counts as accepted; any other status shows the
                // server's message.
                if ("success".equals(bean.getStatus())) {
                    // Clearing goReport changes the button label when the row is rebound; the row
                    // notified is position + 1.
                    if (item.isGoReport()) {
                        item.setGoReport(false);
                        notifyItemChanged(position + 1);
                    }
                    // With enterCourse true the course is entered after signing up; with false the
                    // user only gets a success toast.
                    if (enterCourse) {
                        PelbezoUtil.enterCourse(mContext, item.getId(), 0);
                    } else {
                        ToastUtil.success(mContext, "报名成功", null);
                    }
                } else {
                    ToastUtil.error(mContext, bean.getMsg(), null);
                }
            }

            @Override
            public void loadDataFailure(boolean flag, String msg) {
                // Any request failure shows a generic retry message, whatever msg was passed.
                loading.dismiss();
                ToastUtil.error(mContext, "网络错误，请重试", null);
            }
        };
        SignUpModel signUpModel = new SignUpModel(iPresenter);
        signUpModel.loadData(item.getId());
    }
}
