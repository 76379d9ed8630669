/*
 * Binds MainActivity's five view fields to their layout ids and clears them again. The
 * one-argument constructor searches from the window's decor view; each lookup fails if the id is
 * missing or the view has another type, and unbind clears the target first so a second call
 * throws.
 */
package net.quatenex.zerobook_android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook.common.component.progress.CountdownProgressView;
import net.quatenex.zerobook_android.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the whole window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.guid_viewpage, "field 'viewPager'", ViewPager.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.guid_indicator, "field 'indicatorLayout'", LinearLayout.class);
    target.ivAdvertisement = Utils.findRequiredViewAsType(source, R.id.iv_advertisement, "field 'ivAdvertisement'", ImageView.class);
    target.countdownProgressView = Utils.findRequiredViewAsType(source, R.id.countdownProgressView, "field 'countdownProgressView'", CountdownProgressView.class);
    target.adRl = Utils.findRequiredViewAsType(source, R.id.ad_rl, "field 'adRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a double unbind; target is set to null before the fields, so any later call
    // sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indicatorLayout = null;
    target.ivAdvertisement = null;
    target.countdownProgressView = null;
    target.adRl = null;
  }
}
