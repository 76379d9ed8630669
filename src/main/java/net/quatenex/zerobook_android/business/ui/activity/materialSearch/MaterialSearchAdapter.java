/*
 * Binds each MaterialBean from the search results to a row, and opens the file detail page when a
 * row's clickable child is tapped. convert fills the course name, icon, name, extension, size,
 * uploader and date, plus a downloaded badge. It also registers the child view whose taps reach
 * the constructor's listener, which looks the item up by adapter position and passes its id as
 * fileId.
 */
package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.MaterialBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class MaterialSearchAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    public MaterialSearchAdapter(int layoutResId) {
        super(layoutResId);

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Example: an item with id 42 adds "fileId=42" to the detail page address.
                String fileId = String.valueOf(mData.get(position).getId());
                //文件详情
                NavEntity navBean = NavUtil.getNavBean("/center/userFileDetail.htm");
                String nextPage = UrlUtil.addParams(ZerobookUtil.getPage("/center/userFileDetail.htm"), "fileId=" + fileId);
                PageUtil.startActivity(view.getContext(), navBean, nextPage);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialBean item) {
        //课程名称
        helper.setText(R.id.item_search_material_course_name, item.getCourseName());
        //资料图标
        helper.setImageResource(R.id.item_search_material_icon, getMaterialIcon(item));
        //资料名称
        helper.setText(R.id.item_search_material_name, item.getFileName());
        //资料类型--后缀
        helper.setText(R.id.item_search_material_type, "." + item.getFileExt());
        //资料大小
        helper.setText(R.id.item_search_material_size, item.getFileSize4Str());
        //上传者
        if (TextUtils.isEmpty(item.getAuthorName())) {//无数据
            // TextUtils.isEmpty also covers a null author name.
            helper.setText(R.id.item_search_material_author, "佚名");
        } else {
            helper.setText(R.id.item_search_material_author, item.getAuthorName());
        }
        //上传时间
        helper.setText(R.id.item_search_material_date, FormatUtil.longToDate("MM-dd", Long.valueOf(item.getCreateTime())));

        //已下载
        String filePath = "/courseFile/" + AppTempData.getInstance().getUserId() +
                "/" + item.getFileName() + "_" + item.getId() + "." + item.getFileExt();
        // setGone shows the badge when that file exists and sets it GONE otherwise.
        helper.setGone(R.id.item_search_material_has_download, FileUtil.isExists(filePath));
        // Taps on this child go to the item-child listener set in the constructor.
        helper.addOnClickListener(R.id.item_search_search_material);
    }

    /**
     * 获取对应图标
     */
    private @DrawableRes
    int getMaterialIcon(MaterialBean materialBean) {
        // The switch cases match exact lowercase text, so "DOC" falls to default. Default tests
        // the extension with contains against the DataUtil strings for video, image and archive,
        // in that order, and the first match wins. Since contains is a substring test, an
        // extension matches wherever it appears in those strings.
        String type = materialBean.getFileExt();
        switch (type) {
            case "doc":
            case "docx":
                return R.drawable.zb_icon_material_word;
            case "ppt":
            case "pptx":
                return R.drawable.zb_icon_material_ppt;
            case "xls":
            case "xlsx":
                return R.drawable.zb_icon_material_excel;
            case "pdf":
                return R.drawable.zb_icon_material_pdf;
            default:
                String videoStr = DataUtil.getData("video");
                String imgStr = DataUtil.getData("img");
                String rarStr = DataUtil.getData("rar");
                if (videoStr.contains(materialBean.getFileExt())) {
                    return R.drawable.zb_icon_material_video;
                } else if (imgStr.contains(materialBean.getFileExt())) {
                    return R.drawable.zb_icon_material_img;
                } else if (rarStr.contains(materialBean.getFileExt())) {
                    return R.drawable.zb_icon_material_rar;
                } else {
                    return R.drawable.zb_icon_material_other;
                }
        }
    }
}
