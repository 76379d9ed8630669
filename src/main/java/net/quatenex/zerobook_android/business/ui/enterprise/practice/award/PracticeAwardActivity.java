/*
 * Shows the report for one finished practice. The id comes from the "practice_id" extra, the
 * presenter fetches the report, and onSuccess copies its fields into the bound views. A
 * "practice_type" extra set to true also adds a header button that opens PracticeDetailsActivity
 * for the same id. The companion ViewBinding class fills the annotated view fields.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.award;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.detail.PracticeDetailsActivity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.FormatUtil;

/**
 * 练习报告页面
 */
public class PracticeAwardActivity extends BaseActivity<PracticeAwardPresenter> implements PracticeAwardContract.View {

    /**
     * 0 means no id was passed, and in that case initData sends no request.
     */
    private int practiceId;

    @BindView(R.id.practice_award_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.practice_award_contentView)
    LinearLayout mContentView;
    @BindView(R.id.practice_award_name)
    TextView mName;
    @BindView(R.id.practice_award_fraction)
    TextView mFraction;
    @BindView(R.id.practice_award_total_fraction)
    TextView mTotalFraction;
    @BindView(R.id.practice_award_test_name)
    TextView mPracticeName;
    @BindView(R.id.practice_award_finish_time)
    TextView mFinishTime;
    @BindView(R.id.practice_award_teacher_remark_tv)
    TextView mTeacherRemarkTv;
    @BindView(R.id.practice_award_teacher_remark)
    FrameLayout mTeacherRemark;

    /**
     * Report from the last successful load; it stays null if the response held none.
     */
    private PracticeAwardEntity.AwardBean exerHomework;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContentView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PracticeAwardPresenter();
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        mHeaderView.createTitle("练习报告");
        mHeaderView.createBottomUnderline();
        // A missing extra defaults to false, so the right-hand button appears only when a caller
        // sets it explicitly.
        boolean isCreate = getIntent().getBooleanExtra("practice_type", false);
        if (isCreate) {
            mHeaderView.createRightTextBtn("查看练习 ", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看练习
                    Intent intent = new Intent(v.getContext(), PracticeDetailsActivity.class);
                    // Reads the field when the button is tapped rather than when the listener is
                    // built, so it passes the id that initData stored.
                    intent.putExtra("practice_id", practiceId);
                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // A missing extra gives 0; no request goes out and the views stay empty.
        practiceId = getIntent().getIntExtra("practice_id", 0);
        if (practiceId != 0) {
            mPresenter.requestData(practiceId);
        }
    }

    @Override
    public void onSuccess(PracticeAwardEntity.DataBean dataBean) {
        // A response without a report returns here and leaves every view unchanged.
        exerHomework = dataBean.getExerHomework();
        if (exerHomework == null) {
            return;
        }
        mName.setText(exerHomework.getRealname());
        String correctStatus = exerHomework.getCorrectStatus();
        // An empty or "NO_CORRECT" status shows the objective mark followed by "+"; a formatted
        // objective mark of 42 shows as 42+. Any other status shows the total mark without a
        // suffix.
        if (TextUtils.isEmpty(correctStatus) || correctStatus.equals("NO_CORRECT")) {
            mFraction.setText(FormatUtil.formatDoubleOrInt(exerHomework.getObjectMark()) + "+");
        } else {
            mFraction.setText(FormatUtil.formatDoubleOrInt(exerHomework.getTotalMark()));
        }
        // Starts at 35sp and measures the text in pixels with the view's paint. The size then
        // steps down to 30, 25 and 20, stopping at the first size that fits. 20 is kept even when
        // the text is still too wide.
        mFraction.setTextSize(35);
        String fractionStr = mFraction.getText().toString();
        float fractionWidth = mFraction.getPaint().measureText(fractionStr);

        // The width limit is 90dp, converted to pixels so it can be compared with measureText's
        // pixel result.
        float maxWidth = UIUtil.dip2px(90, mFraction.getContext());
        
        if (fractionWidth > maxWidth) {
            mFraction.setTextSize(30);
            // setTextSize updates the paint's size, so each new measureText call measures the text
            // at the smaller size.
            if (mFraction.getPaint().measureText(fractionStr) > maxWidth) {
                mFraction.setTextSize(25);
                if (mFraction.getPaint().measureText(fractionStr) > maxWidth) {
                    mFraction.setTextSize(20);
                }
            }
        }

        mTotalFraction.setText("总分" + FormatUtil.formatDoubleOrInt(exerHomework.getTotalScore()) + "分");
        mPracticeName.setText(exerHomework.getExerTitle());
        mFinishTime.setText("完成时间: " + exerHomework.getFinishedTimeStr());

        String teacherRemark = exerHomework.getTeacherRemark();
        // A null or empty remark hides the whole remark frame; otherwise the frame is shown and
        // filled.
        if (TextUtils.isEmpty(teacherRemark)) {
            mTeacherRemark.setVisibility(View.GONE);
        } else {
            mTeacherRemark.setVisibility(View.VISIBLE);
            mTeacherRemarkTv.setText(teacherRemark);
        }
    }

    @Override
    public void onFailure(boolean request, String msg) {
        // Passes the message on to BaseActivity's showFaild with true; this screen ignores the
        // request flag the presenter sends.
        showFaild(true, msg);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Must contain every id the ViewBinding class looks up, or binding fails.
        return R.layout.zb_practice_award_activity;
    }
}
