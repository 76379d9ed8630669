/*
 * Callback for a clicked item title, passing the view and a string.
 */
package net.quatenex.zerobook_android.business.listener;

import android.view.View;

public interface ItemTitleClickListener
{
    void onClick(View view, String data);
}
