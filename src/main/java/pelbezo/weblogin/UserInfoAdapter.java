/*
 * Turns a list of string maps into rows of the user-info list. Each map is read for a marker key,
 * and getView picks the row kind from the first key present in a fixed priority order. Each row
 * kind then switches on or off the child views and the divider lines around it. Rows are recycled
 * through a ListItemView holder kept as the view tag, so each row kind sets the visibility of
 * every widget again. Inflation and key lookup happen only when the view type is 0.
 */
package pelbezo.weblogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

//-----------------------------------UserInfoAdapter-----------------------------------

class UserInfoAdapter extends BaseAdapter
{
	private LayoutInflater m_listContainer;
	private Context m_context;
	/**
	 * This is the same list object the controller fills, so onNotifyDataSetChanged picks up
	 * entries added to it in place.
	 */
	private List<Map<String,String>> m_MapItems;
	private int m_nViewType;
	private UserInfoController m_UserInfoMgr = null;

	public UserInfoAdapter(Context context, List<Map<String, String>> mapitems, int viewtype, UserInfoController mgr)
	{
		m_context = context;
		m_listContainer = LayoutInflater.from(context);
		m_MapItems = mapitems;
		m_nViewType = viewtype;
		m_UserInfoMgr = mgr;
	}

	/**
	 * Caches the child views of one row so that a recycled row skips findViewById.
	 */
	public final class ListItemView{
	    ImageView agencyinfo0;
	    ImageView finalline;
	    ImageView nextline;
	    LinearLayout   firstblank;
	    ImageView firstline;
	    TextView agencyname1;
	    LinearLayout   linearout0;
	    TextView cleancache0;
	    TextView loginout0;
	    TextView usertitle0;
	    TextView userinfo0;
	}

	@Override
	public int getCount()
	{
		return m_MapItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_MapItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position, and the controller's click handler uses this id as an
		// index into the same list.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ListItemView listItemView;
		// For a new row, the layout is inflated and its children are cached in a holder attached
		// with setTag.
		if (convertView == null) {
			listItemView = new ListItemView();
			if(0 == m_nViewType)
			{

				convertView = m_listContainer.inflate(R.layout.userinfo_listview_style, null);
				listItemView.firstline   = (ImageView)convertView.findViewById(R.id.first_line);
				listItemView.nextline   = (ImageView)convertView.findViewById(R.id.next_line);
				listItemView.finalline   = (ImageView)convertView.findViewById(R.id.final_line);

				listItemView.firstblank   = (LinearLayout)convertView.findViewById(R.id.first_blank);

				listItemView.linearout0 = (LinearLayout)convertView.findViewById(R.id.linearlayout);
			 	listItemView.cleancache0 = (TextView)convertView.findViewById(R.id.vp_clean);
			 	listItemView.loginout0 = (TextView)convertView.findViewById(R.id.loginout);
			 	listItemView.usertitle0 = (TextView)convertView.findViewById(R.id.usertext);
			 	listItemView.userinfo0 = (TextView)convertView.findViewById(R.id.userinfo);
			 	listItemView.agencyinfo0 = (ImageView)convertView.findViewById(R.id.agencyinfo);
			}
			convertView.setTag(listItemView);
		}
		else {
			// A reused row still shows the previous row's visibility, which is why every branch
			// below sets each widget again.
			listItemView = (ListItemView)convertView.getTag();
		}

		Map<String, String> listItemMap = m_MapItems.get(position);
		if(0 == m_nViewType)
		{
			String username = listItemMap.get("username");
			String name = listItemMap.get("name");
			String projectname = listItemMap.get("projectname");
			String schoolname = listItemMap.get("schoolname");
			String classname = listItemMap.get("classname");
			String workpath = listItemMap.get("workpath");
			String softedition = listItemMap.get("softedition");
			String blank = listItemMap.get("blank");
			String clean = listItemMap.get("clean");
			String loginout = listItemMap.get("loginout");

			// The first present key wins, so a map holding both "name" and "clean" is drawn as a
			// name row. Maps with none of these keys keep whatever state the recycled view had.
			if(loginout!=null) {
				OnLoginoutItem(listItemView);
			}else if(blank!=null){
				OnBlankItem(listItemView);				
			} else if (username != null) {
				OnSetCommonItem(listItemView, "用户名", username);
			} else if(name != null) {
				OnSetCommonItem(listItemView, "姓名", name);
			} else if(schoolname != null) {
				OnSetCommonItem(listItemView, "学校", schoolname);
			} else if(classname != null) {
				OnSetCommonItem(listItemView, "班级", classname);
			} else if(softedition != null) {
				OnSetCommonItem(listItemView, "无限宝版本", softedition);
			} else if(projectname != null) {
				OnSetCommonItem(listItemView, "我的机构", projectname);
			} else if(clean != null) {
				OnCleanItem(listItemView);				
			} else if(workpath != null) {
				OnSetCommonItem(listItemView, "工作目录", workpath);
			}
		}
		else
		{
			String agencyname1 = listItemMap.get("agencyname1");

			// For the other view type, only row 0 gets the top blank and first line, and only the
			// last row gets the final line. For example, with 3 rows, row 0 shows first and next,
			// row 1 shows next, and row 2 shows final.
			if (position == 0) {
				listItemView.firstblank.setVisibility(View.VISIBLE);
				listItemView.firstline.setVisibility(View.VISIBLE);
			} else {
				listItemView.firstblank.setVisibility(View.GONE);
				listItemView.firstline.setVisibility(View.GONE);
			}

			if(agencyname1!= null)
				listItemView.agencyname1.setText(agencyname1);
			
			if (position != m_MapItems.size() - 1) {
				listItemView.nextline.setVisibility(View.VISIBLE);
				listItemView.finalline.setVisibility(View.GONE);
			} else {
				listItemView.nextline.setVisibility(View.GONE);
				listItemView.finalline.setVisibility(View.VISIBLE);
			}
		}

		adjustSizeForPad(listItemView);

		return convertView;
	}
	
	
	/**
	 * The logout row shows only the logout text, framed by the first line above and the final line
	 * below.
	 */
	private void OnLoginoutItem(ListItemView listItemView){
		listItemView.firstblank.setVisibility(View.GONE);
		listItemView.firstline.setVisibility(View.VISIBLE);
		listItemView.nextline.setVisibility(View.GONE);
		listItemView.finalline.setVisibility(View.VISIBLE);
		
		listItemView.linearout0.setVisibility(View.GONE);
		listItemView.cleancache0.setVisibility(View.GONE);
		listItemView.loginout0.setVisibility(View.VISIBLE);
		listItemView.usertitle0.setVisibility(View.GONE);
		listItemView.userinfo0.setVisibility(View.GONE);
		listItemView.agencyinfo0.setVisibility(View.GONE);
		
	}
	

	/**
	 * The clean row shows only the clean-cache text, with the same framing as the logout row.
	 */
	private void OnCleanItem(ListItemView listItemView){

		listItemView.firstblank.setVisibility(View.GONE);
		listItemView.firstline.setVisibility(View.VISIBLE);
		listItemView.nextline.setVisibility(View.GONE);
		listItemView.finalline.setVisibility(View.VISIBLE);

		listItemView.linearout0.setVisibility(View.GONE);
		listItemView.cleancache0.setVisibility(View.VISIBLE);
		listItemView.loginout0.setVisibility(View.GONE);
		listItemView.usertitle0.setVisibility(View.GONE);
		listItemView.userinfo0.setVisibility(View.GONE);
		listItemView.agencyinfo0.setVisibility(View.GONE);
		
	}
	/**
	 * The blank row is a spacer: only the linear layout is visible and all four divider lines are
	 * hidden.
	 */
	private void OnBlankItem(ListItemView listItemView){
		listItemView.firstblank.setVisibility(View.GONE);
		listItemView.firstline.setVisibility(View.GONE);
		listItemView.nextline.setVisibility(View.GONE);
		listItemView.finalline.setVisibility(View.GONE);
		
		listItemView.linearout0.setVisibility(View.VISIBLE);
		listItemView.cleancache0.setVisibility(View.GONE);
		listItemView.loginout0.setVisibility(View.GONE);
		listItemView.usertitle0.setVisibility(View.GONE);
		listItemView.userinfo0.setVisibility(View.GONE);
		listItemView.agencyinfo0.setVisibility(View.GONE);
		
	}
	

	/**
	 * The title chooses the divider pattern. The username title opens a group with a blank, a
	 * first line and a next line. The version title closes it with only the final line. Every
	 * other title gets only the next line. The title and value texts are then shown.
	 */
	private void OnSetCommonItem(ListItemView listItemView, String title, String content){
		// A compareTo result of 0 means the strings are equal.
		if (title.compareTo("用户名") == 0) {
			listItemView.firstline.setVisibility(View.VISIBLE);
			listItemView.firstblank.setVisibility(View.VISIBLE);
			listItemView.nextline.setVisibility(View.VISIBLE);
			listItemView.finalline.setVisibility(View.GONE);
		} else if (title.compareTo("无限宝版本") == 0) {
			listItemView.firstline.setVisibility(View.GONE);
			listItemView.firstblank.setVisibility(View.GONE);
			listItemView.nextline.setVisibility(View.GONE);
			listItemView.finalline.setVisibility(View.VISIBLE);
		}  else {
			listItemView.firstblank.setVisibility(View.GONE);
			listItemView.firstline.setVisibility(View.GONE);
			listItemView.nextline.setVisibility(View.VISIBLE);
			listItemView.finalline.setVisibility(View.GONE);
		}

		listItemView.linearout0.setVisibility(View.GONE);
 	 	listItemView.cleancache0.setVisibility(View.GONE);
 	 	listItemView.loginout0.setVisibility(View.GONE);
 	 	listItemView.usertitle0.setVisibility(View.VISIBLE);
 	 	listItemView.userinfo0.setVisibility(View.VISIBLE);
 	 	listItemView.agencyinfo0.setVisibility(View.GONE);

 	 	listItemView.usertitle0.setText(title);
 	 	listItemView.userinfo0.setText(content);
		
	}
	/**
	 * Lets the controller trigger a refresh after it binds the list.
	 */
	public void onNotifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	/**
	 * On pad devices this sets the title and value text to 17, which setTextSize(float) reads as
	 * sp. On other devices the layout's size is kept.
	 */
	private void adjustSizeForPad(ListItemView listItemView)
	{
		if(VPUtils.isPadDevice() == false)
			return;
		
		int c_bigTextSize = 17;
		listItemView.usertitle0.setTextSize(c_bigTextSize);
		listItemView.userinfo0.setTextSize(c_bigTextSize);
	}

}
