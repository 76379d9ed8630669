/*
 * Popup with three radio choices of course type that reports the picked label and a numeric id (全部
 * 0, 必修课 1, 选修课 2) to an OnCourseTypeSeleted listener and then closes. Dismissal by any route,
 * including a tap on the root layout or outside the popup, forwards onDismiss.
 */
package net.quatenex.zerobook_android.widget.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;

public class CourseTypePopupWindow extends PopupWindow{

    private LinearLayout contentView;

    private RadioGroup selectRG;

    private OnCourseTypeSeleted listener;

    public CourseTypePopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zb_enterprise_comp_live_popup, null, false);

        selectRG = (RadioGroup) contentView.findViewById(R.id.select_rg);

        setContentView(contentView);
        //以下二者缺一不可，默认是不显示的
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 132 dp, converted to pixels for this context, rather than wrapping the
        // content.
        setHeight(UIUtil.dip2px(132,context));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);    //外部可以点击
        setTouchable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });

        // Checked before the change listener is attached, so this initial choice fires no callback
        // and does not dismiss.
        selectRG.check(R.id.all);
        // RadioGroup calls this only when the checked button changes, so tapping the option
        // already checked neither reports nor closes.
        selectRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(listener != null){
                    switch (checkedId){
                        case R.id.all:
                            listener.OnCourseTypeSeleted("全部",0);
                            break;
                        case R.id.inside:
                            listener.OnCourseTypeSeleted("必修课",1);
                            break;
                        case R.id.outside:
                            listener.OnCourseTypeSeleted("选修课",2);
                            break;
                    }
                }
                // Closes after every change, even with no listener set or an id that matches no
                // case.
                dismiss();
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, choices and dismissals go unreported.
     */
    public void setOnCourseTypeSeleted(OnCourseTypeSeleted listener){
        this.listener = listener;
    }

    public interface OnCourseTypeSeleted{
        void OnCourseTypeSeleted(String type,int typeId);
        void onDismiss();
    }
}
