/*
 * Fills the practice activity's view fields from its layout and clears them again. The constructor
 * looks up each view by resource id under a root view and assigns it to the matching field. unbind
 * later sets every one of those fields back to null and works only once per binding. The
 * activity's layout must be in place before construction, and the fields must not be used after
 * unbind.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.view.ScrollView;

public class PracticeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. A null value marks the binding as already cleared.
   */
  private PracticeActivity target;

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set on
    // the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeActivity_ViewBinding(PracticeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error if the id is absent or the view is not of the given class.
    // The quoted string names the field in that error.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.practice_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.answer_sheet_viewPager, "field 'mViewPager'", ViewPager.class);
    target.mQuestionNumber = Utils.findRequiredViewAsType(source, R.id.practice_scroll_question, "field 'mQuestionNumber'", ScrollView.class);
    target.mQuestionScore = Utils.findRequiredViewAsType(source, R.id.practice_scroll_score, "field 'mQuestionScore'", ScrollView.class);
    target.mQuestionName = Utils.findRequiredViewAsType(source, R.id.practice_scroll_question_name, "field 'mQuestionName'", ScrollView.class);
    target.mQuestionImge = Utils.findRequiredViewAsType(source, R.id.practice_scroll_question_imge, "field 'mQuestionImge'", ScrollView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.practice_image_view, "field 'mWebView'", WebView.class);
    target.mPDFView = Utils.findRequiredViewAsType(source, R.id.practice_pdf_view, "field 'mPDFView'", PDFView.class);
    target.mPracticeContainer = Utils.findRequiredViewAsType(source, R.id.practice_container, "field 'mPracticeContainer'", RelativeLayout.class);
    target.mDragContainer = Utils.findRequiredViewAsType(source, R.id.drag_container, "field 'mDragContainer'", LinearLayout.class);
    target.mDragBt = Utils.findRequiredViewAsType(source, R.id.drag_bt, "field 'mDragBt'", FrameLayout.class);
    target.mDragTitle = Utils.findRequiredViewAsType(source, R.id.drag_title, "field 'mDragTitle'", FrameLayout.class);
    target.mDragLine = Utils.findRequiredViewAsType(source, R.id.drag_line, "field 'mDragLine'", LinearLayout.class);
    // Bound as a plain View, so no class check is made for this field.
    target.mPlaceholderView = Utils.findRequiredView(source, R.id.practice_placeholder_view, "field 'mPlaceholderView'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.practice_content_view, "field 'contentView'", FrameLayout.class);
    target.countdownLL = Utils.findRequiredViewAsType(source, R.id.practice_countdown_ll, "field 'countdownLL'", LinearLayout.class);
    target.countdownTv = Utils.findRequiredViewAsType(source, R.id.practice_countdown_tv, "field 'countdownTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeActivity target = this.target;
    // A second call to unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields marks this binding as used up.
    this.target = null;

    // Nulling the fields drops the activity's references to its views, so any later read of them
    // sees null.
    target.mHeaderView = null;
    target.mViewPager = null;
    target.mQuestionNumber = null;
    target.mQuestionScore = null;
    target.mQuestionName = null;
    target.mQuestionImge = null;
    target.mWebView = null;
    target.mPDFView = null;
    target.mPracticeContainer = null;
    target.mDragContainer = null;
    target.mDragBt = null;
    target.mDragTitle = null;
    target.mDragLine = null;
    target.mPlaceholderView = null;
    target.contentView = null;
    target.countdownLL = null;
    target.countdownTv = null;
  }
}
