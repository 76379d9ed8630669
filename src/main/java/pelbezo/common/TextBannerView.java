/*
 * Shows one line of text at a time from a list and, once started, moves to the next line on a
 * timer with slide-in and slide-out animations. Each string becomes a styled TextView inside a
 * ViewFlipper. AnimRunnable is posted to the view's handler, calls showNext and reposts itself
 * while mIsStarted holds. Text color and size come from XML attributes only when the attribute
 * constructor is used.
 */
package pelbezo.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import pelbezo.imeeting.R;

public class TextBannerView extends RelativeLayout {

    private ViewFlipper mViewFlipper;
    private List<String> mDatas;
    /**
     * Delay in milliseconds before the first step; later steps wait mInterval + 1000, 3000 ms with
     * this value.
     */
    private int mInterval = 2000;
    private int mTextColor = 0xff000000;
    private int mTextSize = 16;
    /**
     * init overwrites this with Gravity.CENTER in both constructors.
     */
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private boolean mIsStarted;
    private boolean mIsDetachedFromWindow;
    private TextBannerView.AnimRunnable mRunnable = new TextBannerView.AnimRunnable();

    /**
     * Without attributes the field defaults apply: black text at size 16.
     */
    public TextBannerView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init; when they are absent from the XML, the fallbacks are
        // white text and 13 pixels.
        getAttrs(context, attrs);
        init(context, attrs, 0);
    }

    //获取自定义属性
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextBannerViewStyle);
        mTextColor = ta.getColor(R.styleable.TextBannerViewStyle_textcolor, 0xffffffff);
        mTextSize = ta.getDimensionPixelOffset(R.styleable.TextBannerViewStyle_textsize, 13);
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // getDimensionPixelOffset yields pixels, but setTextSize takes scaled pixels, so the value
        // is divided by scaledDensity and rounded. Example: 39 px at scaledDensity 3 gives 13 +
        // 0.5, truncated to 13.
        mTextSize = (int) ((mTextSize / scale) + 0.5f);//px转换为sp
        ta.recycle();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mGravity = Gravity.CENTER;
        mViewFlipper = new ViewFlipper(getContext());
        mViewFlipper.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mViewFlipper);
        // The timer starts at construction, even before setDatas adds any text.
        startViewAnimator();
    }

    //开启动画
    public void startViewAnimator() {
        // Prevents posting the runnable twice; a second call while started does nothing.
        if (!mIsStarted && !mIsDetachedFromWindow) {
            mIsStarted = true;
            postDelayed(mRunnable, mInterval);
        }

    }

    public void stopViewAnimator() {
        if (mIsStarted) {
            // Removing the pending runnable and clearing the flag together stop the cycle; the
            // flag alone also stops a run already dequeued.
            removeCallbacks(mRunnable);
            mIsStarted = false;
        }
    }

    //设置进入、出去的动画
    private void setInAndOutAnimation() {
        // Reloaded on every step, with both animations forced to 1000 ms whatever the resources
        // specify.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.vp_text_bottom_in_anim);
        inAnim.setDuration(1000);
        mViewFlipper.setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.vp_text_top_out_anim);
        outAnim.setDuration(1000);
        mViewFlipper.setOutAnimation(outAnim);
    }

    public void setDatas(List<String> datas) {
        this.mDatas = datas;
        // A null list throws NullPointerException here; an empty list returns early and leaves the
        // previous lines displayed.
        if (this.mDatas.isEmpty()) {
            return;
        }

        //设置数据前，先移除所有的View
        mViewFlipper.removeAllViews();

        // Each string becomes the child at its own index, so flipper order follows list order.
        for (int i = 0; i < mDatas.size(); i++) {
            TextView mTextView = new TextView(getContext());
            setTextView(mTextView, i);
            //将新增的View加入到mViewFlipper中
            mViewFlipper.addView(mTextView, i);
        }
    }

    //设置TextView的参数样式
    private void setTextView(TextView textView, int position) {
        textView.setText(mDatas.get(position));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(mTextColor);
        textView.setTextSize(mTextSize);
        textView.setGravity(mGravity);
        textView.setTypeface(null, Typeface.NORMAL);
    }

    private class AnimRunnable implements Runnable {

        @Override
        public void run() {
            if (mIsStarted) {
                setInAndOutAnimation();
                mViewFlipper.showNext();//滑动到下一个View
                // Reposts itself with mInterval + 1000 ms, so every step after the first waits
                // longer than the first.
                postDelayed(this, mInterval + 1000);
            } else {
                stopViewAnimator();
            }
        }

    }
}
