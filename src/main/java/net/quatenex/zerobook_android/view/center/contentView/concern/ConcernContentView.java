/*
 * Hosts a two-tab "concern" page, switching between a moment list and a teacher list that share
 * one header. changeHeaderSwitch sets the page-one address for the chosen tab. It inflates that
 * tab's ViewStub the first time the tab is chosen, and loadData runs the child's init only once
 * before each reload. The other child is hidden, so only one list shows at a time, and refreshPage
 * reruns the switch for whichever tab is visible.
 */
package net.quatenex.zerobook_android.view.center.contentView.concern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.view.center.BaseCenterView;
import net.quatenex.zerobook_android.view.common.ErrorView;
import net.quatenex.zerobook_android.view.header.HeaderView;

public class ConcernContentView extends BaseCenterView implements ErrorView.ErrorViewDelegate {

	private ConcernMomentView momentView;

	private ConcernTeacherView teacherView;

	private boolean leftIsReload = true;

	private boolean rightIsReload = true;

	/**
	 * Guards the child's one-time init, which adds its list and refresh handlers; running init
	 * again would add them a second time.
	 */
	private boolean hasMomentViewInit = false;

	private boolean hasTeacherViewInit = false;

	private RelativeLayout view;

	private String pageUrl;

	public ConcernContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void createCenterBody() {
		initUI();
	}

	private void initUI() {
		// Inflated with no parent and then added with match-parent params so it fills this view.
		view = (RelativeLayout) inflate(getContext(), R.layout.zb_center_concern, null);
		addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		headerView = (HeaderView) view.findViewById(R.id.concern_title);
		headerView.setDefaultSwitch(true);
	}

	@Override
	public void changeHeaderSwitch(boolean isLeft) {
		if (isLeft) {
			// url is the inherited field, while pageUrl is what loadData reads to choose the
			// child.
			url = "/concern/userMoment.htm?page.currentPage=1";
			pageUrl = "/concern/userMoment.htm?page.currentPage=1";
			if (momentView == null) {
				// A ViewStub can be inflated only once, so the null check on momentView keeps this
				// to the first time the left tab is chosen.
				ViewStub momentViewStub = (ViewStub) view.findViewById(R.id.teacher_moment);
				momentView = (ConcernMomentView) momentViewStub.inflate();
			} else {
				if (leftIsReload) {
					leftIsReload = false;
				}
			}
			// This must come after the inflate above, because loadData uses momentView directly.
			loadData();
			if (teacherView != null) {
				teacherView.setVisibility(View.GONE);
			}
			momentView.setVisibility(View.VISIBLE);
		} else {
			url = "/concern/userConcern.htm?page.currentPage=1";
			pageUrl = "/concern/userConcern.htm?page.currentPage=1";
			if (teacherView == null) {
				ViewStub concernViewStub = (ViewStub) view.findViewById(R.id.concern_teacher);
				teacherView = (ConcernTeacherView) concernViewStub.inflate();
			} else {
				if (rightIsReload) {
					rightIsReload = false;
				}
			}
			loadData();
			if (momentView != null) {
				momentView.setVisibility(View.GONE);
			}
			teacherView.setVisibility(View.VISIBLE);
		}
	}

	private void loadData() {
		// Any pageUrl that lacks the moment path is sent to teacherView.
		if (pageUrl.contains("/concern/userMoment.htm")) {
			if (!hasMomentViewInit) {
				hasMomentViewInit = true;
				momentView.init();
			}
			momentView.loadData(pageUrl, true);
		} else {
			if (!hasTeacherViewInit) {
				hasTeacherViewInit = true;
				teacherView.init();
			}
			teacherView.loadData(pageUrl, true);
		}

	}

	@Override
	public void refreshPage() {
		// Visible moments mean the left tab, so the page reloads moments from page 1; otherwise it
		// reloads the teacher list.
		changeHeaderSwitch(momentView.getVisibility() == View.VISIBLE);
	}
}
