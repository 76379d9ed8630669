/*
 * Drives the list rows of a class test screen in one of three modes fixed at construction:
 * answering, reviewing answers, or showing a ranking. In the two question modes, getView rebuilds
 * each row from a question object. createQuesCont creates a number label and option buttons,
 * adjustBtnStatus copies selection state onto them from the shared question map or from the user's
 * stored answer, and createTestView packs them into a first line and an overflow line. Taps on
 * option buttons change selection on the map's buttons, refresh the list and ask the controller to
 * save. All pixel sizes derive from the static Dip and list-width values, which must be non-zero
 * before question rows can be laid out.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.HoverButton;
import pelbezo.common.VPUtils;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.CTestObj;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;

class ClassTestAdapter extends BaseAdapter {
	/**
	 * Mode values compared with m_nViewType and the nType argument; createTestView also compares
	 * with the literal 2, which equals SEEANWSERVIEW.
	 */
	public final static int DURINGTESTVIEW = 1;
	public final static int SEEANWSERVIEW = 2;
	public final static int SEERANKVIEW = 3;
	//布局占左边的长度(单位：dip)
	private final int LayoutPaddingLeft = 10;
	//布局占右边的长度
	private final int LayoutPaddingRight = 0;
	//判断图标的宽高
	private final int JudgeSize = 24;
	//题号字体大小
	private final int QuesNumTextSize = 35;
	//选项按钮大小（不含外边框）
	private final int BtnSize = 39;
	//选项按钮外部空白区大小
	private final int BtnParentPadding = 2;
	//答案选项之间的距离
	private final int BtnLayoutPadding = 8;
	/**
	 * Pixel width of the question list, read from the Activity's ListView in getView only while it
	 * is 0; being static, the first measured width is then shared by every adapter instance and
	 * both question modes.
	 */
	public static int m_testlistWidth=0;	//每行显示的宽度
	private Context m_context;//运行上下文
	private LayoutInflater m_listContainer;//视图容器
	private TestViewController m_testViewController = null;
	/**
	 * Zero means not computed yet; getView keeps it at 0 while the width is unknown so the count
	 * is retried on the next bind.
	 */
	private int m_nOneLineHaveBtnNum = 0;//一行能容纳多少个按钮
    private float m_fQuesNumTextSizePX = 0;//题号在最长的时候，占用的像素大小
	private List<Map<String, Object>> m_MapItems;//题目列表
	private int m_nViewType;
	/**
	 * Every layout size below is Dip times a dip constant, so nothing can be sized while this is
	 * 0.
	 */
	public static float Dip = 0;//1dip 对应的像素数
	/**
	 * Holds the option buttons whose selection is the live answer state: the touch listener
	 * changes them and adjustBtnStatus copies their state onto freshly built row buttons. Set only
	 * by the four-argument constructor.
	 */
	private Map<Short, QuestionContent> m_QuestionMap = null; //如果正确答案界面需要显示个人的答题结果时，这个结构有用
	/**
	 * Zero makes the next rank row recompute it through resetWidthofRankStuName.
	 */
	private int m_RankSecColWidth = 0;
	
	public ClassTestAdapter(Context context, List<Map<String, Object>> MapItems, int nViewType) {
		init(context, MapItems, nViewType);
	}
	public ClassTestAdapter(Context context, List<Map<String, Object>> MapItems, int nViewType, Map<Short, QuestionContent> QuestionMap) {
		init(context, MapItems, nViewType);
		m_QuestionMap = QuestionMap;
	}
	private void init(Context context, List<Map<String, Object>> MapItems, int nViewType) {
		m_context = context;
		m_listContainer = LayoutInflater.from(context);
		m_MapItems = MapItems;
		m_nViewType = nViewType;
		
		// Computed per adapter but written to the static field shared by all instances.
		Dip = VPUtils.dip2px(1);
	}
	
	//获得列表长度
	public int getCount() {
		return m_MapItems.size();
	}
	//获得某一位置的数据
	public Object getItem(int position) {
		return m_MapItems.get(position);
	}
	//获得唯一标识
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The inflated layout depends only on the adapter's fixed mode, so a recycled view always
	 * carries a matching holder in its tag. Question rows recreate all controls on every bind, so
	 * their state comes from the map or the stored answer, never from the recycled view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		//更新缓存
		if (Dip == 0)
			Dip = VPUtils.dip2px(1);
		//组装Item view
		ListItemView itemView;
		if (convertView == null) {		
			itemView = new ListItemView();
			if (DURINGTESTVIEW == m_nViewType || SEEANWSERVIEW == m_nViewType) {	
				convertView = m_listContainer.inflate(R.layout.test_during_listitem, null);
				itemView.layout = (LinearLayout)convertView.findViewById(R.id.quesbtnsarea);
				itemView.submit_btn = (Button)convertView.findViewById(R.id.test_submittest);
				itemView.final_blank = (LinearLayout)convertView.findViewById(R.id.final_blank);
			}
			if (SEERANKVIEW == m_nViewType) {
				convertView = m_listContainer.inflate(R.layout.test_studentrank_item, null);
				itemView.rank_first_blank = (LinearLayout)convertView.findViewById(R.id.rank_firstblank);
				itemView.rank_button = (Button)convertView.findViewById(R.id.rank_showranknum);
				itemView.rank_studentname = (TextView)convertView.findViewById(R.id.rank_studentname);
				itemView.rank_studentsorce = (TextView)convertView.findViewById(R.id.rank_studentsorce);
			}
			convertView.setTag(itemView);
		}else {
			itemView = (ListItemView)convertView.getTag();
		}
		Map<String, Object> row = m_MapItems.get(position);
		//获得ListView宽度
		if (DURINGTESTVIEW == m_nViewType && 0 == m_testlistWidth && null != m_context) {
			// Assumes the context is the Activity hosting the list; the width stays 0 until that
			// ListView has been laid out.
			ListView g_listview = (ListView)((Activity)m_context).findViewById(R.id.test_during_listview);
			if (g_listview != null) {
				m_testlistWidth = g_listview.getWidth();
			}
		}
		if (SEEANWSERVIEW == m_nViewType && 0 == m_testlistWidth && null != m_context) {
			ListView g_listview = (ListView)((Activity)m_context).findViewById(R.id.showanswerview);
			if (g_listview != null) {
				m_testlistWidth = g_listview.getWidth();
			}
		}
		//显示问题
		if (DURINGTESTVIEW == m_nViewType || SEEANWSERVIEW == m_nViewType) {
			//获得横向最多显示的个数
			if (0 == m_nOneLineHaveBtnNum)
				m_nOneLineHaveBtnNum = getOneLineBtnNum();
			// A non-positive count means the width is still unknown or too narrow; the row is
			// returned without content and the count reset so it is recomputed next time.
			if (m_nOneLineHaveBtnNum <= 0) {
				m_nOneLineHaveBtnNum = 0;
				return convertView;
			}
			//选项按钮
			COneQuestion oneQues = (COneQuestion)(row.get("conequestion"));
			String strIsSubmit = (String)(row.get("submit"));
			if (null != oneQues) {
				// Controls are new on each bind, so adjustBtnStatus must run before createTestView
				// places them.
				QuestionContent oneQuesTest = createQuesCont(oneQues);
				short quesid = oneQues.questionId;
				adjustBtnStatus(itemView, oneQues, oneQuesTest);
				createTestView(itemView, oneQuesTest, quesid, false, m_nViewType);
			}
			// A row whose "submit" value is "submit" is the trailing row that holds the submit
			// button or the bottom blank.
			if (strIsSubmit != null && 0 == strIsSubmit.compareTo("submit")) {
				createTestView(itemView, null, null, true, m_nViewType);
			}
		}
		//显示排名
		if (SEERANKVIEW == m_nViewType) {
			String myName = (String)(row.get("oneusername"));
			String Score = (String)(row.get("OneScore"));
			String iNum = (String)(row.get("Level"));
			// Only the first rank row shows the top blank; recycled views must have it hidden
			// again.
			if (0 == position) {
				itemView.rank_first_blank.setVisibility(View.VISIBLE);
			}else {
				itemView.rank_first_blank.setVisibility(View.GONE);
			}
			if (0 == m_RankSecColWidth) {
				resetWidthofRankStuName();
			}
			ViewGroup.LayoutParams param = itemView.rank_studentname.getLayoutParams();
			// Params are written only when they differ, avoiding a relayout request on every bind.
			if (param.width != m_RankSecColWidth) {
				param.width = m_RankSecColWidth;
				itemView.rank_studentname.setLayoutParams(param);
			}
			itemView.rank_studentname.setText(myName);
			itemView.rank_studentsorce.setText(Score);
			itemView.rank_button.setText("");
			// Levels "1" to "3" get image badges with no text; any other level, such as "4", gets
			// the plain badge with the level as its text.
			if (0 == iNum.compareTo("1")) {
				itemView.rank_button.setBackgroundResource(R.drawable.img_cjph_01);
			}else if (0 == iNum.compareTo("2")) {
				itemView.rank_button.setBackgroundResource(R.drawable.img_cjph_02);
			}else if (0 == iNum.compareTo("3")) {
				itemView.rank_button.setBackgroundResource(R.drawable.img_cjph_03);
			}else {
				itemView.rank_button.setBackgroundResource(R.drawable.img_bg_cjph_04);
				itemView.rank_button.setText(iNum);
			}
		}
		
		return convertView;
	}

	//获得题目号位的大小
	private float getQuesNumTextSize() {
		// Measures the widest label from "100." to "200." at the option text size and keeps it if
		// wider than 35 dip, otherwise 35 dip. The result is cached, so every number column has
		// one width and options line up across rows.
		if (0 != m_fQuesNumTextSizePX) {
			return m_fQuesNumTextSizePX;
		}
		TextView testTextView = new TextView(this.m_context);
		// Truncated to int the same way createQuesCont sizes the labels, so the measurement
		// matches what is drawn.
		float OptionTextSize = (int)m_context.getResources().getDimension(R.dimen.vp_TestQuesOptionSize);
		testTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OptionTextSize);//每个字体占据的像素
		float maxVal = 0;
		for (int i = 100; i <= 200; i++) {
			String tempStr = String.format("%d.", i);
			float fT = testTextView.getPaint().measureText(tempStr);
			if (maxVal < fT)
				maxVal = fT;
		}
		if (maxVal > Dip * QuesNumTextSize) {
			m_fQuesNumTextSizePX = maxVal;
		}else {
			m_fQuesNumTextSizePX = Dip * QuesNumTextSize;
		}
		return m_fQuesNumTextSizePX;
	}
	
	/**
	 * With N buttons per line, slots run from 0 to iBtnTurn - 1; each slot whose index is a
	 * multiple of N + 1 is a line header (judge icon and number), the rest take options in order,
	 * and slots past N go to the second line. Example: N = 4 and 6 options give 8 slots: 0 header,
	 * 1 to 4 options 0 to 3, 5 header, 6 and 7 options 4 and 5.
	 */
	private void createTestView(ListItemView itemView, QuestionContent oneQuesTest, Short quesid, Boolean isSubmit, int nType) {
		if (itemView.layout != null) {
			// Recycled rows still hold the previous question's views.
			itemView.layout.removeAllViews();
		}
		if (DURINGTESTVIEW == nType) {
			itemView.final_blank.setVisibility(View.GONE);
			// The submit row carries no question; on pads a 65 dip blank replaces the button,
			// elsewhere the button is shown and wired to the controller. Both paths return before
			// quesid is read.
			if (isSubmit) {
				itemView.layout.setVisibility(View.GONE);
				if (VPUtils.isPadDevice()) {
					itemView.final_blank.setVisibility(View.VISIBLE);
					android.widget.RelativeLayout.LayoutParams _final_layout = (RelativeLayout.LayoutParams)itemView.final_blank.getLayoutParams();
					_final_layout.height = (int) VPUtils.dip2px(65);
					itemView.submit_btn.setVisibility(View.GONE);
				}else {
					itemView.submit_btn.setVisibility(View.VISIBLE);
					setClickListen(itemView.submit_btn);
				}
				return;
			}else {
				itemView.layout.setVisibility(View.VISIBLE);
				itemView.submit_btn.setVisibility(View.GONE);
			}
		}
		if (SEEANWSERVIEW == nType) {
			// In review the trailing row shows only the bottom blank.
			if (isSubmit) {
				itemView.layout.setVisibility(View.GONE);
				itemView.submit_btn.setVisibility(View.GONE);
				itemView.final_blank.setVisibility(View.VISIBLE);
				return;
			}else {
				itemView.layout.setVisibility(View.VISIBLE);
				itemView.submit_btn.setVisibility(View.GONE);
				itemView.final_blank.setVisibility(View.GONE);
			}
		}
		boolean IsThisRight = true;
		LinearLayout partquesLayout = new LinearLayout(m_context);//题号和选项按钮
		partquesLayout.setOrientation(LinearLayout.HORIZONTAL);
		partquesLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int btnNum = oneQuesTest.quesBtn.size();
		LinearLayout partJudgeLayout = new LinearLayout(m_context); //超出一行时的第二行
		partJudgeLayout.setOrientation(LinearLayout.HORIZONTAL);
		partJudgeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int iBtnTurn = 0;
		// One header slot per line: two when the options overflow the first line, otherwise one.
		if (btnNum > m_nOneLineHaveBtnNum)
			iBtnTurn = btnNum + 2;
		else
			iBtnTurn = btnNum + 1;
		int shortiBtn = 0;
		// The wrapper is the 39 dip button plus 2 dip on each side, so a wrapper background shows
		// as a frame around the button.
		int btnParentSize = (int)(Dip * BtnSize) + (int)(Dip * BtnParentPadding) * 2;
		for (int i = 0; i < iBtnTurn; i++) {
			//题号 与 选项按钮部分
			LinearLayout partQuesLayout = new LinearLayout(m_context);
			partQuesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			//每行开头放判断图标和题号
			if (0 == i % (m_nOneLineHaveBtnNum + 1)) {
				LinearLayout oneJudlayout = new LinearLayout(m_context);
				//存放判断的布局
				LinearLayout ParentJudLayout = new LinearLayout(m_context);
				LinearLayout.LayoutParams judLayParams = new LinearLayout.LayoutParams((int)(Dip * (JudgeSize)), (int)(Dip * (JudgeSize)));
				oneJudlayout.setLayoutParams(new LinearLayout.LayoutParams((int)(Dip * (JudgeSize)), LinearLayout.LayoutParams.WRAP_CONTENT));
				ParentJudLayout.setLayoutParams(judLayParams);
				// While answering, the judge slot is GONE. In review only the first line's header
				// receives the right or wrong icon, and IsThisRight is set there before any option
				// slot, so setStdOptionTip sees the final value.
				if (DURINGTESTVIEW == nType)
				{
					oneJudlayout.setVisibility(View.GONE);
				}else if (SEEANWSERVIEW == nType) {
					oneJudlayout.setVisibility(View.VISIBLE);
					if (0 == i) {
						IsThisRight = setJudegeView(oneQuesTest, quesid, ParentJudLayout);
					}
				}
				oneJudlayout.addView(ParentJudLayout);
				// Centers the 24 dip icon in the 41 dip row height; with Dip 2 this is (78 + 4 -
				// 48) / 2 = 17 px.
				int topDis = ((int)(Dip * (BtnSize)) + (int)(Dip * (BtnParentPadding)) - (int)(Dip * JudgeSize)) / 2;
				if (topDis <= 0)
					topDis = 0;
				oneJudlayout.setPadding((int)(0.0 * Dip), topDis, 0, 0);
				if (i > m_nOneLineHaveBtnNum)
					partJudgeLayout.addView(oneJudlayout);
				else
					partquesLayout.addView(oneJudlayout);
				//题号
				TextView quesnumber = null;
				// The second line gets an empty label of the same width so its options line up
				// under the first line's.
				if (0 != i) {
					quesnumber = new TextView(m_context);
					quesnumber.setText("");
				}else {
					quesnumber = oneQuesTest.questxV;
				}
				LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int)getQuesNumTextSize(), (int)(Dip * (BtnSize)) + (int)(Dip * (BtnParentPadding)));
				quesnumber.setLayoutParams(layParams);
				quesnumber.setGravity(Gravity.CENTER);
				partQuesLayout.addView(quesnumber);
			}else {
				//选项按钮
				HoverButton oneBtn = oneQuesTest.quesBtn.get(shortiBtn);
				LinearLayout btnParentLayout = new LinearLayout(m_context);
				btnParentLayout.setLayoutParams(new LinearLayout.LayoutParams(btnParentSize, btnParentSize));
				btnParentLayout.addView(oneBtn);
				btnParentLayout.setPadding((int)(Dip*BtnParentPadding), (int)(Dip*BtnParentPadding), (int)(Dip*BtnParentPadding), (int)(Dip*BtnParentPadding));
				if (2 == nType) {
					setStdOptionTip(quesid, shortiBtn, btnParentLayout, IsThisRight);
				}
				partQuesLayout.addView(btnParentLayout);
				// The first option in a line sits right after the number; later ones get an 8 dip
				// left gap.
				if (1 == i % (m_nOneLineHaveBtnNum + 1)) {
					partQuesLayout.setPadding(0, 0, 0, 0);
				}else {
					partQuesLayout.setPadding((int)(Dip * BtnLayoutPadding), 0, 0, 0);
				}
				shortiBtn++;
			}
			if (i > m_nOneLineHaveBtnNum)
				partJudgeLayout.addView(partQuesLayout);
			else
				partquesLayout.addView(partQuesLayout);
		}
		
		itemView.layout.addView(partquesLayout);
		itemView.layout.addView(partJudgeLayout);
		// Vertical gap between the two lines.
		if (btnNum > m_nOneLineHaveBtnNum)
			partJudgeLayout.setPadding(0, (int)(Dip * 10), 0, 0);
		int ltop = 0, lbottom = 0;
		if (quesid.shortValue() == 1) {
			ltop = (int)(Dip * 13);
		}else {
			ltop = (int)(Dip * 6);
		}
		if (2 == nType && isSubmit)
			lbottom = (int)(Dip * 25);
		else
			lbottom = 0;
		itemView.layout.setPadding((int)(Dip * LayoutPaddingLeft), ltop, 0, lbottom);
	}

	//根据有含义的选项调整按钮状态
	private void adjustBtnStatus(ListItemView p_itemView, COneQuestion p_oneQues, QuestionContent p_OneQuesTest) {
		// Returns unchanged when the question is not in m_QuestionMap. While answering, each
		// stored button's state is copied to the new button at the same index, with white text
		// when selected and gray otherwise; the loop runs over the stored count, so the new list
		// needs at least that many buttons. In review, selection comes from the user's stored
		// answer, a bitmask where bit i marks option i: 5 (binary 101) selects options 0 and 2,
		// and no stored answer leaves all unselected.
		int i, iBtnNumber;
		short quesid = p_oneQues.questionId;
		if (!m_QuestionMap.containsKey(quesid)) {
			return;
		}
		//获得本地保存的该题内容
		QuestionContent quesLocal = m_QuestionMap.get(quesid);
		iBtnNumber = quesLocal.quesBtn.size();
		if (DURINGTESTVIEW == m_nViewType) { //如果是答题页面并需要更新状态
			for (i = 0; i < iBtnNumber; i ++) {
				HoverButton LocalBtn = quesLocal.quesBtn.get(i);
				HoverButton p_btn = p_OneQuesTest.quesBtn.get(i);
				boolean stutas = LocalBtn.getSelectedStatus();
				p_btn.setSelectedStatus(stutas);
				p_btn.setBackgroundResource(TestViewController.getBtnBackGround(quesLocal.quesType, stutas));
				if (stutas) {
					p_btn.setTextColor(Color.parseColor("#ffffff"));
				}else {
					p_btn.setTextColor(Color.parseColor("#666666"));
				}
			}
		}
		if (SEEANWSERVIEW == m_nViewType) { //如果是查看正确答案并且需要显示答题结果
			CTestObj ptstObj = CTestMgr.getInstance().getObj();
			if (null == ptstObj)
				return;
			int selectInteger = 0;
			if (null != ptstObj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid))
				selectInteger = ptstObj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid).getQuestionAns();
			for (i = 0; i < iBtnNumber; i ++) {
				HoverButton p_btn = p_OneQuesTest.quesBtn.get(i);
				if (0 != ((1 << i) & selectInteger)) {
					p_btn.setSelectedStatus(true);
					p_btn.setTextColor(Color.parseColor("#ffffff"));
					p_btn.setBackgroundResource(TestViewController.getBtnBackGround(quesLocal.quesType, true));
				}else {
					p_btn.setSelectedStatus(false);
					p_btn.setTextColor(Color.parseColor("#666666"));
					p_btn.setBackgroundResource(TestViewController.getBtnBackGround(quesLocal.quesType, false));
				}
			}
		}
	}

	//根据问题创建问题控件集合
	private QuestionContent createQuesCont(COneQuestion oneQues) {
		// Builds bAsnwerNum + 1 controls: index 0 is the "quesid." label, the rest are options
		// indexed from 0. Each option stores quesid * 10 + index, so question 12 option 3 stores
		// 123, and the touch listener splits it with / 10 and % 10; that only round-trips for
		// indexes 0 to 9 and products that fit a short. Only answering mode attaches the touch
		// listener.
		short quesid = oneQues.questionId;
		byte quesType = oneQues.questionType;
		QuestionContent oneQuesTest = new QuestionContent();
		oneQuesTest.quesType = quesType;
		int btnnumber = oneQues.bAsnwerNum + 1;
		int textsize = (int)(m_context.getResources().getDimension(R.dimen.vp_TestQuesOptionSize));
		short btnIndex = 0;
		for (short i = 0; i < btnnumber; i ++) {
			if (0 == i) {
				TextView quesnumber = new TextView(m_context);
				quesnumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textsize);//第一个题号
				quesnumber.setText((int)quesid + ".");
				quesnumber.setGravity(Gravity.CENTER);
				oneQuesTest.questxV = quesnumber;
				oneQuesTest.questxV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textsize);
				oneQuesTest.questxV.setTextColor(Color.parseColor("#999999"));
			}else {
				HoverButton quesoption = new HoverButton(m_context);
				quesoption.setBackgroundResource(TestViewController.getBtnBackGround(quesType, false));
				quesoption.setLayoutParams(new LinearLayout.LayoutParams((int)(Dip * (BtnSize)), (int)(Dip * (BtnSize))));
				quesoption.setCripShort((short) (quesid * 10 + btnIndex));
				quesoption.setText(TestViewController.getBtnText(oneQuesTest.quesType, btnIndex));
				quesoption.setGravity(Gravity.CENTER);
				quesoption.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				quesoption.setPadding(0, 0, 0, 0);
				if (DURINGTESTVIEW == m_nViewType) {
					quesoption.setOnTouchListener(mNewButtonTouchListener);
				}
				
				oneQuesTest.quesBtn.add(quesoption);
				btnIndex++;
			}
		}
		return oneQuesTest;
	}

	/**
	 * Divides the width left after the fixed left part (10 dip padding, 24 dip judge slot, 1 dip,
	 * number column) by one option slot of 8 + 2 * 2 + 39 dip, giving back 8 dip because the first
	 * option in a line has no left gap. With Dip 2 and a 70 px number column: 140 - 16 = 124, slot
	 * 102, so a 720 px list gives (720 - 124) / 102 = 5. A zero Dip or width gives 0 or less,
	 * which getView treats as not ready.
	 */
	private int getOneLineBtnNum() {
		if (0 == Dip)
			return 0;
		int lefsec = (int)(Dip * LayoutPaddingLeft) + (int)(Dip * (JudgeSize)) + (int)(Dip * 1) + (int)(getQuesNumTextSize());
		int rightsec = (int)(Dip * LayoutPaddingRight) - (int)(Dip * 8);
		int dif = lefsec + rightsec;

		int btnnum = ((int)(Dip * BtnLayoutPadding) + (int)(Dip * BtnParentPadding) * 2 + (int)(Dip * BtnSize));
		int singlesec = btnnum;
		return ((int)m_testlistWidth - dif)/singlesec;
	}
	
	//设置点击事件
	private void setClickListen(Button submitBtn) {
		// Taps do nothing until a controller is supplied through setTestViewController.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.test_submittest && m_testViewController != null) {
					m_testViewController.clickSubmitBtn(true);
				}
			}
		});
	}
	
	/**
	 * Right only when the stored answer bitmask equals the standard one exactly, so a missing
	 * answer counts as 0 and a partly chosen multi-choice answer is wrong. Without a current test
	 * object it returns false and sets no icon.
	 */
	private boolean setJudegeView(QuestionContent oneQuesTest, short quesid, LinearLayout judgeLayout) {
		CTestObj ptstObj = CTestMgr.getInstance().getObj();
		if (null == ptstObj)
			return false;
		int stdVal = ptstObj.m_Question.getOneQuestionStdAnswer(quesid);
		int selectInteger = 0;
		if (null != ptstObj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid))
			selectInteger = ptstObj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid).getQuestionAns();
		if (stdVal == selectInteger) {
			judgeLayout.setBackgroundResource(R.drawable.img_dtk_ok);
			return true;
		}else {
			judgeLayout.setBackgroundResource(R.drawable.img_dtk_no);
			return false;
		}
	}
	
	/**
	 * On a right answer the frame is cleared; on a wrong one, options set in the standard bitmask
	 * get the error frame to show the correct choices, e.g. standard 6 (binary 110) frames options
	 * 1 and 2.
	 */
	private void setStdOptionTip(Short quesid, int btnid, LinearLayout btnParentLayout, boolean IsThisRight) {
		if (IsThisRight) {
			btnParentLayout.setBackgroundResource(0);
			return;
		}
		CTestObj ptstObj = CTestMgr.getInstance().getObj();
		if (null == ptstObj)
			return;
		int stdVal = ptstObj.m_Question.getOneQuestionStdAnswer(quesid);
		if (0 != (stdVal & (1 << btnid))) {
			btnParentLayout.setBackgroundResource(R.drawable.img_dtk_errorbg);
		}else {
			btnParentLayout.setBackgroundResource(0);
		}
	}
	
	/**
	 * Takes the widest student name at text size 15, with an 80 dip floor, rows without a name
	 * being skipped, then caps it at the rank list's measured width minus 196 dip. With Dip 3 and
	 * a 1080 px list the cap is 492 px, so a 300 px name gives 300 and short names give 240. An
	 * unmeasured list (width 0) makes the cap, and so the result, negative.
	 */
	private void resetWidthofRankStuName() {
		float secondWidthMaxer = VPUtils.dip2px(80); //80dip 这里是ListView中第二列最短的长度
		int rowCount = m_MapItems.size();
		float ListViewWidth = getRankListView().getMeasuredWidth();
		TextView testView = new TextView(m_context);
		Paint testPaint = testView.getPaint();
		testView.setTextSize(15);
		for (int i = 0; i < rowCount; i++) {
			Map<String, Object> row = m_MapItems.get(i);
			String stu_name = (String)(row.get("oneusername"));
			if (null == stu_name)
				continue;
			float secondShow = testPaint.measureText(stu_name);
			if (secondWidthMaxer > secondShow) {
				secondShow = secondWidthMaxer;
			}
			secondWidthMaxer = secondShow;
		}
		float secondWidth = ListViewWidth - VPUtils.dip2px(196);//196dip 是ListView之外内部固定显示的宽度
		if (secondWidthMaxer < secondWidth) {
			secondWidth = secondWidthMaxer;
		}
		m_RankSecColWidth = (int) secondWidth;
	}
	
	/**
	 * The next rank row bound recomputes the name column width.
	 */
	public void clearWidthofRankStuName() {
		m_RankSecColWidth = 0;
	}
	
	/**
	 * Assumes the context is the Activity holding the rank list.
	 */
	private ListView getRankListView() {
		return (ListView)(((Activity)m_context).findViewById(R.id.showrankview));
	}
	
	public void setTestViewController(TestViewController viewcontroller) {
		m_testViewController = viewcontroller;
	}
	
	//修改主界面
	public void onNotifyDataSetChanged() {
		// Called by the touch listener so rows rebuild and resync from m_QuestionMap.
		super.notifyDataSetChanged();
	}

	/**
	 * View holder kept in each row's tag; the first three fields are set only in question modes
	 * and the rank fields only in rank mode, the rest stay null.
	 */
	public final class ListItemView
	{
		public LinearLayout layout;
		public Button submit_btn;
		public LinearLayout final_blank;
		
		public LinearLayout rank_first_blank;
		public Button rank_button;
		public TextView rank_studentname;
		public TextView rank_studentsorce;	
	}
	
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {

		// On finger up, decodes question id and option index from the button's stored value and
		// changes selection on the map's buttons, not the tapped one, since rows are rebuilt and
		// resynced after the refresh. Types 1 and 3 select the tapped option and clear the others,
		// type 2 adds it, tapping a selected option clears it in any type, and selecting under
		// other types changes nothing. Returns false so the event is not consumed.
		public boolean onTouch(View clickedView, MotionEvent event) {
			if (MotionEvent.ACTION_UP == event.getAction()) {
				HoverButton clickBtn = (HoverButton)clickedView;
				int quesid = clickBtn.getCripShort();
				if (!m_QuestionMap.containsKey((short)(quesid/10)))
					return false;
				QuestionContent quesTest = m_QuestionMap.get((short)(quesid/10));	
				boolean currentStatus = clickBtn.getSelectedStatus();
				int btnIndex = quesid % 10;
				if (!currentStatus) { // 选中该选项
					if (quesTest.quesType == 1 || quesTest.quesType == 3) { // 单选或判断
						HoverButton btnTemp = null;
						int len = quesTest.quesBtn.size();
						int i;
						for (i = 0; i < len; i ++){
							btnTemp = quesTest.quesBtn.get(i);
							if (i == btnIndex) { // 是该选项
								btnTemp.setSelectedStatus(true);
							}else {
								btnTemp.setSelectedStatus(false);
							}
						}
					}
					else if (quesTest.quesType == 2) { // 如果是多选
						quesTest.quesBtn.get(btnIndex).setSelectedStatus(true);
					}
				}else  { // 取消选中
					quesTest.quesBtn.get(btnIndex).setSelectedStatus(false);
				}
				onNotifyDataSetChanged();
				if (m_testViewController != null) {
					m_testViewController.saveLocalAnswer();
				}		
			}
			return false;
		}
	};
}
