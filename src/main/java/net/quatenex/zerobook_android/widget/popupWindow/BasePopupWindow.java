/*
 * Empty PopupWindow subclass that adds no state or behavior of its own.
 */
package net.quatenex.zerobook_android.widget.popupWindow;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
}
