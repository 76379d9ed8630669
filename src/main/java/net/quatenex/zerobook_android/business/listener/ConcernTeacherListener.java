/*
 * Callback with the clicked view, group position, concerned state and teacher id.
 */
package net.quatenex.zerobook_android.business.listener;

import android.view.View;

public interface ConcernTeacherListener
{
    void concernTeacher(View view, int groupPosition, boolean isConcerned, long teacherId);
}
