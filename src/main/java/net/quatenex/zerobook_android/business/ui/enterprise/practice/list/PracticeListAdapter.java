/*
 * Binds practice list rows for either the pending or the finished tab, chosen once by the
 * constructor flag, and sends taps to the matching screen. Each row's bindData fills the title and
 * course parts, then hands off to bindPendingData or bindFinishData for the status area and the
 * row click. Pending taps go through validate, which either opens the practice directly or first
 * checks it with the server in validatePractice. A successful check on a timed practice may
 * recompute the deadline, store it in the bean and refresh the whole list. Finished taps open the
 * details or the award screen, depending on correction and answer publishing.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.base.BaseAdapter;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.award.PracticeAwardActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.ValidatePracticeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.PracticCountDownTimeView;

public class PracticeListAdapter extends BaseAdapter<PracticeListEntity.PracticeBean> {

    /**
     * Fixed for the adapter's lifetime, so every row uses the same status layout and click
     * behavior.
     */
    private boolean isPending;
    private boolean isClicked = false;

    public PracticeListAdapter(boolean isPending) {
        this.isPending = isPending;

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PracticeHolder(createItemView(parent, R.layout.zb_item_practice));
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PracticeHolder) holder).bindData(mData.get(position), position);
    }

    /**
     * Because isPending never changes, a holder is always rebound by the same branch, and each
     * branch resets the visibilities it changes before applying a row's state.
     */
    class PracticeHolder extends RecyclerView.ViewHolder {
        TextView mPracticeName;
        TextView mCourseType;
        TextView mCourseName;
        View mCourseItem;
        TextView mPendingBt;
        TextView mPendingRemind;
        TextView mFraction;
        ImageView mFractionLine;
        PracticCountDownTimeView countDownTimeView;
        ImageView mArrow;
        TextView mLimitedTime;

        public PracticeHolder(View itemView) {
            super(itemView);

            mPracticeName = itemView.findViewById(R.id.practice_name);
            mCourseType = itemView.findViewById(R.id.practice_course_type);
            mCourseName = itemView.findViewById(R.id.practice_course_name);
            mCourseItem = itemView.findViewById(R.id.practice_course_item);
            mPendingBt = itemView.findViewById(R.id.practice_pending_bt);
            mPendingRemind = itemView.findViewById(R.id.practice_pending_remind);
            mFraction = itemView.findViewById(R.id.practice_fraction);
            mFractionLine = itemView.findViewById(R.id.practice_fraction_line);
            countDownTimeView = itemView.findViewById(R.id.practice_pending_countdowntime);
            mArrow = itemView.findViewById(R.id.practice_arrow);
            mLimitedTime = itemView.findViewById(R.id.practice_pending_limited_time);
        }

        public void bindData(PracticeListEntity.PracticeBean bean, int position) {


            if (isPending) {
                bindPendingData(bean);
            } else {
                bindFinishData(bean);
            }

            String studyType = bean.getStudyType();
            // Only a non-empty studyType other than REQUIRED hides the course-type view; a null or
            // empty value counts as required.
            if (!TextUtils.isEmpty(studyType) && !studyType.equals("REQUIRED")) {
                mCourseType.setVisibility(View.GONE);
                mPracticeName.setText(bean.getExerTitle());
            } else {
                mCourseType.setVisibility(View.VISIBLE);
                TextPaint paint = mPracticeName.getPaint();
                String str = "";
                // Adds spaces until their width in the title's paint exceeds 19dp in pixels, so
                // the title starts after a blank gap at least that wide; an empty string measures
                // 0, so at least one space is always added.
                while (paint.measureText(str) <= UIUtil.dip2px(19)) {
                    str += " ";
                }
                mPracticeName.setText(str + bean.getExerTitle());
            }

            String objectType = bean.getObjectType();

            // NO_RELATED shows a fixed gray notice and hides the arrow; any other value, including
            // null or empty, shows the course name in darker gray with the arrow.
            if (!TextUtils.isEmpty(objectType)) {
                if (objectType.equals("NO_RELATED")) {
                    mCourseName.setText("该练习未关联课程");
                    mCourseName.setTextColor(0xff999999);
                    mArrow.setVisibility(View.GONE);
                } else {
                    mCourseName.setText(bean.getCourseName());

                    mCourseName.setTextColor(0xff555555);
                    mArrow.setVisibility(View.VISIBLE);
                }

            } else {
                mCourseName.setText(bean.getCourseName());
                mCourseName.setTextColor(0xff555555);
                mArrow.setVisibility(View.VISIBLE);
            }

            // The type and id are read from the bean at tap time, not copied when the row was
            // bound.
            mCourseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = bean.getObjectType();
                    long objectId = bean.getObjectId();

                    // A null or empty type shows the maintenance toast instead of navigating.
                    if (TextUtils.isEmpty(type)) {
                        show("课程正在维护，请稍后再试。", v);
                        return;
                    }

                    String nav;
                    String url;
                    // Only the two corporate types navigate, each building the page URL from its
                    // own path and id key; for example CORP_VOD with objectId 42 adds vodId=42.
                    // NO_RELATED does nothing silently, and any unknown type shows the maintenance
                    // toast.
                    switch (type) {
                        case "NO_RELATED":
                            return;
                        case "CORP_COURSE":
                            nav = "/classroom/internalTrainDetail.htm";
                            url = ZerobookUtil.getPage(nav);
                            url = UrlUtil.addParams(url, "courseId=" + objectId);
                            break;
                        case "CORP_VOD":
                            nav = "/classroom/internalVodDetail.htm";
                            url = ZerobookUtil.getPage(nav);
                            url = UrlUtil.addParams(url, "vodId=" + objectId);
                            break;
                        default:
                            show("课程正在维护，请稍后再试。", v);
                            return;

                    }

                    // The nav entry is looked up by the same path used to build the URL, so the
                    // two always match per type.
                    NavEntity navBean = NavUtil.getNavBean(nav);

                    PageUtil.startActivity(v.getContext(), navBean, url);
                }
            });
        }

        /**
         * Hides every status view first because holders are reused, then shows exactly one of the
         * start, continue or timeout button states.
         */
        private void bindPendingData(PracticeListEntity.PracticeBean bean) {
            mPendingBt.setVisibility(View.VISIBLE);
            mPendingRemind.setVisibility(View.GONE);
            mFraction.setVisibility(View.GONE);
            mFractionLine.setVisibility(View.GONE);
            mLimitedTime.setVisibility(View.GONE);
            countDownTimeView.setVisibility(View.GONE);

            String status = bean.getFinishedStatus();
            // Null, empty or NO_BEGIN means not started. When timeLimit is positive a limit line
            // is shown, using the server's preformatted text if present and otherwise formatting
            // timeLimit locally.
            if (TextUtils.isEmpty(status) || status.equals("NO_BEGIN")) {
                mPendingBt.setText("开始答题");
                mPendingBt.setTextColor(0xffffffff);
                mPendingBt.setBackgroundResource(R.drawable.shape_rect_red3);
                int timeLimit = bean.getTimeLimit();
                if (timeLimit > 0) {
                    String timeLimitStr = bean.getTimeLimitStr();
                    mLimitedTime.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(timeLimitStr)) {
                        mLimitedTime.setText("答题限时：" + FormatUtil.getPracticeTimeLimitStr(timeLimit));
                    } else {
                        mLimitedTime.setText("答题限时：" + timeLimitStr);
                    }
                }
                countDownTimeView.setVisibility(View.GONE);
            } else {
                // A started timed practice that has not timed out and still has a positive
                // subDeadLine gets a continue button and a countdown to deadLine. One past its
                // time gets a gray timeout button, and an untimed one just gets continue.
                if (bean.getTimeLimit() > 0) {
                    if (!bean.isTimeOut() && bean.getSubDeadLine() > 0) {
                        mPendingBt.setText("继续答题");
                        mPendingBt.setTextColor(0xffffffff);
                        mPendingBt.setBackgroundResource(R.drawable.shape_rect_red3);
                        countDownTimeView.setVisibility(View.VISIBLE);
                        countDownTimeView.start(bean.getDeadLine());
                    } else {
                        mPendingBt.setText("答题超时");
                        mPendingBt.setTextColor(0xff333333);
                        mPendingBt.setBackgroundResource(R.drawable.shape_rect_edge_gray3);
                        countDownTimeView.setVisibility(View.GONE);
                    }

                } else {
                    mPendingBt.setText("继续答题");
                    mPendingBt.setTextColor(0xffffffff);
                    mPendingBt.setBackgroundResource(R.drawable.shape_rect_red3);
                    countDownTimeView.setVisibility(View.GONE);
                }

            }

            // The tap re-reads finishedStatus from the bean rather than reusing the value seen at
            // bind time.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String finishedStatus = bean.getFinishedStatus();
                    if (TextUtils.isEmpty(finishedStatus) || finishedStatus.equals("NO_BEGIN")) {
                        int timeLimit = bean.getTimeLimit();
                        // Only the first start of a timed practice asks for confirmation; the
                        // dialog's OK button closes the dialog and then calls validate, and
                        // cancelling it starts nothing.
                        if (timeLimit > 0) {
                            ConfirmView confirmView = new ConfirmView(v.getContext());
                            confirmView.setTitleMsg("你确定开始答题吗");

                            String timeLimitStr = bean.getTimeLimitStr();
                            // Both branches fill the same template; only the duration differs,
                            // taken from the server text or else formatted from timeLimit.
                            confirmView.setContentMsg(TextUtils.isEmpty(timeLimitStr) ?
                                    String.format("该练习限时为%s，必须在规定时间内提交练习，是否现在开始作答？",
                                            FormatUtil.getPracticeTimeLimitStr(timeLimit))
                                    : String.format("该练习限时为%s，必须在规定时间内提交练习，是否现在开始作答？",
                                    timeLimitStr));
                            confirmView.setTitleColor(0xff333333);
                            confirmView.setOkBtnColor(0xfffc4a5b);
                            confirmView.setOkBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmView.cancel();
                                    validate(v, finishedStatus, bean);

                                }
                            });
                            confirmView.show();
                        } else {
                            validate(v, finishedStatus, bean);
                        }
                    } else {
                        validate(v, finishedStatus, bean);
                    }
                }
            });
        }

        /**
         * Shows a score area whose color and content depend on whether the practice is corrected
         * and whether its answers are published.
         */
        private void bindFinishData(PracticeListEntity.PracticeBean bean) {
            mPendingBt.setVisibility(View.GONE);
            mPendingRemind.setVisibility(View.VISIBLE);
            mFraction.setVisibility(View.VISIBLE);
            mFractionLine.setVisibility(View.VISIBLE);

            String correctStatus = bean.getCorrectStatus();
            String showAnswersType = bean.getShowAnswersType();
            int objectNum = bean.getObjectNum();
            boolean publish = !TextUtils.isEmpty(showAnswersType) && showAnswersType.equals("FINISHED_PUBLISH");

            // In this method validate is just "objectNum is 0"; it decides whether a partial mark
            // is shown or the score is hidden.
            boolean correct = !TextUtils.isEmpty(correctStatus) && correctStatus.equals("CORRECTED");
            boolean validate = objectNum == 0;
            // Corrected rows show the total mark in red and hide the reminder. Uncorrected rows
            // use red styling when answers are published and gray when not. They show objectMark
            // with a trailing "+" when objectNum is non-zero and hide the score, keeping the
            // reminder, when it is 0.
            if (correct) {
                mPendingRemind.setBackgroundResource(R.drawable.zb_bg_practice_review);
                mPendingRemind.setTextColor(0xfffc4a5b);
                mFraction.setTextColor(0xfffc4a5b);
                mFractionLine.setImageResource(R.drawable.zb_practice_fraction_line);
                mFraction.setText(FormatUtil.formatDoubleOrInt(bean.getTotalMark()));
                mPendingRemind.setVisibility(View.GONE);
            } else if (publish) {
                mPendingRemind.setBackgroundResource(R.drawable.zb_bg_practice_review);
                mPendingRemind.setTextColor(0xfffc4a5b);
                mFraction.setTextColor(0xfffc4a5b);
                mFractionLine.setImageResource(R.drawable.zb_practice_fraction_line);
                if (!validate) {
                    mFraction.setText(FormatUtil.formatDoubleOrInt(bean.getObjectMark()) + "+");
                    mPendingRemind.setVisibility(View.GONE);
                } else {
                    mFraction.setVisibility(View.GONE);
                    mFractionLine.setVisibility(View.GONE);
                }
            } else {
                mPendingRemind.setBackgroundResource(R.drawable.zb_bg_practice_review_gray);
                mPendingRemind.setTextColor(0xff999999);
                mFraction.setTextColor(0xff999999);
                mFractionLine.setImageResource(R.drawable.zb_practice_fraction_line_gray);
                if (!validate) {
                    mFraction.setText(FormatUtil.formatDoubleOrInt(bean.getObjectMark()) + "+");
                    mPendingRemind.setVisibility(View.GONE);
                } else {
                    mFraction.setVisibility(View.GONE);
                    mFractionLine.setVisibility(View.GONE);
                }
            }

            // The size is reset to 25 on every bind because a reused holder may still carry 18
            // from an earlier row; text measured wider than 75dp at size 25 then drops to 18.
            mFraction.setTextSize(25);
            String text = mFraction.getText().toString();
            TextPaint paint = mFraction.getPaint();
            if (paint.measureText(text) > UIUtil.dip2px(75, mFraction.getContext())) {
                mFraction.setTextSize(18);
            }

            // NO_CORRECT opens the details screen only when answers are published and otherwise
            // shows a toast. CORRECTED opens the award screen and passes the published flag. A
            // null, empty or any other status does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String correctStatus = bean.getCorrectStatus();
                    String showAnswersType = bean.getShowAnswersType();
                    boolean publishedAnswer = !TextUtils.isEmpty(showAnswersType) && showAnswersType.equals("FINISHED_PUBLISH");

                    if (!TextUtils.isEmpty(correctStatus)) {
                        if (correctStatus.equals("NO_CORRECT")) {
                            if (publishedAnswer) {
                                Intent intent = new Intent(v.getContext(), PracticeDetailsActivity.class);
                                intent.putExtra("practice_id", bean.getId());
                                v.getContext().startActivity(intent);
                            } else {
                                //提示练习不公布答案  查看不了答案详情
                                show("不公布答案的练习，无法查看详情", v);
                            }
                        } else if (correctStatus.equals("CORRECTED")) {
                            //跳转到查看奖励页面
                            Intent intent = new Intent(v.getContext(), PracticeAwardActivity.class);
                            intent.putExtra("practice_id", bean.getId());
                            intent.putExtra("practice_type", publishedAnswer);
                            v.getContext().startActivity(intent);

                        }
                    }
                }
            });

        }

    }

    /**
     * A null view is skipped because the toast needs its context.
     */
    public void show(String msg, View v) {
        if (null == v)
            return;
        Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Decides whether the server is asked first. Untimed practices and first starts always
     * validate. A started timed practice that has timed out or has subDeadLine 0 opens directly,
     * with isFirstAnswer false and the flag before deadLine set to true. Otherwise it validates.
     */
    private void validate(View v, String finishedStatus, PracticeListEntity.PracticeBean bean) {
        //根据是否限时，是否是第一次答题进行不同的判断
        boolean isFirstAnswer = TextUtils.isEmpty(finishedStatus) || finishedStatus.equals("NO_BEGIN");
        if (bean.getTimeLimit() <= 0) {
            validatePractice(v, isFirstAnswer, bean);
        } else {
            if (isFirstAnswer) {
                validatePractice(v, isFirstAnswer, bean);
            } else {
                if (bean.isTimeOut() || bean.getSubDeadLine() == 0) {
                    //错题答题界面
                    PageUtil.startPractice(v.getContext(), bean.getId(), bean.getExerModel(),
                            false, false, 0, bean.getExerTitle(), true, bean.getDeadLine());
                } else {
                    validatePractice(v, isFirstAnswer, bean);
                }
            }

        }
    }

    private void validatePractice(View v, boolean isFirstAnswer, PracticeListEntity.PracticeBean bean) {
        // The request runs on the IO scheduler and results arrive on the main thread, where
        // toasts, starting screens and refreshing the list must happen.
        HttpUtil.getInstance().getApiService().validatePractice(bean.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ValidatePracticeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ValidatePracticeBean> bean1) {

                        if (bean1 == null) {
                            return;
                        }
                        int code = bean1.getCode();


                        // Any code other than 200 shows the server's message, or the maintenance
                        // text when it is empty, and stops.
                        if (code != 200) {
                            String msg = bean1.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                show("练习正在维护，请稍后再试。", v);
                            } else {
                                show(msg, v);
                            }
                            return;
                        }

                        // Untimed practices open right away with a deadline of 0.
                        if (bean.getTimeLimit() <= 0) {
                            PageUtil.startPractice(v.getContext(), bean.getId(), bean.getExerModel(),
                                    isFirstAnswer, false, 0, bean.getExerTitle(), false, 0);
                        } else {
                            if (bean.getTimeLimit() > 0) {
                                // Starts from the bean's stored deadline, which is kept unless the
                                // server returns a positive remaining time.
                                long deadline = bean.getDeadLine();

                                ValidatePracticeBean data = bean1.getData();
                                if (data != null) {

                                    // A server subDeadLine of 0 opens the practice the same way as
                                    // the timed-out branch in validate, and the bean's deadline is
                                    // left untouched.
                                    if (data.getSubDeadLine() == 0) {
                                        //错题答题界面
                                        PageUtil.startPractice(v.getContext(), bean.getId(), bean.getExerModel(),
                                                false, false, 0, bean.getExerTitle(), true, bean.getDeadLine());
                                        return;
                                    }

                                    if (data.getSubDeadLine() > 0) {
                                        // The remaining time is added to the current epoch
                                        // milliseconds to get an absolute deadline; for example,
                                        // 600000 remaining gives now plus ten minutes. A negative
                                        // value keeps the old deadline.
                                        deadline = data.getSubDeadLine() + System.currentTimeMillis();
                                    }
                                }

                                //重新验证，同时确实时间
                                bean.setDeadLine(deadline);
                                // Rebinding all rows makes the pending countdown restart from the
                                // deadline just stored in the bean.
                                notifyDataSetChanged();

                                PageUtil.startPractice(v.getContext(), bean.getId(), bean.getExerModel(),
                                        isFirstAnswer, false, 0, bean.getExerTitle(), false, deadline);
                            }

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, whether from the network or elsewhere, shows the same
                        // maintenance toast, and nothing is retried.
                        show("练习正在维护，请稍后再试。", v);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
