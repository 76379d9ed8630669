/*
 * Shows the report for one finished practice. The practice id comes from the launching Intent,
 * PracticeDetailPresenter loads the report, and the result fills a score header and a five-column
 * grid of answer items. initView must run before initData, because initData uses the id that
 * initView stores. onSuccess keeps exerHomework, exerModel and exerTitle, which the item click
 * handler reads when it opens PracticeActivity at the tapped question.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.OnItemClickListener;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.PracticeActivity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.FormatUtil;

/*
练习报告页面
 */
public class PracticeDetailsActivity extends BaseActivity<PracticeDetailPresenter>
        implements PracticeDetailContract.View {

    @BindView(R.id.practice_details_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.practice_details_recyclerview)
    RecyclerView mRecycler;
    @BindView(R.id.practice_details_test_name)
    TextView mPracticeName;
    @BindView(R.id.practice_details_finish_time)
    TextView mFinishTime;
    @BindView(R.id.practice_details_fraction)
    TextView mFraction;
    @BindView(R.id.practice_details_total_fraction)
    TextView mTotalFraction;
    @BindView(R.id.practice_details_contentView)
    LinearLayout mContentView;
    /**
     * True when the attempt counts as graded; set in onSuccess and handed to the adapter.
     */
    private boolean isCorrect;
    private PracticeDetailEntity.AwardBean exerHomework;
    private List<PracticeDetailEntity.ExerHomeworkAnswersBean> exerAnswers;
    private PracticeDetailsAdapter mAdapter;
    private String exerModel;
    private String exerTitle;
    private int practiceId;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContentView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PracticeDetailPresenter();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra yields 0, which initData treats as no practice and skips the request.
        practiceId = intent.getIntExtra("practice_id", 0);
        mHeaderView.createBack();
        mHeaderView.createTitle("练习报告");
        mHeaderView.createBottomUnderline();
        mAdapter = new PracticeDetailsAdapter();
        mRecycler.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL,
                false));
        mRecycler.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // Reads the exerHomework stored by onSuccess. The same graded test that onSuccess
                // uses becomes the practice_status extra here.
                String correctStatus = exerHomework.getCorrectStatus();
                boolean status = false;
                if (!TextUtils.isEmpty(correctStatus) && !correctStatus.equals("NO_CORRECT")) {
                    status = true;
                }
                // The question screen is always opened as an already submitted, non-first answer,
                // starting at the tapped position.
                boolean isSubmitted = true;
                boolean isFirstAnswer = false;

                Intent intent = new Intent(view.getContext(), PracticeActivity.class);
                intent.putExtra("practice_id", practiceId);
                intent.putExtra("practice_type", exerModel);
                intent.putExtra("PRACTICE_IS_FIRST_ANSWER", isFirstAnswer);
                intent.putExtra("PRACTICE_IS_SUBMITTED", isSubmitted);
                intent.putExtra("tabIndex", position);
                intent.putExtra("practice_name", exerTitle);
                intent.putExtra("practice_status", status);
                view.getContext().startActivity(intent);
            }
        });


    }

    @Override
    protected void initData() {
        if (practiceId != 0) {
            mPresenter.requestData(practiceId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_details_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void onSuccess(PracticeDetailEntity.DataBean data) {
        exerHomework = data.getExerHomework();


        // Graded means a non-empty status other than "NO_CORRECT". For example, status
        // "NO_CORRECT" with objectNum 3 and objectMark 12 shows the formatted 12 followed by "+",
        // while objectNum 0 shows the pending label at size 25.
        String correctStatus = exerHomework.getCorrectStatus();
        isCorrect = true;
        if (!TextUtils.isEmpty(correctStatus) && !correctStatus.equals("NO_CORRECT")) {
            mFraction.setText(FormatUtil.formatDoubleOrInt(exerHomework.getTotalMark()));
            mFraction.setTextSize(35);
        } else {//待批阅
            isCorrect = false;
            if (exerHomework.getObjectNum() == 0) {
                mFraction.setText("待批阅");
                mFraction.setTextSize(25);
            } else {
                mFraction.setText(FormatUtil.formatDoubleOrInt(exerHomework.getObjectMark()) + "+");
                mFraction.setTextSize(35);
            }
        }
        // Measures the chosen text at its current size against an 85 dp limit. If it is wider,
        // sizes 30, 25 and 20 are tried in turn, stopping at the first that fits; 20 is kept even
        // if the text still overflows.
        String message = mFraction.getText().toString();
        float width = mFraction.getPaint().measureText(message);
        float getWidth = UIUtil.dip2px(85, mFraction.getContext());//控件最大宽度

        // 文字超出控件宽度时逐级缩小字号
        if (width > getWidth) {
            float textSize = 30;
            mFraction.setTextSize(textSize);
            if (mFraction.getPaint().measureText(message) > getWidth) {
                textSize = 25;
                mFraction.setTextSize(textSize);
                if (mFraction.getPaint().measureText(message) > getWidth) {
                    mFraction.setTextSize(20);
                }
            }

        }

        mTotalFraction.setText("总分" + FormatUtil.formatDoubleOrInt(exerHomework.getTotalScore()) + "分");
        mPracticeName.setText(exerHomework.getExerTitle());
        mFinishTime.setText("完成时间: " + exerHomework.getFinishedTimeStr());

        // Kept for the item click handler, which forwards both values to PracticeActivity.
        exerModel = exerHomework.getExerModel();
        exerTitle = exerHomework.getExerTitle();

        exerAnswers = data.getExerHomeworkAnswers();
        mAdapter.setCorrect(isCorrect);
        mAdapter.updata(exerAnswers);
    }

    @Override
    public void onFailure(boolean isShowError, String msg) {

    }
}
