/*
 * Backs a list view with the user IDs in the hands-up list it is given, one row per ID. The list
 * is read live, so changes made to that same list object show on the next refresh; row views come
 * from UserListBaseAdapter.
 */
package pelbezo.imeeting.handsup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pelbezo.common.UserListBaseAdapter;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;

/**
 * @Description: 举手适配器
 *
 */
public class HandsUpAdapter extends UserListBaseAdapter {

    private List<Integer> m_HandsUpUsers;
    HandsUpViewController m_pVC = null;

    public HandsUpAdapter(Context context, List<Integer> handsuplist, HandsUpViewController pVC) {
        m_pVC = pVC;
        m_context = context;
        m_HandsUpUsers = handsuplist;
    }

    @Override
    public int getCount() {
        return m_HandsUpUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return m_HandsUpUsers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No rows are built until a view controller has been passed in; with a null controller
        // every getView call returns null.
        if (m_pVC == null) {
            return null;
        }
        return super.getView(position, convertView, parent);
    }
}
