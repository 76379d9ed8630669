/*
 * Adapter that binds a list of document DB ids to rows, looking up each id's info in the DocManger
 * singleton at bind time. Each redraw therefore shows DocManger's current name, size, status,
 * close button and type icon for that document. Rows are recycled through a ListItemView holder
 * kept in the view tag. Close clicks go to the controller with the row position, then the adapter
 * refreshes itself. isEnabled uses the same status codes and open flags to decide which rows can
 * be tapped.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

class DocOpenFileAdapter extends BaseAdapter {
	/**
	 * Receives close clicks and maps file extensions to doc type strings for the icons.
	 */
	private DocOpenFileController m_docOpenFileMgr = null;
	private LayoutInflater m_listContainer; // 视图容器
	/**
	 * Holds ids, not info objects. The caller's list is kept by reference, so changes the caller
	 * makes appear after a notify.
	 */
	private List<String> m_itemsList;

	public DocOpenFileAdapter(Context context, List<String> m_itemsList, DocOpenFileController m_docOpenFileMgr) {
		m_listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.m_itemsList = m_itemsList;
		this.m_docOpenFileMgr = m_docOpenFileMgr;
	}

	@Override
	public int getCount() {
		return m_itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	/**
	 * Caches child views so a recycled row skips repeated findViewById calls.
	 */
	public final class ListItemView {
		public RelativeLayout doc_content_layout;
		public ImageView doc_type_icon;
		public TextView doc_name;
		public TextView doc_datetimeandsize;
		public TextView doc_status;
		public ImageView doc_close;
		
		public LinearLayout doc_action_layout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView holder = null;
		if (convertView == null) {
			holder = new ListItemView();
			// Teacher-mode styling runs only when a row is first inflated; recycled rows keep it.
			convertView = m_listContainer.inflate(R.layout.doc_openfile_listitem, null);

			holder.doc_content_layout = (RelativeLayout) convertView.findViewById(R.id.contentlayout);
			holder.doc_type_icon = (ImageView) convertView.findViewById(R.id.item_doc_type_icon);
			holder.doc_name = (TextView) convertView.findViewById(R.id.item_doc_name);
			holder.doc_datetimeandsize = (TextView) convertView.findViewById(R.id.item_doc_datetimeandsize);
			holder.doc_status = (TextView) convertView.findViewById(R.id.item_doc_status);
			holder.doc_close = (ImageView) convertView.findViewById(R.id.item_doc_close);
			holder.doc_action_layout = (LinearLayout) convertView.findViewById(R.id.item_doc_action_layout);

			// 如果是teacher版的，就修改下部分样式
			if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
				// 背景
				Drawable bg = iMeetingApp.getInstance().getDrawable(R.drawable.list_item_t_bg);
				// setBackground needs API 16, so older devices get a flat color instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					convertView.setBackground(bg);
				}
				else{
					convertView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_cell_t));
				}
				
				// 字体颜色
				int white = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
				int grey = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);

				int darkGrey = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t);

				((TextView) convertView.findViewById(R.id.item_doc_name)).setTextColor(white);
				((TextView) convertView.findViewById(R.id.item_doc_datetimeandsize)).setTextColor(grey);

				((ImageView) convertView.findViewById(R.id.item_bottom_dottedline)).setBackgroundColor(darkGrey);

			}

			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}

		// The first row gets a 20dp top margin and the others 12dp. Both cases are set explicitly
		// because a recycled view may have held the other position.
		if (position == 0) {
			VPUtils.setViewMarge(holder.doc_content_layout, 0, VPUtils.dip2px(20), 0, 0);
		} else {
			VPUtils.setViewMarge(holder.doc_content_layout, 0, VPUtils.dip2px(12), 0, 0);
		}

		DocManger.DocOpenFileInfo docfileData = DocManger.getInstance().getDocFileInfoByDocDBID(
				m_itemsList.get(position));
		// When the id has no info, the row is returned without being refilled.
		if (docfileData != null) {
			fillListViewByData(holder, docfileData, position);
		}

		return convertView;
	}

	private void fillListViewByData(ListItemView holder, DocManger.DocOpenFileInfo docfileData, final int position) {
		// 文件名和扩展名显示到一起
		String strShowName = docfileData.m_strDocName;
		String strShowExt = docfileData.m_strDocExt;
		// A null name becomes empty and a non-null extension is appended with a dot: name "report"
		// and extension "pdf" give "report.pdf", while a null extension leaves just "report".
		if (strShowName == null) {
			strShowName = "";
		}
		if (strShowExt != null) {
			strShowName += ("." + strShowExt);
		}
		if (strShowName != null) {
			holder.doc_name.setText(strShowName);
		} else {
			holder.doc_name.setText("");
		}

		// 上传时间和文档大小显示到一起
		String datetime = docfileData.m_strDocDateTime;
		// datetime must be non-null. For a value shaped like yyyy-MM-dd HH:mm:ss, phones keep
		// characters 5 to 9 (MM-dd) and pads keep the first 16 characters (yyyy-MM-dd HH:mm).
		if (!VPUtils.isPadDevice()) {
			// 手机端只显示月-日
			if (datetime.length() > 10) {
				datetime = datetime.substring(5, 10);
			}
		} else {
			if (datetime.length() > 16) {
				datetime = datetime.substring(0, 16);
			}
		}

		int dwDocLength = docfileData.m_dwDocLength;
		String strShowLength = "";
		// Unit thresholds use powers of 1024. For example, 512 gives 0.50KB and 1572864 gives
		// 1572864/1024/1024 = 1.50MB. Because the length is an int, the GB branch tops out near
		// 2.00GB.
		if (dwDocLength < 0) {
			strShowLength = String.format("未知", dwDocLength);
		} else if (dwDocLength < 1024 * 1024) {
			strShowLength = String.format("%.2fKB", (float) dwDocLength / 1024);
		} else if (dwDocLength < 1024 * 1024 * 1024) {
			strShowLength = String.format("%.2fMB", (float) dwDocLength / 1024 / 1024);
		} else {
			strShowLength = String.format("%.2fGB", (float) dwDocLength / 1024 / 1024 / 1024);
		}

		String datetimeandlen = String.format("时间：%s  大小：%s", datetime, strShowLength);
		holder.doc_datetimeandsize.setText(datetimeandlen);

		// 文档是否正在打开或正在显示
		boolean openfileing = DocManger.getInstance().isDocOpenFileOpening(docfileData.m_strDocDBID);
		boolean openfiled = DocManger.getInstance().isDocOpenFileOpened(docfileData.m_strDocDBID);

		int status = docfileData.m_dwLastResponse;
		// For status 0 or 3, the label and close button appear only while the document is being
		// opened or shown; otherwise the whole action area is hidden.
		if (status == 0 || status == 3) {
			/** 设置列表文档图标右边显示状态信息 */
			if (openfileing == true || openfiled == true) {
				if (openfileing == true) {
					holder.doc_status.setText("打开中");
				} else if (openfiled == true) {
					holder.doc_status.setText("显示中");
				}

				// 显示正在显示的文档
				holder.doc_action_layout.setVisibility(View.VISIBLE);
				holder.doc_close.setVisibility(View.VISIBLE);
				// The listener captures this bind's position. A recycled view gets a fresh
				// listener on each bind, so the click always refers to the row currently shown.
				holder.doc_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_docOpenFileMgr.onListViewItemCloseButtonClick(position);
						// 刷新列表
						onNotifyDataSetChanged();
					}
				});
			} else {
				// 隐藏正在显示的文档
				holder.doc_action_layout.setVisibility(View.GONE);
				// doc_close keeps its previous visibility here; it is hidden because its parent
				// layout is GONE.
				holder.doc_close.setClickable(false);
			}
		} else if (status == 2 || // 已取消
				status == 4 || // 无法分配转换服务器
				status == 5 || // 文档获取失败
				status == 6) { // 文档转换失败
			// 显示错误信息
			if (status == 2) {
				holder.doc_status.setText("已取消");
			} else if (status == 4) {
				holder.doc_status.setText("无法分配转换服务器");
			} else if (status == 5) {
				holder.doc_status.setText("文档获取失败");
			} else if (status == 6) {
				holder.doc_status.setText("文档转换失败");
			}
			holder.doc_action_layout.setVisibility(View.VISIBLE);
			holder.doc_close.setVisibility(View.GONE);
		} else if (status == 1 || // 等待转换
				status == 8) { // 正在转换
			// 显示转换状态
			if (status == 1) {
				// Waiting and converting rows show the close button with the same
				// close-then-refresh handler.
				holder.doc_status.setText("正在等待转换");
			} else if (status == 8) {
				holder.doc_status.setText("正在转换...");
			}
			holder.doc_action_layout.setVisibility(View.VISIBLE);
			holder.doc_close.setVisibility(View.VISIBLE);
			holder.doc_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_docOpenFileMgr.onListViewItemCloseButtonClick(position);
					// 刷新列表
					onNotifyDataSetChanged();
				}
			});
		} else {
			// 显示未知状态
			holder.doc_action_layout.setVisibility(View.VISIBLE);
			holder.doc_status.setText("未知状态");
			holder.doc_close.setVisibility(View.GONE);
		}

		// getDocTypeByFileExt must return non-null. A type string outside these branches leaves a
		// recycled row's previous icon in place.
		String doctype = m_docOpenFileMgr.getDocTypeByFileExt(docfileData.m_strDocExt);
		if (doctype.equals("DocType_WORD")) {
			Drawable word = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_word);
			holder.doc_type_icon.setImageDrawable(word);
		} else if (doctype.equals("DocType_PPT")) {
			Drawable ppt = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_ppt);
			holder.doc_type_icon.setImageDrawable(ppt);
		} else if (doctype.equals("DocType_EXCEL")) {
			Drawable excel = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_excel);
			holder.doc_type_icon.setImageDrawable(excel);
		} else if (doctype.equals("DocType_PDF")) {
			Drawable pdf = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_pdf);
			holder.doc_type_icon.setImageDrawable(pdf);
		} else if (doctype.equals("DocType_PIC")) {
			Drawable jpg = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_jpg);
			holder.doc_type_icon.setImageDrawable(jpg);
		} else if (doctype.equals("DocType_UND")) {
			Drawable und = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_und);
			holder.doc_type_icon.setImageDrawable(und);
		} else if (doctype.equals("DocType_UNKNOWN")) {
			holder.doc_type_icon.setImageDrawable(null);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows with status 2, 4, 5, 6 or 9 are tappable, and rows with 1, 8 or 3 are not. Status 0
		// is tappable only when the document is neither opening nor shown; for example, status 0
		// while shown returns false.
		DocManger.DocOpenFileInfo curfileData = DocManger.getInstance().getDocFileInfoByDocDBID(
				m_itemsList.get(position));
		if (curfileData != null) {
			int dolfileStatus = curfileData.m_dwLastResponse;
			if (dolfileStatus == 2
					|| dolfileStatus == 4
					|| dolfileStatus == 5
					|| dolfileStatus == 6
					|| dolfileStatus == 9) {
				return true;
			} else if (dolfileStatus == 1
					|| dolfileStatus == 8)
			{
				return false;
			} else if (dolfileStatus == 3)
			{
				return false;
			} else if (dolfileStatus == 0) {
				boolean openfileing = DocManger.getInstance().isDocOpenFileOpening(curfileData.m_strDocDBID);
				boolean openfiled = DocManger.getInstance().isDocOpenFileOpened(curfileData.m_strDocDBID);
				// 文档既未打开也未显示时可点击
				if (openfileing == false && openfiled == false) {
					return true;
				} else if (openfiled == true || openfiled == true) {
					return false;
				}
			}
		}

		// Reached when the id has no info, the status is not listed, or a status 0 document is
		// opening but not shown.
		return false;
	}

	/**
	 * Public refresh used by the close listeners. The redraw rebinds every visible row from
	 * DocManger's current state.
	 */
	public void onNotifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
