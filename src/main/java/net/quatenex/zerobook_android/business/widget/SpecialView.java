/*
 * A placeholder panel laid over page content for error, no-network, empty, loading and
 * not-logged-in states. It inflates one shared layout of an image, a title, a subtitle and a
 * button, binds them through ButterKnife, and starts hidden. Each show method makes the panel
 * visible and sets the visibility of all four children, because the same children are reused from
 * state to state. The button's click reaches whatever SpecialViewListener is current. Some state
 * persists across show calls: the subtitle's colour and click listener, and the button listener
 * replaced by showNotLogin.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * @description: 每个界面都有可能出现一些特殊状态，例如网络断开、数据加载中、需要登录等，这些状态会有相同类似的UI。
 *               此View提供统一的显示方式。
 */

public class SpecialView extends LinearLayout {

    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.titleView)
    TextView mTitleView;
    @BindView(R.id.subtitleView)
    TextView mSubtitleView;
    @BindView(R.id.operatorBtn)
    Button mOperatorBtn;

    public SpecialView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The order matters: ButterKnife.bind needs the inflated children to exist. A clickable
     * background also consumes taps, so they do not reach views underneath while the panel is
     * showing.
     */
    private void initView(Context context){
        setClickable(true);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.zb_special_view, this, true);
        ButterKnife.bind(this);
        // Hidden until a show method is called.
        setVisibility(GONE);
    }

    public void showError(){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        // The subtitle is hidden, but the button keeps whatever listener was set before.
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(VISIBLE);
        mImageView.setImageResource(R.drawable.zb_img_errors);
        mTitleView.setText("哎呀，服务器维护中");
        mOperatorBtn.setText("刷新页面");
    }

    public void showNoNet(){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(VISIBLE);
        mImageView.setImageResource(R.drawable.zb_img_no_network);
        mTitleView.setText("您的手机网络不流畅哦");
        mSubtitleView.setText("请检查手机是否联网");
        mOperatorBtn.setText("重新加载");
    }

    public void showEmpty(String title, String subTitle, String btnTxt){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        // A part with blank text is hidden but still has its text set. For example, showEmpty("No
        // data", null, null) shows only the image and the title.
        mTitleView.setVisibility(ValidateUtil.isBlank(title) ? GONE : VISIBLE);
        mSubtitleView.setVisibility(ValidateUtil.isBlank(subTitle) ? GONE : VISIBLE);
        mOperatorBtn.setVisibility(ValidateUtil.isBlank(btnTxt) ? GONE : VISIBLE);
        mImageView.setImageResource(R.drawable.zb_img_no_data);
        mTitleView.setText(title);
        mSubtitleView.setText(subTitle);
        mOperatorBtn.setText(btnTxt);
    }

    public void showCustmoise(CharSequence msg, @DrawableRes int resId){
        showCustmoise(msg, resId, null);
    }

    public void showNormalEmpty(CharSequence msg){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(GONE);
        // This grey is set here and in showCustmoise only. Other states keep whichever subtitle
        // colour was applied last.
        mSubtitleView.setTextColor(0xFF666666);
        mImageView.setImageResource(R.drawable.zb_img_no_data);
        mSubtitleView.setText(msg);
    }

    public void showCustmoise(CharSequence msg, @DrawableRes int resId, View.OnClickListener listener){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(VISIBLE);
        mOperatorBtn.setVisibility(GONE);
        mSubtitleView.setTextColor(0xFF333333);
        mImageView.setImageResource(resId);
        mSubtitleView.setText(msg);
        // A null listener leaves any earlier subtitle listener in place rather than clearing it.
        if (listener != null) {
            mSubtitleView.setOnClickListener(listener);
        }
    }

    public void showNotLogin(){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(VISIBLE);
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(VISIBLE);
        mImageView.setImageResource(R.drawable.zb_img_no_login);
        mTitleView.setText("登录以后才能看到更多信息哦~");
        mOperatorBtn.setText("去登录");
        // This replaces the current listener, and the replacement stays after leaving this state.
        // For example, calling showError afterwards makes its button open login too, unless a new
        // listener is set.
        setSpecialViewListener(new SpecialViewListener() {
            @Override
            public void onOperatorBtnClicked() {
                PageUtil.startLogin(getContext(), false);
            }
        });
    }

    public void showLoading(){
        setVisibility(VISIBLE);
        mImageView.setVisibility(VISIBLE);
        mTitleView.setVisibility(GONE);
        mSubtitleView.setVisibility(GONE);
        mOperatorBtn.setVisibility(GONE);
        // Only the image is shown, using the loading drawable, with no text or button.
        mImageView.setImageResource(R.drawable.zb_loading_progress_animate);
    }

    @OnClick(R.id.operatorBtn)
    public void onOperatorBtnClicked(){
        // With no listener set, a button tap does nothing.
        if(mListener != null){
            mListener.onOperatorBtnClicked();
        }
    }

    public void dismiss(){
        setVisibility(GONE);
    }

    public boolean isShowing(){
        // INVISIBLE counts as not showing; only VISIBLE returns true.
        return getVisibility() == View.VISIBLE;
    }

    private SpecialViewListener mListener;
    public void setSpecialViewListener(SpecialViewListener listener){
        mListener = listener;
    }

    public interface SpecialViewListener{
        void onOperatorBtnClicked();
    }
}
