package net.quatenex.zerobook_android.activity.business;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * Binds the views of AvatarActivity to its fields. findRequired lookups throw if a view is missing
 * or has the wrong type.
 */
public class AvatarActivity_ViewBinding implements Unbinder {
  private AvatarActivity target;

  @UiThread
  public AvatarActivity_ViewBinding(AvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AvatarActivity_ViewBinding(AvatarActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.avatar_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AvatarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mAvatar = null;
  }
}
