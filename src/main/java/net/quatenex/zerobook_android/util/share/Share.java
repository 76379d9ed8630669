/*
 * Lets a screen share a ShareEntity through ShareSDK platforms from one of three panels. show
 * stores the context and entity. It then opens either a bottom panel built in code (types 0 and 1)
 * or a centered panel inflated from a layout (type 2). Each platform cell or button carries an id
 * that onClick turns into a platform name for toShare. toShare either tells the user to install
 * the app, or sends getShareParams, closes the panels and shows a progress dialog. The single
 * listener closes that progress dialog and reports success, failure or cancel with a toast.
 */
package net.quatenex.zerobook_android.util.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.ShareEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;

/**
 * Builds and shows the share panels and starts the ShareSDK call. The dialogs, the listener and
 * the progress dialog are built on first use and reused on later show calls; the bottom panel is
 * rebuilt when the share type changes.
 */
public class Share implements View.OnClickListener{

    private static final String TAG = "Share";

    private ShareDialog shareDialog;
    /**
     * This is the type the current shareDialog was built for; it only matters while shareDialog is
     * non-null.
     */
    private int shareDialogType;
    private CenterDialog centerDialog;
    /**
     * Set only when centerDialog is built, then reused on every type-2 show to refresh the invite
     * text.
     */
    private TextView codeView;
    private String code; //邀请码
    private ToastDialog toastDialog;
    /**
     * Context of the most recent show call; toShare uses it for the install-hint toasts and for a
     * late-built progress dialog.
     */
    private Context context;

    private ShareEntity entity;
    /**
     * Built once and attached to every platform just before it shares.
     */
    private PlatformActionListener shareListener;
    public void show(Context context, ShareEntity entity) {
        show(context, entity, 0);
    }

    /**
     * 会议底部分享
     * @param context
     * @param entity
     */
    public void showMeet(Context context, ShareEntity entity) {
        show(context, entity,1);
    }

    /**
     * 开始授课分享
     * @param context
     * @param entity
     * @param code 邀请码
     */
    public void showMeet(Context context, ShareEntity entity, String code) {
        // code must be stored before show runs, because show reads it to write the invite label.
        this.code = code;
        show(context, entity,2);
    }

    /**
     *
     * @param context
     * @param entity
     * @param type 0 机构 1 会议 2 开始授课居中分享
     */
    public void show(Context context, ShareEntity entity, int type) {
        // Both fields are overwritten on every call, so getShareParams and toShare use the entity
        // and context of the latest show.
        this.context = context;
        this.entity = entity;

        // The progress dialog keeps the context of the call that first created it.
        if (toastDialog == null) {
            toastDialog = new ToastDialog(context, "正在进行后台操作...");
        }

        if (shareListener == null) {
            // Inside this listener, context means the parameter of the call that built it, not the
            // field. Its toasts therefore keep using the first call's context even after later
            // show calls pass another one.
            shareListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (toastDialog != null && toastDialog.isShowing()) {
                        toastDialog.dismiss();
                    }
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    if (toastDialog != null && toastDialog.isShowing()) {
                        toastDialog.dismiss();
                    }
                    Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    if (toastDialog != null && toastDialog.isShowing()) {
                        toastDialog.dismiss();
                    }
                    Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
                }
            };
        }

        // Types 0 and 1 share one shareDialog, rebuilt whenever the type differs from the one it
        // was built for. The invite code is written into centerDialog on every call.
        if (type == 0) { //机构分享
            if (shareDialog == null || shareDialogType != type) {
                View view = createLayout(context, type);
                shareDialog = new ShareDialog(context, view);
                shareDialogType = type;
            }
            shareDialog.show();
        } else if (type == 1) { // 会议底部分享
            if (shareDialog == null || shareDialogType != type) {
                View view = createLayout(context, type);
                shareDialog = new ShareDialog(context, view);
                shareDialogType = type;
            }
            shareDialog.show();
        } else if (type == 2) { // 开始授课居中分享
            // The centered panel is built once. Its three platform buttons route through onClick,
            // and CenterDialog wires its own cancel child.
            if (centerDialog == null){
                View view = LayoutInflater.from(context).inflate(R.layout.zb_share_meet_center, null, false);
                codeView = (TextView)view.findViewById(R.id.share_code);
                view.findViewById(R.id.share_to_qq).setOnClickListener(this);
                view.findViewById(R.id.share_to_wechat).setOnClickListener(this);
                view.findViewById(R.id.share_to_dingding).setOnClickListener(this);
                centerDialog = new CenterDialog(context,view);
            }
            // Runs on every call, so the code from the latest three-argument showMeet replaces the
            // previous one after the invite label.
            codeView.setText("邀请码：" + code);

            centerDialog.show();
        }
    }

    /**
     * Full-screen column: a weighted empty strip on top fills the space above the panel and
     * dismisses it when tapped.
     */
    private View createLayout(Context context,int type) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView dismiss = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 next to a panel that wraps its content gives this strip all the leftover
        // height, which pushes the panel to the bottom.
        lp.weight = 1;
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container.addView(dismiss, lp);

        // The panel stacks, in order, a 40dp title, a 1dp divider, the row of platform cells and a
        // 50dp cancel button.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        container.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText("分享");
        title.setTextColor(0xff333333);
        title.setTextSize(14);
        title.setBackgroundColor(0xffffffff);
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(40, context)));
        View view = new View(context);
        view.setBackgroundColor(0xffeeeeee);
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(1, context)));

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setBackgroundColor(0xffF9F9F9);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Type 1 has one cell fewer, so 20dp side padding narrows its row; type 0 uses no padding.
        if(type == 0){ //机构分享
            layout2.setPadding(0, 0, 0, 0);
        }else if(type == 1){ // 会议分享
            layout2.setPadding(UIUtil.dip2px(20), 0, UIUtil.dip2px(20), 0);
        }
        layout.addView(layout2, lp);


        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every cell gets weight 1 in a MATCH_PARENT row, so the cells share the width equally.
        // Type 0 has four (Moments, Wechat, QQ, Dingding); type 1 has three (Wechat, QQ,
        // Dingding).
        lp.weight = 1;

        if (type == 0) {
            LinearLayout cell = createCell(context, R.drawable.ssdk_oks_classic_wechatmoments, R.id.share_to_wechat_moments);
            layout2.addView(cell, lp);
        }
        LinearLayout cell = createCell(context, R.drawable.ssdk_oks_classic_wechat, R.id.share_to_wechat);
        layout2.addView(cell, lp);
        cell = createCell(context, R.drawable.ssdk_oks_classic_qq, R.id.share_to_qq);
        layout2.addView(cell, lp);
        if(type == 0){
            cell = createCell(context, R.drawable.ssdk_oks_classic_dingding, R.id.share_to_dingding);
            layout2.addView(cell, lp);
        }
        if(type == 1){
            cell = createCell(context, R.drawable.ssdk_oks_classic_dingding, R.id.share_to_dingding);
            layout2.addView(cell, lp);
        }


        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(0xff333333);
        cancel.setBackgroundColor(0xffffffff);
        cancel.setTextSize(17);
        cancel.setGravity(Gravity.CENTER);
        layout.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                dip2px(50, context)));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return container;
    }

    private LinearLayout createCell(Context context, int openTypeShareLogo, int id) {
        LinearLayout layout = new LinearLayout(context);
        // onClick switches on this id to pick the platform, so it must match one of its case
        // labels.
        layout.setId(id);
        layout.setOnClickListener(this);
        ImageView view = new ImageView(context);
        view.setImageResource(openTypeShareLogo);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 20dp top and bottom padding around a 60dp square icon makes each cell about 100dp tall.
        layout.setPadding(0, dip2px(20, context), 0, dip2px(20, context));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(60, context),
                dip2px(60, context));
        layout.setGravity(Gravity.CENTER);
        layout.addView(view,lp);
        return layout;
    }

    /**
     * Closes whichever panel is showing and does nothing when neither has been built.
     */
    public void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        if(centerDialog != null && centerDialog.isShowing()){
            centerDialog.dismiss();
        }
    }

    public void dismissToast() {
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
    }

    /**
     * Reads the entity from the latest show call, so show must have run first. Every share is sent
     * as a web page, whatever the entity contains.
     */
    public Platform.ShareParams getShareParams() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(entity.getTitle());              // 设置分享标题
        sp.setTitleUrl(entity.getTitleUrl());
        sp.setText(entity.getText());     // 设置分享文本
        sp.setImageUrl(entity.getImageUrl());    // 设置分享网络图片
        sp.setUrl(entity.getUrl());                // 设置网友点击后进入指定网址
        sp.setComment(entity.getComment());         // 设置自定义评论内容
        sp.setSite(entity.getSite());             // 设置分享来源名称
        sp.setSiteUrl(entity.getSiteUrl());             // 设置分享来源地址
        sp.setShareType(Platform.SHARE_WEBPAGE);             // 设置分享类型
        return sp;
    }

    public void toShare(String name) {
        Platform sina = ShareSDK.getPlatform(name);
        // When isClientValid reports that the platform's app can't take the share, the progress
        // dialog is closed and nothing is shared. Each of the five known platform names gets its
        // own install hint; any other name gets none.
        if (!sina.isClientValid()) {
            if (toastDialog != null && toastDialog.isShowing()) {
                toastDialog.dismiss();
            }
            if (name.equals(QQ.NAME)) {
                Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            } else if (name.equals(QZone.NAME)) {
                Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
            } else if (name.equals(Wechat.NAME)) {
                Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            } else if (name.equals(WechatMoments.NAME)) {
                Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
            } else if (name.equals(Dingding.NAME)) {
                Toast.makeText(context, "请安装钉钉客户端", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // The listener must be attached before share so that its callbacks close the progress
        // dialog and toast the result.
        sina.setPlatformActionListener(shareListener);
        sina.share(getShareParams());
        // The panels close once the share is handed off. The progress dialog shown next stays open
        // until the listener or dismissToast closes it.
        dismiss();

        // Only reached without a prior show, because show otherwise creates the dialog.
        if (toastDialog == null) {
            toastDialog = new ToastDialog(context, "正在进行后台操作...");
        }

        toastDialog.show();
    }

    public static int dip2px(int dp, Context c) {
        float density = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2.75, 1dp gives 3.25
        // → 3 and 40dp gives 110.5 → 110.
        return (int)(dp * density + 0.5F);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Maps each platform cell or button id to a platform name; any other id is ignored.
        switch (viewId){
            case R.id.share_to_dingding:
                toShare(Dingding.NAME);
                break;
            case R.id.share_to_qq:
                toShare(QQ.NAME);
                break;
            case R.id.share_to_qzone:
                toShare(QZone.NAME);
                break;
            case R.id.share_to_wechat:
                toShare(Wechat.NAME);
                break;
            case R.id.share_to_wechat_moments:
                toShare(WechatMoments.NAME);
                break;
            default:break;
        }
    }
}
