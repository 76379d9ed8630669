/*
 * Callback reporting the tapped view and its adapter position.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
