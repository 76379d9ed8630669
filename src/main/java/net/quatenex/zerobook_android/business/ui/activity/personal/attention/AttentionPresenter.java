/*
 * Fetches one page of the user's collect list, fetches the unread message count, and turns one
 * collect on or off, reporting each outcome to the view passed in at construction. getData and
 * setCollectStatus subscribe on the RxJava io scheduler and observe on the Android main thread, so
 * their view callbacks run on the UI thread. Page-load failures go through loadDataFailure, which
 * skips a null view. The message-count and collect-status paths call the view directly.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;

public class AttentionPresenter implements AttentionContract.Presenter {

    /**
     * The view that every callback reports to. It is set only by the constructor, and getData and
     * loadDataFailure allow it to be null.
     */
    protected AttentionContract.View viewRoot;

    public AttentionPresenter(AttentionContract.View viewRoot){
        this.viewRoot = viewRoot;
    }

    @Override
    public void getData (int currentPage) {
        HttpUtil.getInstance().getApiService().getCollectList(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AttentionEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AttentionEntity attentionEntity) {
                        // A null view and a null response both lead to the same empty-data tip.
                        // Because loadDataFailure skips a null view, the null-view case just ends
                        // the load with no callback.
                        if(viewRoot == null || attentionEntity == null){
                            loadDataFailure("空数据");
                            return;
                        }
                        AttentionEntity.DataBean data = attentionEntity.getData();
                        if (data == null){
                            loadDataFailure("空数据");
                            return;
                        }
                        // Passes the server's current page and total page count along with the
                        // list, so the view gets the paging state together with the rows.
                        viewRoot.setData(data.getCurrentPage(), data.getTotalPage(), data.getUserCollects());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A network or parse error passes the exception's toString text to the
                        // view as the error tip.
                        loadDataFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void requestMessageNum() {
        HttpUtil.getInstance().getJson(
                ZerobookUtil.getPage("/msg/getUserMessageNum.htm"), null, new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A null body, a code other than 200, or a missing data object are all dropped
                // without a callback, and onError below is empty too, so the view hears nothing on
                // any failure.
                if(jsonObject == null){
                    return;
                }
                int code = jsonObject.optInt("code");
                if (code == 200){
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson == null){
                        return;
                    }
                    // optInt returns 0 when messageNum is missing or not numeric, so a data object
                    // without it reports a count of 0.
                    int messageNum = dataJson.optInt("messageNum");
                    viewRoot.requestMessageNumSuccess( messageNum);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setCollectStatus(long collectId, int position, boolean isCancelCollect) {
        // isCancelCollect is sent first and collectId second. position is not sent; it is only
        // handed back to the view on success so the view can update that row.
        HttpUtil.getInstance().getApiService().setCollectStatus(isCancelCollect,collectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CollectEntity collectEntity) {
                        if (collectEntity == null){
                            viewRoot.collectFial("操作失败");
                            return;
                        }
                        if(collectEntity.getCode().equals("200")){
                            // The view receives the new state, which is the inverse of the
                            // request: cancelling (true) reports false, and collecting (false)
                            // reports true.
                            viewRoot.collectSuccess(position,!isCancelCollect);
                        }else{
                            // A non-empty server message is shown as it is; an empty or null one
                            // falls back to the same generic failure tip used for a null response
                            // and for errors.
                            String msg = collectEntity.getMsg();
                            if(!TextUtils.isEmpty(msg)){
                                viewRoot.collectFial(msg);
                            }else{
                                viewRoot.collectFial("操作失败");
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        viewRoot.collectFial("操作失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Shared failure path for page loads; with a null view it does nothing.
     */
    public void loadDataFailure(String tip){
        if (viewRoot != null){
            viewRoot.setError(tip);
        }
    }
}
