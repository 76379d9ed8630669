/*
 * Connects PracticeFragment's view fields to the views of its inflated layout and clears them
 * again afterward. The constructor looks up each id in the source view and casts it to the field's
 * type. unbind nulls the same nine fields and can succeed only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class PracticeFragment_ViewBinding implements Unbinder {
  private PracticeFragment target;

  @UiThread
  public PracticeFragment_ViewBinding(PracticeFragment target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; if it does not, the error names
    // the quoted field.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.practice_question_rerecyclerview, "field 'mRecycler'", RecyclerView.class);
    target.mQuestionTv = Utils.findRequiredViewAsType(source, R.id.practice_question_tv, "field 'mQuestionTv'", TextView.class);
    target.mQuestionEt = Utils.findRequiredViewAsType(source, R.id.practice_question_et, "field 'mQuestionEt'", EditText.class);
    target.mQuestionAnswerLL = Utils.findRequiredViewAsType(source, R.id.practice_question_answer_ll, "field 'mQuestionAnswerLL'", LinearLayout.class);
    target.mQuestionAnswerTv = Utils.findRequiredViewAsType(source, R.id.practice_question_answer_tv, "field 'mQuestionAnswerTv'", TextView.class);
    target.mQuestionAnswerIv = Utils.findRequiredViewAsType(source, R.id.practice_question_answer_iv, "field 'mQuestionAnswerIv'", ImageView.class);
    target.mAnswerPdfLL = Utils.findRequiredViewAsType(source, R.id.practice_answer_pdf, "field 'mAnswerPdfLL'", LinearLayout.class);
    target.mAnswerPdfIv = Utils.findRequiredViewAsType(source, R.id.practice_answer_pdf_iv, "field 'mAnswerPdfIv'", ImageView.class);
    target.mAnswerPdfTv = Utils.findRequiredViewAsType(source, R.id.practice_answer_pdf_tv, "field 'mAnswerPdfTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, closeAnswer's null check on mQuestionEt skips the text box.
    target.mRecycler = null;
    target.mQuestionTv = null;
    target.mQuestionEt = null;
    target.mQuestionAnswerLL = null;
    target.mQuestionAnswerTv = null;
    target.mQuestionAnswerIv = null;
    target.mAnswerPdfLL = null;
    target.mAnswerPdfIv = null;
    target.mAnswerPdfTv = null;
  }
}
