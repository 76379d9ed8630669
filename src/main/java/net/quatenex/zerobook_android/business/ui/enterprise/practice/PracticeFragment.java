/*
 * Shows one practice question, taken by index from the shared PracticeTempData store, and builds
 * the answer UI for its type: an option grid for single choice, multiple choice and true/false, a
 * text box for short answers, and an image grid or PDF row for uploads. newInstance packs index,
 * isAnswer and isTimeOut into the arguments, onCreate restores them, and initView then branches to
 * one init method per type. Input is editable only while isAnswer is true and isTimeOut is false,
 * and the correct-answer panel appears only when both are false. The host PracticeActivity is
 * called to skipNext, take photos or pick album images, and can in turn call updataImageData and
 * closeAnswer.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ActionSheet;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.activity.PdfPreview.PdfPreviewActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeImageBean;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.QuestionBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.wrap.MaxLengthWatcher;

public class PracticeFragment extends BaseLazyFragment {

    private static final String TAG = "PracticeFragment";

    /**
     * Keeps the three values in the argument Bundle rather than in fields, so they survive the
     * system recreating the fragment; onCreate reads them back under the same keys.
     */
    public static PracticeFragment newInstance(int index, boolean isAnswer, boolean isTimeOut) {
        PracticeFragment instance = new PracticeFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putBoolean("isAnswer", isAnswer);
        args.putBoolean("isTimeOut", isTimeOut);
        instance.setArguments(args);
        return instance;
    }

    @BindView(R.id.practice_question_rerecyclerview)
    RecyclerView mRecycler;
    @BindView(R.id.practice_question_tv)
    TextView mQuestionTv;
    @BindView(R.id.practice_question_et)
    EditText mQuestionEt;
    @BindView(R.id.practice_question_answer_ll)
    LinearLayout mQuestionAnswerLL;
    @BindView(R.id.practice_question_answer_tv)
    TextView mQuestionAnswerTv;
    @BindView(R.id.practice_question_answer_iv)
    ImageView mQuestionAnswerIv;
    @BindView(R.id.practice_answer_pdf)
    LinearLayout mAnswerPdfLL;
    @BindView(R.id.practice_answer_pdf_iv)
    ImageView mAnswerPdfIv;
    @BindView(R.id.practice_answer_pdf_tv)
    TextView mAnswerPdfTv;

    /**
     * Created by the type-specific init method; stays null for short answers and for upload
     * questions that end in the PDF or not-answered branch.
     */
    private PracticeAnswerSheetAdapter mAdapter;
    private int index;
    private boolean isAnswer;
    private boolean isTimeOut;
    /**
     * Selected option for single choice and true/false; -1 means nothing is selected.
     */
    private int selectPosition = -1;
    private ActionSheet photoActionSheet;
    private String mPracticeId;
    /**
     * Path and name of the uploaded PDF, held in fields so the preview click listener reads them
     * when the row is tapped.
     */
    private String pdfFilePath;
    private String pdfFileName;
    /**
     * Selected options for multiple choice, filled from the stored answer in initView.
     */
    private ArrayList<Integer> selectPositions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: index 0 and both flags false, which
        // the rest of the code treats as review mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            isAnswer = bundle.getBoolean("isAnswer");
            isTimeOut = bundle.getBoolean("isTimeOut");
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_fragment;
    }

    @Override
    protected void initView() {
        // Type 4 uses the tips text and edit box instead of the grid; every other type starts with
        // the grid visible, and the type 5 branch may hide it again later.
        QuestionBean questionBean = PracticeTempData.getQuestion(index);
        if (questionBean.getQuestionType() == 4) {
            mRecycler.setVisibility(View.GONE);
            mQuestionTv.setVisibility(View.VISIBLE);
            mQuestionEt.setVisibility(View.VISIBLE);
        } else {
            mRecycler.setVisibility(View.VISIBLE);
            mQuestionTv.setVisibility(View.GONE);
            mQuestionEt.setVisibility(View.GONE);
        }
        String answer = PracticeTempData.getQuestion(index).getAnswer();
        switch (questionBean.getQuestionType()) {
            case 1:
                // 单选
                selectPosition = ZerobookUtil.getQuestionOption(answer);
                initRadioUI();
                break;
            case 2:
                // 多选
                selectPositions = ZerobookUtil.getMultipleOptions(answer);
                initMultipleSelectionUI();
                break;
            case 3:
                // 判断
                if (TextUtils.isEmpty(answer)) {
                    selectPosition = -1;
                } else if (answer.toUpperCase().equals("FALSE")) {
                    selectPosition = 0;
                } else if (answer.toUpperCase().equals("TRUE")) {
                    selectPosition = 1;
                }
                initJudgeUI();
                break;
            case 4:
                // 简答
                initShortAnswerUI();
                break;
            case 5:
                // 拍照、上传
                initImageUI();
                break;
        }
    }

    /**
     * Builds a four-column option grid; options can be chosen only while answering before
     * time-out, and tapping one asks the host activity to skipNext.
     */
    private void initRadioUI() {
        int questionNum = PracticeTempData.getQuestion(index).getOptionNum();
        mAdapter = new PracticeAnswerSheetAdapter(1, isAnswer && !isTimeOut, "", index);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4, LinearLayout.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        mAdapter.setData(ZerobookUtil.getQuestionOption(questionNum));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If the fragment is detached or hosted by another activity, the tap only updates
                // the adapter and nothing more happens.
                if (getActivity() != null && getActivity() instanceof PracticeActivity) {
                    ((PracticeActivity) getActivity()).skipNext();
                }
            }
        });
        mAdapter.setSelectPosition(selectPosition);
        // The correct answer is shown only in review, when the user is neither answering nor timed
        // out; an empty value shows a not-published label.
        if (isAnswer || isTimeOut) {
            mQuestionAnswerLL.setVisibility(View.GONE);
        } else {
            String answer = PracticeTempData.getQuestion(index).getCorrectAnswer();
            mQuestionAnswerLL.setVisibility(View.VISIBLE);
            mQuestionAnswerIv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(answer)) {
                mQuestionAnswerTv.setText("正确答案：未公布");
            } else {
                mQuestionAnswerTv.setText("正确答案：" + answer);
            }
        }
    }

    /**
     * Same pattern as the single-choice grid, but with five columns, several selections and no
     * advance on tap.
     */
    private void initMultipleSelectionUI() {
        int questionNum = PracticeTempData.getQuestion(index).getOptionNum();
        mAdapter = new PracticeAnswerSheetAdapter(2, isAnswer && !isTimeOut, "", index);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5, LinearLayout.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        mAdapter.setData(ZerobookUtil.getQuestionOption(questionNum));
        mAdapter.setSelectPositions(selectPositions);
        if (isAnswer || isTimeOut) {
            mQuestionAnswerLL.setVisibility(View.GONE);
        } else {
            mQuestionAnswerLL.setVisibility(View.VISIBLE);
            mQuestionAnswerIv.setVisibility(View.GONE);
            String correctAnswer = PracticeTempData.getQuestion(index).getCorrectAnswer();
            if (!TextUtils.isEmpty(correctAnswer)) {
                // Stored correct answers join their options with the @#@ separator, so A@#@C is
                // shown as AC.
                mQuestionAnswerTv.setText("正确答案：" + correctAnswer.replaceAll("@#@", ""));
            } else {
                mQuestionAnswerTv.setText("正确答案：未公布");
            }
        }
    }

    /**
     * Two-column grid for false and true, with 100dp of side padding that narrows it toward the
     * centre.
     */
    private void initJudgeUI() {
        mAdapter = new PracticeAnswerSheetAdapter(3, isAnswer && !isTimeOut, "", index);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayout.VERTICAL, false));
        mRecycler.setPadding(UIUtil.dip2px(100), 0, UIUtil.dip2px(100), 0);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null && getActivity() instanceof PracticeActivity) {
                    ((PracticeActivity) getActivity()).skipNext();
                }
            }
        });
        mAdapter.setSelectPosition(selectPosition);
        if (isAnswer || isTimeOut) {
            mQuestionAnswerLL.setVisibility(View.GONE);
        } else {
            mQuestionAnswerLL.setVisibility(View.VISIBLE);
            mQuestionAnswerIv.setVisibility(View.VISIBLE);
            String correctAnswer = PracticeTempData.getQuestion(index).getCorrectAnswer();
            // The correct answer is shown as an icon: TRUE gets the right mark, FALSE gets the
            // wrong mark, and any other value falls back to the not-published label.
            if (!TextUtils.isEmpty(correctAnswer)) {
                mQuestionAnswerTv.setText("正确答案：");
                if (correctAnswer.equals("TRUE")) {
                    // 正确
                    mQuestionAnswerIv.setImageResource(R.drawable.zb_shape_practice_judge_right_small);
                } else if (correctAnswer.equals("FALSE")) {
                    // 错误
                    mQuestionAnswerIv.setImageResource(R.drawable.zb_shape_practice_judge_wrong_small);
                } else {
                    mQuestionAnswerTv.setText("正确答案：未公布");
                }
            } else {
                mQuestionAnswerTv.setText("正确答案：未公布");
            }
        }
    }

    private void initShortAnswerUI() {
        String tips = PracticeTempData.getQuestion(index).getQuestionTips();
        // 有提示，显示提示
        mQuestionEt.setEnabled(isAnswer && !isTimeOut);
        if (TextUtils.isEmpty(tips)) {
            mQuestionTv.setVisibility(View.GONE);
        } else {
            mQuestionTv.setVisibility(View.VISIBLE);
            mQuestionTv.setText(tips);
        }
        // On top of the watcher's 500-character limit, the text is cut to 500 characters again
        // before saving, and it is written back to the question only while answering.
        mQuestionEt.addTextChangedListener(new MaxLengthWatcher(500, mQuestionEt) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String temp = s.toString();
                if (temp.length() > 500) {
                    temp = temp.substring(0, 500);
                }
                if (isAnswer) {
                    PracticeTempData.getQuestion(index).setAnswer(temp);
                }
            }
        });
        // The listener is attached before setText, so restoring a saved answer while answering
        // fires it and writes the same text back to the store.
        String question = PracticeTempData.getQuestion(index).getAnswer();
        // In review, an empty answer shows the not-answered placeholder; otherwise the box shows
        // the saved text, or stays empty.
        if (!isAnswer && TextUtils.isEmpty(question)) {
            // 复盘，未作答
            setNoAnswer();
        } else if (!TextUtils.isEmpty(question)) {
            mQuestionEt.setText(question);
        } else {
            mQuestionEt.setText("");
        }
    }

    /**
     * Turns the edit box into a read-only, centred not-answered label 30dp below the question; the
     * cast requires the box's parent to be a LinearLayout. Both the short-answer and upload types
     * use it.
     */
    private void setNoAnswer() {
        mRecycler.setVisibility(View.GONE);
        mQuestionEt.setEnabled(false);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQuestionEt.getLayoutParams();
        params.topMargin = UIUtil.dip2px(30);
        mQuestionEt.setLayoutParams(params);
        mQuestionEt.setVisibility(View.VISIBLE);
        mQuestionEt.setGravity(Gravity.CENTER_HORIZONTAL);
        mQuestionEt.setText("未作答");
    }

    private void initImageUI() {
        String tips = PracticeTempData.getQuestion(index).getQuestionTips();
        // 有提示，显示提示
        if (TextUtils.isEmpty(tips)) {
            mQuestionTv.setVisibility(View.GONE);
        } else {
            mQuestionTv.setVisibility(View.VISIBLE);
            mQuestionTv.setText(tips);
        }
        // 复盘 并且没有作答
        boolean isEmpty = !isAnswer && PracticeTempData.getQuestion(index).isEmptyAnswerFileList();
        if (isEmpty) {
            setNoAnswer();
            return;
        }
        // A PDF answer shows only the first file in the list; if that file has no path yet, the
        // icon is hidden and a still-processing message is shown instead of a clickable row.
        if (PracticeTempData.getQuestion(index).isPDF()) {
            mRecycler.setVisibility(View.GONE);
            mAnswerPdfLL.setVisibility(View.VISIBLE);
            PracticeImageBean pdfImageBean = null;
            List<PracticeImageBean> answerFileList = PracticeTempData.getQuestion(index).getAnswerFileList();
            if (answerFileList != null && answerFileList.size() > 0) {
                pdfImageBean = PracticeTempData.getQuestion(index).getAnswerFileList().get(0);
            }
            if (pdfImageBean != null && !TextUtils.isEmpty(pdfImageBean.getFilePath())) {
                pdfFilePath = pdfImageBean.getFilePath();
                pdfFileName = pdfImageBean.getFileName();
                mAnswerPdfTv.setText(pdfImageBean.getFileName());
                mAnswerPdfLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the PDF preview with the saved path and name, then plays a zoom-in
                        // enter animation over a staying exit animation.
                        Intent intent = new Intent(v.getContext(), PdfPreviewActivity.class);
                        intent.putExtra("PdfPath", pdfFilePath);
                        intent.putExtra("PdfName", pdfFileName);
                        v.getContext().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.zb_activity_zoom_in, R.anim.zb_activity_stay);
                    }
                });
            } else {
                mAnswerPdfIv.setVisibility(View.GONE);
                mAnswerPdfTv.setText("PDF文件生在处理中...");
            }
            return;
        }
        // Action sheet with take-photo and choose-from-album items, shown when the grid's add cell
        // is tapped.
        photoActionSheet = new ActionSheet(getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (getActivity() != null && getActivity() instanceof PracticeActivity) {
                                    ((PracticeActivity) getActivity()).photo(index);
                                }
                            }
                        })
                .addSheetItem("从相册中选择", ActionSheet.SheetItemColor.Blue,
                        new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Caps the grid at nine images: the album is asked only for the
                                // free slots, so six images leave 9 - 6 = 3, and with nine images
                                // nothing happens. mAdapter is read at click time, after it has
                                // been assigned below.
                                if (9 - mAdapter.getImageCount() > 0) {
                                    if (getActivity() != null && getActivity() instanceof PracticeActivity) {
                                        ((PracticeActivity) getActivity()).album(9 - mAdapter.getImageCount(), index);
                                    }

                                }
                            }
                        });
        // mPracticeId stays null if the host is not a PracticeActivity; either way it is passed to
        // the image adapter.
        if (getActivity() != null && getActivity() instanceof PracticeActivity) {
            mPracticeId = ((PracticeActivity) getActivity()).getPracticeId();
        }
        mAdapter = new PracticeAnswerSheetAdapter(5, isAnswer && !isTimeOut, mPracticeId, index);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayout.VERTICAL, false));
        mRecycler.setAdapter(mAdapter);
        mAdapter.setImageItemClickListener(new OnImageItemClickListener() {
            @Override
            public void onDelete(int position) {
                mAdapter.removeImage(position);
            }

            @Override
            public void onAdd(int position) {
                SoftInputUtil.hideSoftInput(getContext(), mRecycler);
                photoActionSheet.show();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Forwards to the adapter; does nothing when no adapter exists, as for short answers or for
     * the PDF and not-answered upload cases.
     */
    public void updataImageData() {
        if (mAdapter != null) {
            mAdapter.updataImageData();
        }
    }

    /**
     * Calls the adapter's closeAnswer and disables the text box; the null checks cover questions
     * without an adapter and views that are already unbound.
     */
    public void closeAnswer() {
        if (mAdapter != null) {
            mAdapter.closeAnswer();
        }
        if (mQuestionEt != null) {
            mQuestionEt.setEnabled(false);
        }
    }
}
