/*
 * Base activity shared by the app: it keeps a static list of resumed activities so finishAll can
 * close them, and keeps iMeetingApp's current, active and main activity references in step with
 * the lifecycle. onCreate sets up crash handling and reads the close animations from the theme
 * once per process; onResume and onPause drive analytics and the pause flag. It also forwards
 * permission results to a one-shot callback, pins the font scale to 1, and on Android 9 and later
 * uses reflection to mark the hidden-API warning as already shown.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pelbezo.imeeting.iMeetingApp;

public class BaseActivity extends Activity
{
	/**
	 * Holds the first activity ever created; nothing shown here resets it.
	 */
	public static BaseActivity s_pFirstActivity = null;
	/**
	 * Filled in onResume and emptied through finish() and onDestroy, so it holds activities that
	 * have resumed at least once and are not yet finished.
	 */
	private static List<BaseActivity> s_ActivityList = new ArrayList<BaseActivity>();
	// 从主题中读取的Activity切换动画资源
	public static int m_activityCloseEnterAnimation;
	public static int m_activityCloseExitAnimation;
	// Activity的返回状态
	public ActivityReturnState m_activityReturnState;
	private boolean m_bActivityInPuase = false;

	public enum ActivityReturnState
	{
		FirstShow, HasGoToNext,
		Leaved
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Runs before any other setup, so the reflection tweak is in place before the rest of
        // onCreate.
        closeAndroidPDialog();
		if (null == s_pFirstActivity)
		{
			s_pFirstActivity = this;
		}
		// 初始化崩溃处理
		CrashHandler exHandler = CrashHandler.getInstance();
		// Initialised again on every activity creation, each time with the new activity.
		exHandler.init(this);

		m_activityReturnState = ActivityReturnState.FirstShow;
		initActivityAnim();
	}
	
	private void initActivityAnim()
	{
		int windowAnimationStyleResId = 0;
		// A value of 0 means not loaded yet; once both are non-zero the theme is not read again.
		if(m_activityCloseEnterAnimation == 0 || m_activityCloseExitAnimation == 0)
		{
			// Two steps are needed: first the theme's window animation style resource, then the
			// close animations read from inside that style.
			TypedArray typedArray = getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowAnimationStyle});  
	        windowAnimationStyleResId = typedArray.getResourceId(0, 0);  
	        typedArray.recycle();  
	        typedArray = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
	        m_activityCloseEnterAnimation = typedArray.getResourceId(0, 0);  
	        m_activityCloseExitAnimation = typedArray.getResourceId(1, 0);
	        typedArray.recycle(); 	        
		}
	}
	
	public static void finishAll(BaseActivity pHerSelf)//结束所有Activity，但是不包括pHerSelf
	{
		// finish() removes the activity from the list, shifting the next one into slot i, so i--
		// keeps that one from being skipped; with [A, B, C] and pHerSelf B, A is finished, B is
		// kept at index 0, then C is finished, leaving [B].
		for (int i = 0; i < s_ActivityList.size(); i++)
		{
			BaseActivity pActivity = s_ActivityList.get(i);
			if(pActivity != null)
			{
				// A null pHerSelf finishes every listed activity.
				if (null == pHerSelf || (pHerSelf != null && pHerSelf != pActivity)) 
				{
					pActivity.finish();
					i--;
				}
			}
		}
	}

	public void finish()
	{
		VPLog.logI("Start");
		super.finish();
		// Clears the app-wide references only when they still point at this activity, so another
		// activity's references are left alone.
		if (iMeetingApp.getInstance().m_pCurrentActivity == this)
		{
			iMeetingApp.getInstance().m_pCurrentActivity = null;
		}
		if (iMeetingApp.getInstance().m_pMainActivity == this)
		{
			iMeetingApp.getInstance().m_pMainActivity = null;
		}
		// An activity leaves the list as soon as finish() runs, or when it is destroyed.
		s_ActivityList.remove(this);
		m_activityReturnState = ActivityReturnState.Leaved;
		VPLog.logI("Done");
	}

	protected void onDestroy()
	{
		super.onDestroy();
		s_ActivityList.remove(this);
	}

    protected void onResume() 
    {
        super.onResume();
        m_bActivityInPuase = false;
        MobclickAgent.onResume(this);
        // The analytics library's own uncaught-exception capture is switched off on each resume.
        MobclickAgent.setCatchUncaughtExceptions(false);
        iMeetingApp.getInstance().m_pActiveActivity = this;
        iMeetingApp.getInstance().m_pCurrentActivity = this;
		// The contains check keeps an activity listed once when it resumes repeatedly.
		if (!s_ActivityList.contains(this))
		{
			s_ActivityList.add(this);
		}
    }
    
    protected void onPause() 
    {
        super.onPause();
        m_bActivityInPuase = true;
        MobclickAgent.onPause(this);
        // Cleared only if it still points here, so a value already set by another activity is not
        // overwritten.
        if(iMeetingApp.getInstance().m_pActiveActivity == this)
        {
        	iMeetingApp.getInstance().m_pActiveActivity = null;
        }
    }
	
    public boolean isPause()
    {
    	return m_bActivityInPuase;
    }
    
	/*
	 * 将窗口宽度设置为铺满
	 */
	protected void changeDialogStyle()
	{
		Window window = getWindow();
		if (null != window)
		{
			WindowManager.LayoutParams params = window.getAttributes();
			if (null != params)
			{
				params.width = WindowManager.LayoutParams.MATCH_PARENT;

				window.setAttributes(params);
			}
		}
	}

    
	/*
	 * 权限授权的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// requestCode返回值不做判断，都是调用back方法。callback中再给出权限判断
		if (null != PermissionUtil.sPermissionCallBack)
		{
			// The callback is one-shot: it is cleared after one call, so a later result with no
			// new callback set is ignored.
			PermissionUtil.sPermissionCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
			PermissionUtil.sPermissionCallBack = null;
		}

	}
	
	/*
	 * 固定字体缩放为1，不随系统字体大小变化
	 */
	@Override
	public Resources getResources()
	{
		Resources res = super.getResources();
		// Resets the shared configuration in place whenever the system scale differs, so every
		// caller of getResources sees a scale of 1.
		if (res != null && res.getConfiguration().fontScale != 1)
		{
			Configuration config = res.getConfiguration();
			config.fontScale = 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

    /**
     * Android 9.0及以上关闭隐藏API警告弹窗
     */
    private void closeAndroidPDialog() {
        // The warning being suppressed exists only from Android 9 (API 28) on, so earlier versions
        // return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reflection sets ActivityThread's mHiddenApiWarningShown flag to true; any failure is
        // printed and ignored, so the activity still starts normally.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
}
