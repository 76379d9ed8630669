/*
 * A frame layout that does nothing beyond its parent until initData is called; after that, a tap
 * anywhere on it starts AttentionActivity from the tapped view's context.
 */
package net.quatenex.zerobook_android.view.center.contentView.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionActivity;

public class ConcernItemTitleView extends FrameLayout {

	public ConcernItemTitleView(Context context) {
		super(context);
	}
	
	public ConcernItemTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ConcernItemTitleView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ConcernItemTitleView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	
	/**
	 * setOnClickListener replaces any earlier listener, so calling this more than once still
	 * leaves a single handler.
	 */
	public void initData() {
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The explicit intent carries no extras, so the started screen gets no data from
				// this view.
				Intent intent = new Intent(v.getContext(),AttentionActivity.class);
				v.getContext().startActivity(intent);
			}
		});
	}
	
}
