/*
 * Draws each material file as a list row and opens the file's detail web page on tap. Rows are
 * grouped by course by comparing each item's course id with its neighbours in mList: only the
 * first row of a run shows the course name, and a divider appears only between rows of the same
 * course. The icon comes from the file extension, with a fallback to the video, image and archive
 * extension lists that MaterialPresenter stores in DataUtil after each load. Each row also shows a
 * readable size, the author, the date and whether a downloaded copy exists locally.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.material;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 个人资料adapter
 */
public class MaterialAdapter extends ListAdapter<MaterialEntity.DataBean.CourseFilesBean> {
  @Override public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    // The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_personal_material, parent, false);

    return new MaterialViewHolder(v);
  }

  @Override public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
    // A new listener is set on every bind, so a recycled row always opens the item at its current
    // position. For id 42 the user file detail page URL gets "fileId=42" added.
    holder.itemView.findViewById(R.id.item_material).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String fileId=String.valueOf(mList.get(position).getId());

        NavEntity navBean = NavUtil.getNavBean("/center/userFileDetail.htm");
        String url = ZerobookUtil.getPage("/center/userFileDetail.htm");
        url = UrlUtil.addParams(url, "fileId=" + fileId);
        PageUtil.startActivity(v.getContext(),navBean,url);
      }
    });
    ((MaterialViewHolder) holder).setData(mList.get(position),position);
  }

  /**
   * Holds the row's views, looked up once when the row is created, and the item last bound to it.
   */
  class MaterialViewHolder extends RecyclerView.ViewHolder {
    TextView mCourseName;
    ImageView mIcon;
    ImageView mIconHasDownload;
    TextView mName;
    TextView mType;
    TextView mSize;
    TextView mAuthor;
    TextView mDate;
    View mLine;
     private MaterialEntity.DataBean.CourseFilesBean data;
    public MaterialViewHolder(View itemView) {
      super(itemView);
      mCourseName = itemView.findViewById(R.id.item_material_course_name);
      mIcon = itemView.findViewById(R.id.item_material_icon);
      mIconHasDownload=itemView.findViewById(R.id.item_material_has_download);
      mName = itemView.findViewById(R.id.item_material_name);
      mType = itemView.findViewById(R.id.item_material_type);
      mSize = itemView.findViewById(R.id.item_material_size);
      mAuthor = itemView.findViewById(R.id.item_material_author);
      mDate = itemView.findViewById(R.id.item_material_date);
      mLine=itemView.findViewById(R.id.item_material_line);
    }

    public void setData(MaterialEntity.DataBean.CourseFilesBean data, int position) {
      this.data=data;
      // The first row always shows the course name, and later rows hide it when the row above has
      // the same course id. With course ids 7, 7, 9 the name appears on rows 0 and 2.
      if (position - 1 >= 0) {
        if (data.getCourseId() == mList.get(position - 1).getCourseId()) {
          mCourseName.setVisibility(View.GONE);
        } else {
          mCourseName.setVisibility(View.VISIBLE);
          mCourseName.setText(data.getCourseName());
        }
      } else {
        mCourseName.setVisibility(View.VISIBLE);
        mCourseName.setText(data.getCourseName());
      }

      // The divider shows only when the next row belongs to the same course. With course ids 7, 7,
      // 9 only row 0 gets a line, and the last row never does.
      if (position + 1 <= mList.size() - 1) {
        if (data.getCourseId() == mList.get(position + 1).getCourseId()) {
          mLine.setVisibility(View.VISIBLE);
        } else {
          mLine.setVisibility(View.GONE);
        }
      } else {
        mLine.setVisibility(View.GONE);
      }

      // Matching is exact and case-sensitive, so "PDF" or any extension not listed keeps type -1
      // and reaches the default branch.
      int type = -1;//0:PDF 1-2:Excel 3-4:PPT 5-6:Word -1:其他
      switch (data.getFileExt()) {
        case "pdf":
          type = 0;
          break;
        case "xls":
          type = 1;
          break;
        case "xlsx":
          type = 2;
          break;
        case "ppt":
          type = 3;
          break;
        case "pptx":
          type = 4;
          break;
        case "doc":
          type = 5;
          break;
        case "docx":
          type = 6;
          break;
      }

      switch (type) {
        case 0:
          mIcon.setImageResource(R.drawable.zb_icon_material_pdf);
          break;
        case 1:
        case 2:
          mIcon.setImageResource(R.drawable.zb_icon_material_excel);
          break;
        case 3:
        case 4:
          mIcon.setImageResource(R.drawable.zb_icon_material_ppt);
          break;
        case 5:
        case 6:
          mIcon.setImageResource(R.drawable.zb_icon_material_word);
          break;
        default:
          // These strings are the lists saved by MaterialPresenter. contains is a substring test,
          // so "mp4" matches if it appears anywhere in the video string. The lists are checked in
          // the order video, image, archive.
          String video = DataUtil.getData("video");
          String img = DataUtil.getData("img");
          String rar = DataUtil.getData("rar");

          if (video.contains(data.getFileExt())){
            mIcon.setImageResource(R.drawable.zb_icon_material_video);
          }else if (img.contains(data.getFileExt())){
            mIcon.setImageResource(R.drawable.zb_icon_material_img);
          } else if (rar.contains(data.getFileExt())){
            mIcon.setImageResource(R.drawable.zb_icon_material_rar);
          }else {
            mIcon.setImageResource(R.drawable.zb_icon_material_other);
          }

          break;
      }

      mName.setText(data.getFileName());
      // The extension is shown with a leading dot, for example ".docx".
      mType.setText("."+data.getFileExt());

      // The unit is chosen from integer-divided counts, but the shown value keeps its fraction.
      // 1,572,864 bytes gives kSize 1536 and mSize 1, shown as "1.50MB".
      long size = data.getFileSize();
      long kSize = size / 1024;
      long mSize = kSize / 1024;
      long G = mSize / 1024;
      String s = "";
      if (G > 0) {
        s = FormatUtil.FormatFloat(size / 1024f / 1024f / 1024f, "#0.00") + "G";
      } else if (mSize > 0) {
        s = FormatUtil.FormatFloat(size / 1024f / 1024f, "#0.00") + "MB";
      } else if (kSize > 0) {
        s = FormatUtil.FormatFloat(size / 1024f, "#0.00") + "KB";
      } else {
        s = FormatUtil.FormatFloat(size, "#0.00") + "byte";
      }

      this.mSize.setText(s);

      // A null or empty author name shows the placeholder name instead.
      if (TextUtils.isEmpty(data.getAuthorName())) {
        mAuthor.setText("佚名");
      } else {
        mAuthor.setText(data.getAuthorName());
      }

      // Only the month and day of the creation time are shown.
      mDate.setText(FormatUtil.longToDate("MM-dd", data.getCreateTime()));

      boolean isHasDownload=FileUtil.isExists("/courseFile/"+AppTempData.getInstance().getUserId()+"/"+data.getFileName() + "_"+ data.getId() + "." +data.getFileExt());
      mIconHasDownload.setVisibility(isHasDownload?View.VISIBLE:View.GONE);
    }
  }
}
