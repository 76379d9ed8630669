// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written from this project's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told the picked position on each wheel of an options picker (0 for wheels not shown).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
