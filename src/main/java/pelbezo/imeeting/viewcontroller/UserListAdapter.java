/*
 * Adapter over a list of user IDs that can keep the list scrolled to the same users across data
 * changes. saveItemPositions must be called before onNotifyDataSetChanged(true), which finds the
 * first saved ID still present, notifies, then scrolls that ID's new index back to the old pixel
 * offset.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.UserListBaseAdapter;

/// <summary>
/// 参会人员列表的ListView适配器
/// </summary>
class UserListAdapter extends UserListBaseAdapter {
	private List<Integer> m_VisibleItemUserID; 
	UserListViewController m_pVC = null;
	private List<Integer> m_pUserListInfoArray;
	
	public UserListAdapter(Context context, List<Integer> userListInfoArray,UserListViewController pVC) {
		m_pVC = pVC;
		this.m_context = context;
		m_pUserListInfoArray = userListInfoArray;
	}
	
	@Override
	public int getCount() {
		return m_pUserListInfoArray.size();
	}

	@Override
	public Object getItem(int position) {
		return m_pUserListInfoArray.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without a view controller no row view is produced; otherwise the base adapter builds it.
		if (m_pVC == null)
			return null;
		return super.getView(position, convertView, parent);
	}
	
	public void saveItemPositions()      
	{
		// Records the user IDs of every visible row, first to last, replacing any earlier
		// snapshot.
		int iFirst = m_OwnerListView.getFirstVisiblePosition();
		int iLast  = m_OwnerListView.getLastVisiblePosition();
		m_VisibleItemUserID = new ArrayList<Integer>();
		for (int i = iFirst; i <= iLast; i++)
		{
			Integer iuserid = (Integer) getItem(i);
			m_VisibleItemUserID.add(iuserid);
		}
	}
	
	public void onNotifyDataSetChanged(boolean isSaveShowPos) {
		int iFirstVisibleNum = 0;
		int top = 0;                    //第一个可见的偏移 
		if (isSaveShowPos)
		{
			View v = m_OwnerListView.getChildAt(0);               //可见的第一个item对象 
			top = (v == null) ? 0 : v.getTop();
			// For example, saved IDs [7, 9] with 7 removed and 9 now at index 4 restore the list
			// to index 4 at the old top offset.
			for (Integer iuserid:m_VisibleItemUserID)
			{
				if (m_pUserListInfoArray.contains(iuserid)) {
					iFirstVisibleNum = m_pUserListInfoArray.indexOf(iuserid);
					break;
				}
			}
		}
		super.notifyDataSetChanged();
        if (isSaveShowPos) {
        	// Restoring, and clearing the saved IDs, happens only for a nonzero index, so a match
        	// at index 0 leaves the list where notify put it.
        	if (iFirstVisibleNum != 0) {
	            m_OwnerListView.setSelectionFromTop(iFirstVisibleNum, top);
	            m_VisibleItemUserID.clear();
        	}
        }
	}
}
