/*
 * Renders collected posts as rows showing a title and a reply count, and opens the post detail
 * page on tap. bindView stores each row's position as its tag, and onClick reads it back to find
 * the item in mList.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.collect;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.PersonalCollectEntity;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class ThemeAdapter extends ListAdapter<PersonalCollectEntity.DataBean.UserCollectsBean> implements View.OnClickListener{

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_personal_collect_theme, parent, false);
        // The adapter becomes the click listener once per created row view, not on each bind.
        inflate.setOnClickListener(this);
        return new ThemeViewHolder(inflate);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ((ThemeViewHolder)holder).setData(mList.get(position));
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {

        private TextView mThemeName;
        private TextView mReplyNumber;
        private TextView mGroupName;

        public ThemeViewHolder (View view) {
            super(view);
            mThemeName = view.findViewById(R.id.theme_name);
            mReplyNumber = view.findViewById(R.id.theme_number);
            mGroupName = view.findViewById(R.id.theme_group_name);
        }

        public void setData(PersonalCollectEntity.DataBean.UserCollectsBean myThemeBean){
            String themeName = myThemeBean.getThemeName();
            String shortIntro = myThemeBean.getShortIntro();
            // The title falls back in order: theme name, then short intro, then the fixed text
            // "【图片】" when both are null or empty.
            if( !TextUtils.isEmpty(themeName) ){
                mThemeName.setText(themeName);
            }else if( !TextUtils.isEmpty(shortIntro) ){
                mThemeName.setText(shortIntro);
            }else{
                mThemeName.setText("【图片】");
            }
            int themeReplyNum = myThemeBean.getThemeReplyNum();
            // Appending "" turns the count into text. Passing the int to setText directly would
            // make TextView treat it as a string resource id.
            mReplyNumber.setText(themeReplyNum + "");
        }
    }


    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        PersonalCollectEntity.DataBean.UserCollectsBean userCollectsBean = mList.get(position);
        // The post is identified by themeId, not by the collect id, in the detail URL.
        String codeStr = String.valueOf(userCollectsBean.getThemeId());
        NavEntity navEntity = NavUtil.getNavBean("/theme/themeDetail.htm");
        String url = UrlUtil.addParams(ZerobookUtil.getPage("/theme/themeDetail.htm"), "themeId=" + codeStr);
        PageUtil.startActivity(v.getContext(), navEntity, url);
    }
}
