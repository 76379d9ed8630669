/*
 * Callback for adding or deleting an answer image at an adapter position.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

public interface OnImageItemClickListener {

    void onAdd(int position);

    void onDelete(int position);
}
