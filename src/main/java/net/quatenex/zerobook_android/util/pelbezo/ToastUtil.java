/*
 * Shows a short toast, or builds and shows either an alert with one button or a confirm dialog
 * with two. Each button tap either dismisses the dialog or goes to the caller's listener with a
 * key naming the button. The shorter overloads pass null for the missing title and button names,
 * so the button-name setters are skipped.
 */
package net.quatenex.zerobook_android.util.pelbezo;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import net.quatenex.zerobook.common.component.dialog.AlertView;
import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.ValidateUtil;

/**
 * toast工具类
 */

public class ToastUtil {

  public static void error(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static AlertView
  alert(Context context, String
      content, final ToastOnClickListener listener) {
    return alert(context, null, content, null, listener);
  }

  public static AlertView
  alert(Context context, String title, String
      content, final ToastOnClickListener listener) {
    return alert(context, title, content, null, listener);
  }

  public static AlertView
  alert(Context context, String
      title, String content, String okBtnName, final ToastOnClickListener listener) {
    // The dialog is shown before it is returned, so the caller gets an open box it can dismiss
    // later.
    final AlertView alert = new AlertView(context);
    alert.setTitleMsg(title);
    alert.setContentMsg(content);
    // A blank name keeps the AlertView default label.
    if (!ValidateUtil.isBlank(okBtnName)) {
      alert.setOkBtnName(okBtnName);
    }
    alert.setOkBtnListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener the button only closes the dialog; with one, this code does not dismiss
        // it, so the listener receives the box to do that itself.
        if (listener == null) {
          alert.dismiss();
        } else {
          listener.onClick("ok", view, alert);
        }
      }
    });
    alert.show();
    return alert;
  }

  public static ConfirmView confirm(Context context, String
      content, final ToastOnClickListener listener) {
    return confirm(context, null, content, null, null, listener);
  }

  public static ConfirmView confirm(Context context, String title, String
      content, final ToastOnClickListener listener) {
    return confirm(context, title, content, null, null, listener);
  }

  /**
   * Both buttons go to the same listener and are told apart by the key "ok" or "cancel"; with no
   * listener, either button only dismisses the dialog.
   */
  public static ConfirmView
  confirm(Context context, String title, String
      content, String okBtnName, String cancelBtnName, final ToastOnClickListener listener) {
    final ConfirmView confirm = new ConfirmView(context);
    confirm.setTitleMsg(title);
    confirm.setContentMsg(content);
    if (!ValidateUtil.isBlank(okBtnName)) {
      confirm.setOkBtnName(okBtnName);
    }
    if (!ValidateUtil.isBlank(cancelBtnName)) {
      confirm.setCancelBtnName(cancelBtnName);
    }
    confirm.setOkBtnListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener == null) {
          confirm.dismiss();
        } else {
          listener.onClick("ok", view, confirm);
        }
      }
    });
    confirm.setCancelBtnListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener == null) {
          confirm.dismiss();
        } else {
          listener.onClick("cancel", view, confirm);
        }
      }
    });
    confirm.show();
    return confirm;
  }

  /**
   * key names the tapped button, and boxView is the dialog that holds it.
   */
  public interface ToastOnClickListener {

    void onClick(String key, View view, BoxView boxView);
  }
}
