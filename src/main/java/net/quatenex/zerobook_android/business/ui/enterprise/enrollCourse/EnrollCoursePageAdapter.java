/*
 * Binds course rows in a list and handles the two kinds of tap on them. A row tap opens the course
 * detail page. A tap on the enroll button may first show a confirmation dialog and then calls
 * signUp, which sends the enrollment through EnrollCourseModel. On success signUp clears the row's
 * goReport flag and redraws that row, then either enters the course or shows a success toast. The
 * isInside flag chosen at construction steers the detail path, the reminder text, the seat check
 * and which enrollment request is sent.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.notice.OperateEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import pl.droidsonroids.gif.GifImageView;

public class EnrollCoursePageAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {

    /**
     * Fixed at construction: inside rows use enrollLiveCourse and the internal detail page, while
     * outside rows use enrollCorpCourse, the public detail page and the remaining-seats check.
     */
    private boolean isInside;

    public EnrollCoursePageAdapter(@LayoutRes int layoutResId, boolean isInside) {
        super(layoutResId);
        this.isInside = isInside;
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseEntity course = (CourseEntity) adapter.getItem(position);
                // Returns without navigating when the adapter has no item at this position.
                if (course == null) {
                    return;
                }
                String url;
                if (isInside) {
                    url = "/classroom/internalTrainDetail.htm";
                } else {
                    url = "/courseDetail.htm";
                }
                // The nav entry is looked up from the relative path before the next line swaps url
                // for the full page address.
                NavEntity nav = NavUtil.getNavBean(url);
                url = ZerobookUtil.getPage(url);
                // For course id 42 the query part is "courseId=42", which addParams joins onto the
                // page URL.
                String params = "courseId=" + course.getId();
                url = UrlUtil.addParams(url, params);
                PageUtil.startActivity(view.getContext(), nav, url);
            }
        });

        this.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                CourseEntity course = (CourseEntity) adapter.getItem(position);
                // Only the enroll button is handled; convert registers it through
                // addOnClickListener, which is what routes its taps here.
                if (view.getId() == R.id.enroll_course_btn) {
                    // enterPlay means enroll and go straight into the course; a goReport course
                    // asks the user first, otherwise signUp runs at once.
                    if (course.getEnterPlay()) {
                        // 报名并且进入
                        if (course.getGoReport()) {
                            // A title-only dialog; the padding is given in dp, 20 on three sides
                            // and 10 at the bottom, and converted to pixels for this screen.
                            final ConfirmView confirmView = new ConfirmView(mContext);
                            confirmView.setContentVisibility(View.GONE);
                            confirmView.setTitleMsg("你要报名该课程并进入直播吗？");
                            confirmView.setTitleSize(16);
                            confirmView.setTitleColor(0xff333333);
                            confirmView.setTitlePadding(UIUtil.dip2px(20, mContext), UIUtil.dip2px(20, mContext),
                                    UIUtil.dip2px(20, mContext), UIUtil.dip2px(10, mContext));
                            confirmView.setOkBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmView.dismiss();
                                    // signUp looks the item up again by position at the moment OK
                                    // is pressed, not when the dialog opened.
                                    signUp(position, true);
                                }
                            });

                            confirmView.show();
                        } else {
                            signUp(position, true);
                        }
                    } else {
                        // Reached when the button is shown without enterPlay, which convert only
                        // allows for goReport rows whose inClassMark is not 2; the user always
                        // confirms first and is not taken into the course.
                        final ConfirmView confirmView = new ConfirmView(mContext);
                        confirmView.setContentVisibility(View.GONE);
                        confirmView.setTitleMsg("你要报名该课程吗？");
                        confirmView.setTitleSize(16);
                        confirmView.setTitleColor(0xff333333);
                        confirmView.setTitlePadding(UIUtil.dip2px(20, mContext), UIUtil.dip2px(20, mContext),
                                UIUtil.dip2px(20, mContext), UIUtil.dip2px(10, mContext));
                        confirmView.setCancelBtnColor(0xff333333);
                        confirmView.setOkBtnColor(0xff3478f6);
                        confirmView.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.dismiss();
                                signUp(position, false);
                            }
                        });

                        confirmView.show();
                    }
                }
            }
        });
    }


    /**
     * Fills one row: cover image with a default picture, live-status badge, title,
     * status-and-teacher line, reminder text and the enroll button.
     */
    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        ImageLoadUtil.loadImage((ImageView) helper.getView(R.id.enroll_course_img),
                ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);

        // inClassMark 1 shows the badge with the animated icon and the "live now" label, 3 shows
        // the badge with the "live today" label and no icon, and any other value hides the whole
        // badge.
        if (item.getInClassMark() == 1) {
            helper.setGone(R.id.enroll_course_status_ll, true);
            helper.setGone(R.id.enroll_course_living_iv, true);
            helper.setText(R.id.enroll_course_status_tv, "直播中");
            GifImageView gifImageView = helper.getView(R.id.enroll_course_living_iv);
            gifImageView.setImageResource(R.drawable.zb_playing_white);
        } else if (item.getInClassMark() == 3) {
            helper.setGone(R.id.enroll_course_status_ll, true);
            helper.setGone(R.id.enroll_course_living_iv, false);
            helper.setText(R.id.enroll_course_status_tv, "今日直播");
        } else {
            helper.setGone(R.id.enroll_course_status_ll, false);
        }
        helper.setText(R.id.enroll_course_title, item.getCourseName());
        // Joined with a fixed separator; a null status message or teacher name appears as the text
        // "null" through string concatenation.
        helper.setText(R.id.enroll_course_time, item.getCourseStatusMsg() + "丨" + item.getTeaRealName());

        // Inside rows show "signed up" or nothing; outside rows show the server's
        // allowReportNumStr.
        if (isInside) {
            if (item.isHasSign()) {
                helper.setText(R.id.enroll_course_remind, "已报名");
            } else {
                helper.setText(R.id.enroll_course_remind, "");
            }
        } else {
            helper.setText(R.id.enroll_course_remind, item.getAllowReportNumStr());
        }

        // Both visible branches label the button "enroll now" and register it for child clicks; a
        // goReport row with inClassMark 2 loses the button.
        if (item.getEnterPlay()) {
            helper.setGone(R.id.enroll_course_btn, true);
            helper.setText(R.id.enroll_course_btn, "立即报名");
            helper.addOnClickListener(R.id.enroll_course_btn);
        } else if (item.getGoReport() && item.getInClassMark() != 2) {
            helper.setGone(R.id.enroll_course_btn, true);
            helper.setText(R.id.enroll_course_btn, "立即报名");
            helper.addOnClickListener(R.id.enroll_course_btn);
        } else {
            helper.setGone(R.id.enroll_course_btn, false);
        }

        // Runs after the branches above so it overrides them: an outside row with 0 remaining
        // seats hides the button even when enterPlay is set.
        if (!isInside && item.getRemainNum() == 0) {
            helper.setGone(R.id.enroll_course_btn, false);
        }
    }

    /**
     * Enrolls the course at this position and, when enterCourse is true, opens it after success;
     * the loading toast is dismissed in both callbacks.
     */
    private void signUp(final int position, final boolean enterCourse) {
        final CourseEntity courseEntity = getItem(position);
        if (courseEntity == null) {
            return;
        }
        // Shown before the request starts and dismissed in onFailure or onSuccess, whichever
        // arrives.
        final ToastView loading = ToastUtil.loading(mContext, "正在加载中...");
        if (isInside) {
            new EnrollCourseModel().enrollLiveCourse(courseEntity.getId(), new ResponseCallback<OperateEntity.DataBean>() {
                @Override
                public void onFailure(String msg, boolean isDealMsg) {
                    loading.dismiss();
                    ToastUtil.error(mContext, msg, null);
                }

                @Override
                public void onSuccess(OperateEntity.DataBean data) {
                    loading.dismiss();
                    // Clearing goReport and notifying the row re-runs convert; with enterPlay
                    // false, the button then falls into the hidden branch.
                    if (courseEntity.getGoReport()) {
                        courseEntity.setGoReport(false);
                        notifyItemChanged(position);
                    }
                    if (enterCourse) {
                        PelbezoUtil.enterCourse(mContext, courseEntity.getId(), 0L);
                    } else {
                        ToastUtil.success(mContext, "报名成功", null);
                    }
                }
            });
        } else {
            // Outside courses go through enrollCorpCourse, whose callback carries SignUpEntity
            // data instead of OperateEntity data.
            new EnrollCourseModel().enrollCorpCourse(courseEntity.getId(), new ResponseCallback<SignUpEntity.DataBean>() {
                @Override
                public void onFailure(String msg, boolean isDealMsg) {
                    loading.dismiss();
                    ToastUtil.error(mContext, msg, null);
                }

                @Override
                public void onSuccess(SignUpEntity.DataBean data) {
                    loading.dismiss();
                    if (courseEntity.getGoReport()) {
                        courseEntity.setGoReport(false);
                        notifyItemChanged(position);
                    }
                    if (enterCourse) {
                        PelbezoUtil.enterCourse(mContext, courseEntity.getId(), 0L);
                    } else {
                        if (isInside) {
                            Toast.makeText(mContext, "报名成功", Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtil.success(mContext, "报名成功", null);
                        }
                    }
                }
            });
        }
    }
}
