/*
 * Concrete page that shows a web page inside a pull-to-refresh view, with an optional header and
 * an optional reply bar at the bottom, each chosen by a bit of navType. createHeader and
 * createBody build the views in that order, and the body loads the page and wires title updates
 * and sharing into the header. The page drives the reply bar through replyTheme and
 * hideReplyInput, and reply text goes back to it by running a named JavaScript function in the web
 * view. The emoji button's tag holds the bar's mode: 1 shows the emoji icon with the panel hidden,
 * and 2 shows the keyboard icon with the panel visible. Every path that hides the panel resets the
 * tag to 1. Lifecycle methods run page hooks, refresh the page on return and tear the web view
 * down.
 */
package net.quatenex.zerobook_android.view.contentView;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quatenex.zerobook.common.component.emoji.EmojiView;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.RewardChargeActivity;
import net.quatenex.zerobook_android.business.model.ShareModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.share.ShareUtil;
import net.quatenex.zerobook_android.view.header.WebHeaderView;
import net.quatenex.zerobook_android.view.webview.OnTitleChangeListener;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

import org.json.JSONObject;

/**
 * @description: 网站页面
 */

public class WebContentView extends BaseContentView {

    private ImageButton emojiButton;
    private EditText replyEt;
    private Button sendBtn;
    private EmojiView emojiView;


    public WebContentView(Context context) {
        super(context);
    }

    public WebContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void createHeader() {
        // navType is a bit set; when the Header bit is absent the AND gives 0, no header is made,
        // and headerView stays null for createBody to check.
        if ((navType & NavTypeOption.Header.getValue()) <= 0) {
            return;
        }
        headerView = new WebHeaderView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight + statusHeight);
        headerView.setLayoutParams(layoutParams);
        addView(headerView);

        headerView.setUrl(this.url);
        headerView.setNavType(this.navType);
        headerView.setNavStyle(this.navStyle);
        headerView.setNavTitle(navTitle);
        // initUI runs only after url, nav type, style and title are set, so it can read them.
        headerView.initUI();
    }

    @Override
    protected void createBody() {
        //刷新组件
        RefreshView refreshView = new RefreshView(getContext());
        refreshView.setBackgroundResource(android.R.color.white);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a header, a top margin pushes the refresh view below it. Without one, this layout's
        // own top padding reserves the status bar, except for a RewardChargeActivity on a pad
        // layout, which gets no padding.
        if (headerView != null) {
            layoutParams.setMargins(0, headerHeight + statusHeight, 0, 0);
        } else if (getContext() instanceof RewardChargeActivity && getResources().getBoolean(R.bool.zb_is_pad)) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(0, statusHeight, 0, 0);
        }
        refreshView.setLayoutParams(layoutParams);
        addView(refreshView);
        if (headerView != null) {
            // The header was added first, so it is brought forward to draw above the full-size
            // refresh view.
            bringChildToFront(headerView);
        }

        //webview
        webView = new ZerobookWebView(activity, null);
        webView.setContentView(this);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams1);
        webView.initRefreshViewEvent(refreshView);
        if ((navType & NavTypeOption.CanReload.getValue()) > 0) {
            webView.canToDown = true;
        }
        refreshView.addView(webView, layoutParams1);
        // A null url leaves the web view empty; otherwise ZerobookUtil.getPage builds the address
        // that is loaded.
        if (url != null) {
            webView.loadUrl(ZerobookUtil.getPage(url));
        }

        //是否需要回复主题
        if ((navType & NavTypeOption.ReplyTheme.getValue()) > 0) {
            // The footer is added after the refresh view, so it draws over the bottom of the page.
            createReplyTheme();
        }

        // Without a header there is nowhere to show titles or a share button, so title and share
        // wiring is skipped.
        if ((navType & NavTypeOption.Header.getValue()) <= 0) {
            return;
        }

        //定义Title的回调，控制标题的改变
        webView.setOnTitleChangeListener(new OnTitleChangeListener() {
            @Override
            public void onChangeTitle(String title) {
                // Empty titles are ignored, so the header keeps its current text.
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                if (WebContentView.this.headerView != null) {
                    WebContentView.this.headerView.setTitle(title);
                }
            }
        });
        //如果需要分享，设置右按钮为share按钮，并设置监听
        if ((navType & NavTypeOption.Share.getValue()) > 0) {
            headerView.setOnRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request address joins the share url and the share id, both derived from
                    // this page's url; the JSON reply feeds ShareUtil.showShare.
                    String url1 = ShareUtil.getShareUrl(url) + ShareUtil.getShareId(url);
                    ShareModel model = new ShareModel();
                    model.loadData(url1, new ResponseCallback<JSONObject>() {
                        @Override
                        public void onFailure(String message, boolean fromNet) {
                            Toast.makeText(WebContentView.this.activity, "分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(JSONObject object) {
                            ShareUtil.showShare(WebContentView.this.getContext(), object);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the bottom bar: a vertical footer holding a row with the emoji button, a multi-line
     * input and a send button, and below that row a 150 dp emoji panel that starts hidden.
     */
    private void createReplyTheme() {
        LinearLayout foot = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        foot.setLayoutParams(layoutParams);
        foot.setOrientation(LinearLayout.VERTICAL);
        addView(foot);

        LinearLayout inputContainer = new LinearLayout(getContext());
        inputContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputContainer.setGravity(Gravity.CENTER_VERTICAL);
        inputContainer.setPadding(0, Util.dip2px(getContext(), 5), 0, Util.dip2px(getContext(), 5));
        inputContainer.setBackgroundColor(0xfff0f0f0);
        foot.addView(inputContainer);

        emojiButton = new ImageButton(getContext());
        emojiButton.setBackgroundDrawable(null);
        emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
        emojiButton.setTag(1);   //1代表表情，2代表键盘
        inputContainer.addView(emojiButton);

        replyEt = new EditText(getContext());
        // Width 0 with weight 1 lets the input take all the space the two buttons leave.
        replyEt.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        replyEt.setBackgroundColor(0xffffffff);
        replyEt.setSingleLine(false);
        replyEt.setHint("回复楼主：");
        // This filter array is replaced at the end of this method by one that keeps the same 500
        // limit and adds emoji blocking.
        replyEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        replyEt.setTextColor(0xff444444);
        replyEt.setHintTextColor(0xff999999);
        replyEt.setTextSize(14);
        inputContainer.addView(replyEt);

        sendBtn = new Button(getContext());
        sendBtn.setText("发送");
        sendBtn.setBackgroundDrawable(null);
        sendBtn.setTextColor(0xffcd3a49);
        sendBtn.setTextSize(14);
        inputContainer.addView(sendBtn);

        emojiView = new EmojiView(getContext());
        emojiView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 150)));
        // The panel writes the chosen emoji into replyEt.
        emojiView.setEditText(replyEt);
        emojiView.setVisibility(GONE);
        foot.addView(emojiView);

        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With tag 1 it switches to emoji mode by hiding the keyboard and then showing the
                // panel; with tag 2 it hides the panel and brings the keyboard back.
                if ((Integer) emojiButton.getTag() == 1) {
                    emojiButton.setTag(2);
                    emojiButton.setImageResource(R.drawable.zb_icon_word_sel);
                    SoftInputUtil.hideSoftInput(getContext(), replyEt);
                    emojiView.setVisibility(VISIBLE);
                } else {
                    emojiButton.setTag(1);
                    emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
                    emojiView.setVisibility(GONE);
                    SoftInputUtil.showSoftInput(getContext(), replyEt);
                }
            }
        });

        replyEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input returns the bar to keyboard mode but leaves the keyboard's
                // visibility to the system.
                emojiView.setVisibility(GONE);
                emojiButton.setTag(1);
                emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
            }
        });

        replyEt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus resets the bar the same way, and losing focus leaves it unchanged.
                if (hasFocus) {
                    emojiView.setVisibility(GONE);
                    emojiButton.setTag(1);
                    emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
                }
            }
        });

        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            // The pattern is compiled once per filter and reused for every edit.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = pattern.matcher(source);
                // A match anywhere in the inserted text drops the whole insertion by returning an
                // empty string, while null keeps the input as typed. For example, pasting "ok"
                // followed by a matching character inserts nothing.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(500)};
        // setFilters replaces the earlier array, so the length limit has to be listed here again.
        replyEt.setFilters(filters);
    }

    /**
     * Opens the bar for a new reply: it clears the text, takes the hint from name when name is not
     * blank, resets to keyboard mode and shows or hides the keyboard. fn names the page's
     * JavaScript function that receives the text. The bar must already exist, which happens only
     * when navType has the ReplyTheme bit.
     */
    public void replyTheme(String name, boolean showInput, final String fn) {
        replyEt.setText("");
        if (!ValidateUtil.isBlank(name)) {
            replyEt.setHint("回复" + name + "：");
        }
        emojiButton.setTag(1);
        emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
        emojiView.setVisibility(GONE);
        if (showInput) {
            replyEt.requestFocus();
            SoftInputUtil.showSoftInput(getContext(), replyEt);
        } else {
            SoftInputUtil.hideSoftInput(getContext(), replyEt);
        }
        // Each call replaces the send listener, so sends go to the fn from the most recent call.
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = replyEt.getText().toString();
                // Blank content sends nothing and leaves the bar as it is.
                if (ValidateUtil.isBlank(content)) {
                    return;
                }
                // escape for a single-quoted JavaScript string literal
                content = content.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("%", "%25");
                // Backslashes are doubled first so that the backslashes added for quotes and
                // newlines are not doubled again. % becomes %25 so that percent-decoding of the
                // javascript: URL restores it. For example, It's 50% is sent as It\'s 50%25 and
                // the function receives It's 50%.
                webView.loadUrl("javascript:" + fn + "('" + content + "');void(0);");
                emojiButton.setTag(1);
                emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
                emojiView.setVisibility(GONE);
                SoftInputUtil.hideSoftInput(getContext(), replyEt);
            }
        });
    }

    /**
     * Closes the bar, clearing the text only when asked, and then tells the page by calling fn
     * with no arguments.
     */
    public void hideReplyInput(boolean clearText, String fn) {
        if (clearText) {
            replyEt.setText("");
        }
        emojiButton.setTag(1);
        emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
        emojiView.setVisibility(GONE);
        SoftInputUtil.hideSoftInput(getContext(), replyEt);
        webView.loadUrl("javascript:" + fn + "();void(0);");
    }

    @Override
    public void refreshPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // Runs the page's window.App.Leave.run hook; the trailing void(0) keeps the call's
            // value from replacing the page.
            webView.loadUrl("javascript:window.App.Leave.run();void(0);");
        }

        // The bar exists only with the ReplyTheme bit, so all three views are checked before the
        // bar is reset to keyboard mode.
        if (emojiButton != null && emojiView != null && replyEt != null) {
            emojiButton.setTag(1);
            emojiButton.setImageResource(R.drawable.zb_icon_emoji_sel);
            emojiView.setVisibility(GONE);
            SoftInputUtil.hideSoftInput(getContext(), replyEt);
        }
    }

    @Override
    public void onResume() {
        // reload is still false on the first resume because super.onResume, which sets it, runs
        // after this check, so only later resumes refresh.
        if (reload && webView != null) {
            if (rotated) {  //旋转了屏幕，刷新页面
                RequestUtil.refreshWebView(webView, webView.getCurrentUrl(), url);
            } else {
                // If RequestUtil still accepts the stored request id, the page refreshes and the
                // newest id is stored; otherwise the page's window.App.Back.run hook runs instead.
                if (RequestUtil.validateRequestId(requestId, getContext())) {
                    requestId = RequestUtil.getNewestRequestId(getContext());
                    RequestUtil.refreshWebView(webView, webView.getCurrentUrl(), url);
                } else {
                    webView.loadUrl("javascript:window.App.Back.run();void(0);");
                }
            }
        }
        super.onResume();
    }

    @Override
    public void backPage() {
        if (webView != null) {
            // Closes the whole Activity that hosts the web view, not just this page.
            webView.getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is blanked and its history cleared, then detached from the refresh view
            // and destroyed. The field is then set to null so later refreshPage, onPause, backPage
            // and onDestroy calls skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

}
