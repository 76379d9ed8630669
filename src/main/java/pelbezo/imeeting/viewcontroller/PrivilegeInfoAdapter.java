/*
 * Binds the PrivilegeInfoItem list to list rows, and one inflated layout serves both spacer rows
 * and toggle rows. getView sets each switch from the item's stored value via getPrivilege. A user
 * tap on the switch calls setShownPrivilege on that item, which either saves at once or leaves the
 * save to the activity's exit pass. The list is the caller's own instance held by reference, so
 * getCount follows its current size.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

import pelbezo.imeeting.R;

/* 权限管理列表数据加载*/
class PrivilegeInfoAdapter extends BaseAdapter {
  // item 控件集合
  public final class ListItemView
  {
  	/**
  	 * Cached child views of one row. They are stored as the row's tag so recycled rows skip the
  	 * findViewById lookups.
  	 */
  	LinearLayout firstblank;
  	RelativeLayout privilege_item;
  	TextView privilegeName;
  	ToggleButton btnSwitch;
  };
  private LayoutInflater				m_listContainer;
  private List<PrivilegeInfoItem>		m_ItemsList;

  public PrivilegeInfoAdapter(Context context, List<PrivilegeInfoItem> ItemsList) {
    m_listContainer = LayoutInflater.from(context);
    m_ItemsList = ItemsList;
  }

  @Override
  public int getCount() {
    return m_ItemsList.size();
  }

  @Override
  public Object getItem(int position) {
    return m_ItemsList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /* 通过此方法添加并设置列表项要显示的内容 */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItemView listItemView = null;
    if (convertView == null) {
      listItemView = new ListItemView();
      // 获取listitem布局文件的视图
      convertView = m_listContainer.inflate(R.layout.privilegeinfo_listitem, null);

      listItemView.firstblank = (LinearLayout) convertView.findViewById(R.id.first_blank);
      listItemView.privilege_item = (RelativeLayout) convertView.findViewById(R.id.privilege_item);
      listItemView.privilegeName = (TextView) convertView.findViewById(R.id.privilegeText);
      listItemView.btnSwitch = (ToggleButton)convertView.findViewById(R.id.vp_btn_switch);
      convertView.setTag(listItemView); // 设置控件集到convertView
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    
    final PrivilegeInfoItem infoItem = (PrivilegeInfoItem) getItem(position);   
    // For a spacer row every other widget is hidden explicitly, because a recycled view may still
    // show a previous toggle row.
    if(infoItem.m_nType == 0){	//添加权限条目中空白处(占位符)
    	
      listItemView.firstblank.setVisibility(View.VISIBLE);
      listItemView.privilege_item.setVisibility(View.GONE);
      listItemView.privilegeName.setVisibility(View.GONE);
      listItemView.btnSwitch.setVisibility(View.GONE);
    	
    }else{
	    // 开关状态
	    boolean bCheckd = infoItem.getPrivilege();

	    // The switch shows the stored value from getPrivilege, not the item's m_bShownPrivilege.
	    if(bCheckd){
	    	//选中
	    	listItemView.btnSwitch.setChecked(true);
	    }else
	    {
	    	listItemView.btnSwitch.setChecked(false);
	    }
      
	    listItemView.firstblank.setVisibility(View.GONE);
      listItemView.privilege_item.setVisibility(View.VISIBLE);
      listItemView.privilegeName.setVisibility(View.VISIBLE);
      listItemView.privilegeName.setText(infoItem.m_strPrivilegeName);
	    listItemView.btnSwitch.setVisibility(View.VISIBLE);
    }
    
    //权限状态监听
    listItemView.btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// The setChecked calls above run before this listener replaces the old one. On a
			// recycled row the old listener, bound to a different item, still fires; the pressed
			// check drops those programmatic changes.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//过滤任何的非人为操作状态改变
    		if(!buttonView.isPressed())
    			return;
    		
    		if(isChecked)
    			infoItem.setShownPrivilege(true);
    		else
    			infoItem.setShownPrivilege(false);		
			}
		});

    return convertView;
  }
  
  /**
   * Plain pass-through to notifyDataSetChanged. The activity calls it after binding and on every
   * row click.
   */
  public void onNotifyDataSetChanged() {
    super.notifyDataSetChanged();
  }
}
