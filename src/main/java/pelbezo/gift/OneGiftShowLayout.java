/*
 * Shows one gift notice row. A left panel with the sender, the gift name and the gift image slides
 * in, then a right panel showing the combo count as digit images pulses, and after a hold the
 * whole row floats up and fades out. setSendData copies a GiftMgr.SendData and rebuilds the views
 * from GiftMgr's gift and image data. The caller then runs startMoveAnim, whose end starts
 * startNumAnim, and later calls startEndAnim. m_status follows the phases through the SHOW_STATUS
 * constants: moving, then number, then complete, then wait-end three seconds later through the
 * handler, and back to hide when the end animation finishes.
 */
package pelbezo.gift;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * 一个单独的礼物条，又名向一个礼物动画盒子
 *
 */
public class OneGiftShowLayout extends LinearLayout {
	public static final int SHOW_STATUS_HIDE = 0; // 未开始动画状态，不可见的
	public static final int SHOW_STATUS_LEFTMOVEING = 1; // 左边view在移动状态
	public static final int SHOW_STATUS_NUMANIM = 2; // 右边的数字在动画状态
	public static final int SHOW_STATUS_COMPELETE = 3; // 动画显示完成状态
	public static final int SHOW_STATUS_WAITEND = 4; // 等待结束的状态
	public static final int SHOW_STATUS_ENDANIM = 5; // 正在结束动画状态

	/**
	 * Inflated giftshow_layout; every child view lookup in this class goes through it.
	 */
	View m_OneGiftShowView = null;
	private boolean m_bValuable = false; // true为贵重礼物，false为普通礼物
	private int m_status = SHOW_STATUS_HIDE; // 当前的逻辑状态

	private ObjectAnimator m_MoveAnim;
	private ObjectAnimator m_NumAnim;
	private ObjectAnimator m_EndAnim;
	private GiftMgr.SendData m_SendData = new GiftMgr.SendData(); // 当前显示的数据

	/**
	 * The runnable is posted 3000 ms after the number pulse ends and marks the row as waiting to
	 * end. It is removed whenever a new pulse or the end animation starts, so a new combo restarts
	 * the wait.
	 */
	Handler m_showHideHandler = new Handler();
	Runnable m_showHideRunnable = new Runnable() {
		@Override
		public void run() {
			m_status = SHOW_STATUS_WAITEND;
		}
	};

	/**
	 * Digit drawables indexed by digit value 0 to 9, used to draw the combo count one image per
	 * digit.
	 */
	private int[] m_imgID;

	/**
	 * adjustview runs at construction, so panel widths and backgrounds are set before any
	 * setSendData. m_bValuable is still false then, so the normal-gift size applies unless GiftMgr
	 * has gift data for the initial SendData.
	 */
	public OneGiftShowLayout(Context context) {
		super(context);
		m_OneGiftShowView = LayoutInflater.from(context).inflate(
				R.layout.giftshow_layout, this, false);
		addView(m_OneGiftShowView);

		m_imgID = new int[] { R.drawable.img_0, R.drawable.img_1,
				R.drawable.img_2, R.drawable.img_3, R.drawable.img_4,
				R.drawable.img_5, R.drawable.img_6, R.drawable.img_7,
				R.drawable.img_8, R.drawable.img_9 };
		adjustview();
	}

	/**
	 * 初始化完后，刷新数据
	 */
	private void refreshData() {
		// Sets the user name first, then stops if GiftMgr has no gift data for the GUID. In that
		// case the gift name, colors, image, count badge and combo digits keep their previous
		// contents. Valuable gifts swap the color scheme. A static image is set only when
		// getAnimInterval reports 0; otherwise the animation is left to setAnimDrawable.
		TextView txuser = (TextView) m_OneGiftShowView
				.findViewById(R.id.userName);
		txuser.setText(m_SendData.FromUserName);
		GiftMgr.GiftData giftData = GiftMgr.getInstance().getGiftData(
				m_SendData.GiftGUID);
		if (null == giftData)
			return;
		String m_strGiftName = giftData.m_strGiftName;
		TextView tvGift = (TextView) m_OneGiftShowView.findViewById(R.id.gift);
		tvGift.setText("送出了" + m_strGiftName);
		m_bValuable = giftData.m_bValuable;
		if (m_bValuable) {
			txuser.setTextColor(Color.parseColor("#ffffff"));
			tvGift.setTextColor(Color.parseColor("#ffd46e"));
		} else {
			txuser.setTextColor(Color.parseColor("#ffd146"));
			tvGift.setTextColor(Color.parseColor("#e1e0de"));
		}
		int interval = getAnimInterval();
		if (0 == interval) {
			ImageView image = (ImageView) m_OneGiftShowView
					.findViewById(R.id.giftAnim);
			GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
					m_SendData.GiftGUID);
			if (null != imgData && imgData.m_bLoad) {
				Drawable drawable = imgData.getGiftImg(100);
				if (null != drawable) {
					// The bitmap is wrapped in a new BitmapDrawable, so the ImageView gets its own
					// drawable object rather than the one held in the image data.
					BitmapDrawable d = (BitmapDrawable) drawable;
					Bitmap bmp = d.getBitmap();
					BitmapDrawable m_static = new BitmapDrawable(bmp);
					image.setImageDrawable(m_static);
				} else {
					image.setImageResource(R.drawable.img_gift_default_02);
				}
			} else {
				image.setImageResource(R.drawable.img_gift_default_02);
			}
		}

		LinearLayout guftNum = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.guftNumLayout);
		// The count badge is hidden for a single gift; otherwise it shows X and the count, so
		// GiftNum 5 shows X5.
		if (1 == m_SendData.GiftNum) {
			guftNum.setVisibility(View.GONE);
		} else {
			guftNum.setVisibility(View.VISIBLE);
			String giftNumStr = String.format("X%d", m_SendData.GiftNum);
			TextView giftNum = (TextView) m_OneGiftShowView
					.findViewById(R.id.giftNum);
			giftNum.setText(giftNumStr);
		}

		LinearLayout numLayout = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.numLayout);
		numLayout.removeAllViews();
		// Splits ComboNum into decimal digits from the right. For 305, bit is 3 and the loop fills
		// imgs[2] with 5, imgs[1] with 0 and imgs[0] with 3, so adding them in index order shows 3
		// 0 5. ComboNum is expected to be non-negative, since each remainder indexes m_imgID
		// directly.
		int bit = String.valueOf(m_SendData.ComboNum).length(); // 传入的num是几位数
		int initNum = m_SendData.ComboNum;
		ImageView[] imgs = new ImageView[bit];
		for (int i = bit - 1; i >= 0; i--) {
			int write = initNum % 10;
			imgs[i] = new ImageView(iMeetingApp.getInstance().getMainActivity());
			imgs[i].setImageResource(m_imgID[write]);
			initNum /= 10;
		}

		for (int i = 0; i < bit; i++) {
			numLayout.addView(imgs[i]);
		}
	}

	/**
	 * 处理动画播放时间
	 * 
	 * @return
	 */
	private int getAnimInterval() {
		// Returns the per-frame duration at size 120. It returns 0 when the image data is missing
		// or not loaded, has no size-100 static image, or has an empty size-120 frame list.
		// Callers treat 0 as meaning there is no animation.
		int interval = 0;
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
				m_SendData.GiftGUID);
		if (null == imgData || !imgData.m_bLoad) {
			return 0;
		}
		Drawable drawable = imgData.getGiftImg(100);
		if (null == drawable)
			return 0;
		List<Drawable> list = imgData.getGiftAnimList(120);
		if (null == list || list.isEmpty())
			return 0;
		interval = imgData.getAnimDuration(120);
		return interval;
	}

	/**
	 * 设置动画播放的图片
	 */
	private void setAnimDrawable() {
		// Builds a frame animation from the size-120 frames and starts it on the gift image. Each
		// non-null frame is copied into a new BitmapDrawable and shown for the interval from
		// getAnimInterval. When that interval is 0 it returns without touching the image, so the
		// static image set elsewhere stays.
		ImageView image = (ImageView) m_OneGiftShowView
				.findViewById(R.id.giftAnim);
		GiftImageData imgData = GiftMgr.getInstance().getOneGiftImgData(
				m_SendData.GiftGUID);
		if (null == imgData || !imgData.m_bLoad) {
			return;
		}
		int interval = getAnimInterval();
		if (interval == 0) {
			VPLog.logI("imgData.Duration=0");
			return;
		}
		int size = 120;
		List<Drawable> list = imgData.getGiftAnimList(size);
		if (list.isEmpty()) {
			return;
		}
		AnimationDrawable drawable = new AnimationDrawable();
		for (int i = 0; i < list.size(); i++) {
			Drawable bmp = list.get(i);
			if (null != bmp) {
				BitmapDrawable d = (BitmapDrawable) bmp;
				Bitmap bmp1 = d.getBitmap();
				BitmapDrawable g = new BitmapDrawable(bmp1);
				drawable.addFrame(g, interval);
			}
		}
		// Loops the frames until another drawable replaces it.
		drawable.setOneShot(false);
		image.setImageDrawable(drawable);
		drawable.start();
	}

	/**
	 * 设置当前status
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		this.m_status = status;
	}

	public int getStatus() {
		return this.m_status;
	}

	/**
	 * 设置SendData
	 * 
	 * @param data
	 */
	public void setSendData(GiftMgr.SendData data) {
		// Copies the fields one by one into this row's own SendData, so later reassignment of the
		// caller's fields does not change this row. adjustview then rebuilds the text, digits and
		// layout.
		this.m_SendData.FromUserID = data.FromUserID;
		this.m_SendData.FromUserName = data.FromUserName;
		this.m_SendData.GiftGUID = data.GiftGUID;
		this.m_SendData.GiftNum = data.GiftNum;
		this.m_SendData.ComboNum = data.ComboNum;
		this.m_SendData.FirstComboTime = data.FirstComboTime;
		adjustview();
	}

	/**
	 * 返回当前SendData
	 * 
	 * @return
	 */
	public GiftMgr.SendData getSendData() {
		return this.m_SendData;
	}

	/**
	 * 设置用户名
	 * 
	 * @param fromUser
	 */
	public void setUserName(String fromUser) {
		TextView txuser = (TextView) m_OneGiftShowView
				.findViewById(R.id.userName);
		txuser.setText(fromUser);
	}

	/**
	 * 设置礼物名称
	 * 
	 * @param giftName
	 */
	public void setGiftName(String giftName) {
		TextView tvGift = (TextView) m_OneGiftShowView.findViewById(R.id.gift);
		tvGift.setText("送出了" + giftName);
	}

	/**
	 * 是否是贵重的
	 * 
	 * @param valuable
	 */
	public void isValuable(boolean valuable) {
		// Only stores the flag; colors, panel width and background follow it after the next
		// adjustview.
		m_bValuable = valuable;
	}

	/**
	 * 设置礼物图片
	 * 
	 * @param drawable
	 */
	public void setGiftAnim(AnimationDrawable drawable) {
		ImageView img = (ImageView) m_OneGiftShowView
				.findViewById(R.id.giftAnim);
		img.setImageDrawable(drawable);
	}

	/**
	 * 设置连击数
	 * 
	 * @param comboNum
	 */
	public void setComboNum(int comboNum) {
		// Uses the same right-to-left digit split as refreshData, replacing all digit images.
		LinearLayout numLayout = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.numLayout);
		numLayout.removeAllViews();
		int bit = String.valueOf(comboNum).length(); // 传入的num是几位数
		int initNum = comboNum;
		ImageView[] imgs = new ImageView[bit];
		for (int i = bit - 1; i >= 0; i--) {
			int write = initNum % 10;
			imgs[i] = new ImageView(iMeetingApp.getInstance().getMainActivity());
			imgs[i].setImageResource(m_imgID[write]);
			initNum /= 10;
		}

		for (int i = 0; i < bit; i++) {
			numLayout.addView(imgs[i]);
		}
	}

	/**
	 * 设置礼物个数
	 * 
	 * @param giftNum
	 */
	public void setGiftNum(int giftNum) {
		// Only toggles the badge's visibility; the X count text is set only by refreshData.
		LinearLayout guftNum = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.guftNumLayout);
		if (1 == giftNum) {
			guftNum.setVisibility(View.GONE);
		} else {
			guftNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 调整布局
	 */
	private void adjustview() {
		// refreshData runs first because it sets m_bValuable from the gift data, and that flag
		// picks the left panel width and background: 230 dp for valuable gifts, 210 dp otherwise.
		// The gift image's right margin is 17 dp plus the badge's measured width when the badge is
		// visible, and a fixed 20 dp otherwise. The measured width is whatever the last layout
		// pass produced.
		refreshData();
		RelativeLayout leftView = (RelativeLayout) m_OneGiftShowView
				.findViewById(R.id.leftView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftView
				.getLayoutParams();
		if (m_bValuable) {
			params.width = (int) VPUtils.dip2px(230);
		} else {
			params.width = (int) VPUtils.dip2px(210);
		}
		leftView.setLayoutParams(params);
		ImageView ivBack = (ImageView) m_OneGiftShowView
				.findViewById(R.id.backview);
		if (m_bValuable) {
			ivBack.setBackgroundResource(R.drawable.bg_reward_gift02);
		} else {
			ivBack.setBackgroundResource(R.drawable.bg_reward_gift_01);
		}
		ImageView giftAnim = (ImageView) m_OneGiftShowView
				.findViewById(R.id.giftAnim);
		RelativeLayout.LayoutParams anmiparams = (RelativeLayout.LayoutParams) giftAnim
				.getLayoutParams();
		LinearLayout guftNum = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.guftNumLayout);
		if (guftNum.getVisibility() == View.VISIBLE) {
			anmiparams.rightMargin = (int) VPUtils.dip2px(17)
					+ guftNum.getMeasuredWidth();
		} else {
			anmiparams.rightMargin = (int) VPUtils.dip2px(20);
		}
		giftAnim.setLayoutParams(anmiparams);
	}

	/**
	 * Reacts only when the GUID is the gift this row is showing; an empty GUID or another gift's
	 * GUID is ignored. It plays the animation when one is available, and otherwise shows the
	 * size-100 static image or the default image.
	 */
	public void updateGiftAnim(String strGUID) {
		if (strGUID.isEmpty())
			return;
		if (strGUID.equals(m_SendData.GiftGUID)) {
			if (0 != getAnimInterval()) {
				setAnimDrawable();
			} else {
				ImageView image = (ImageView) m_OneGiftShowView
						.findViewById(R.id.giftAnim);
				GiftImageData imgData = GiftMgr.getInstance()
						.getOneGiftImgData(m_SendData.GiftGUID);
				if (null != imgData && imgData.m_bLoad) {
					Drawable drawable = imgData.getGiftImg(100);
					if (null != drawable) {
						BitmapDrawable d = (BitmapDrawable) drawable;
						Bitmap bmp = d.getBitmap();
						BitmapDrawable m_static = new BitmapDrawable(bmp);
						image.setImageDrawable(m_static);
					} else {
						image.setImageResource(R.drawable.img_gift_default_02);
					}
				} else {
					image.setImageResource(R.drawable.img_gift_default_02);
				}
			}
		}
	}

	/**
	 * Hands any running slide to VPUtils.myClearAnimation, starts the gift animation if one
	 * exists, then slides the left panel in over 200 ms. Only onAnimationEnd moves the state on,
	 * to the number phase, and starts startNumAnim. onAnimationCancel is empty.
	 */
	public void startMoveAnim() {
		if (null != m_MoveAnim && m_MoveAnim.isRunning()) {
			VPUtils.myClearAnimation(m_MoveAnim);
		}
		int interval = getAnimInterval();
		if (0 != interval) {
			setAnimDrawable();
		}
		RelativeLayout leftView = (RelativeLayout) m_OneGiftShowView
				.findViewById(R.id.leftView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftView
				.getLayoutParams();
		// translationX starts at minus the panel width, so the panel begins fully left of its
		// place. For a valuable gift that is the pixel value of 230 dp, and it ends at 0.
		m_MoveAnim = ObjectAnimator.ofFloat(leftView, "translationX", -1
				* params.width, 0.00f);
		m_MoveAnim.setDuration(200);
		m_MoveAnim.setInterpolator(new LinearInterpolator());
		m_MoveAnim.setRepeatCount(0);
		m_MoveAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				m_status = SHOW_STATUS_NUMANIM;
				startNumAnim();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		m_MoveAnim.start();
	}

	/**
	 * Scales the right panel from 1.2 to 1.0 on both axes over 200 ms. The pending wait-end
	 * callback is removed first, and the end listener sets the complete state and posts the
	 * callback again. A repeated call for a new combo therefore restarts the 3 s hold.
	 */
	public void startNumAnim() {
		if (null != m_NumAnim && m_NumAnim.isRunning()) {
			VPUtils.myClearAnimation(m_NumAnim);
		}
		m_showHideHandler.removeCallbacks(m_showHideRunnable);
		LinearLayout rightView = (LinearLayout) m_OneGiftShowView
				.findViewById(R.id.rightView);
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX",
				1.2f, 1.0f);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY",
				1.2f, 1.0f);
		m_NumAnim = ObjectAnimator.ofPropertyValuesHolder(rightView, holderX,
				holderY);
		m_NumAnim.setDuration(200);
		m_NumAnim.setInterpolator(new LinearInterpolator());
		m_NumAnim.setRepeatCount(0);
		m_NumAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				m_status = SHOW_STATUS_COMPELETE;
				m_showHideHandler.removeCallbacks(m_showHideRunnable);
				m_showHideHandler.postDelayed(m_showHideRunnable, 3000);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		m_NumAnim.start();
	}

	/**
	 * Stops the number pulse and the pending wait-end callback and marks the row as ending. The
	 * row then moves from its current translationY to -80 pixels while alpha fades from 1 to 0
	 * over 200 ms.
	 */
	public void startEndAnim() {
		if (null != m_NumAnim && m_NumAnim.isRunning()) {
			VPUtils.myClearAnimation(m_NumAnim);
		}
		m_showHideHandler.removeCallbacks(m_showHideRunnable);
		m_status = SHOW_STATUS_ENDANIM;
		if (null != m_EndAnim && m_EndAnim.isRunning()) {
			VPUtils.myClearAnimation(m_EndAnim);
		}
		// getY includes the translation. Setting Y back to this value when the animation ends
		// restores the row's position, and with visibility INVISIBLE and alpha reset to 1 the row
		// can be shown again.
		final float startY = getY();
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(
				"translationY", -80);
		PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat(
				"alpha", 1.0f, 0.0f);
		m_EndAnim = ObjectAnimator.ofPropertyValuesHolder(this, holderY,
				holderAlpha);
		m_EndAnim.setDuration(200);
		m_EndAnim.setInterpolator(new LinearInterpolator());
		m_EndAnim.setRepeatCount(0);
		m_EndAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				m_status = SHOW_STATUS_HIDE;
				OneGiftShowLayout.this.setVisibility(View.INVISIBLE);
				OneGiftShowLayout.this.setAlpha(1.0f);
				OneGiftShowLayout.this.setY(startY);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		m_EndAnim.start();
	}
}
