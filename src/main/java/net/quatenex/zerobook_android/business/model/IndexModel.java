/*
 * Loads the home page data and reports it to an IPresenter<IndexEntity>. The request goes through
 * HttpUtil.getJson with a page address from ZerobookUtil.getPage and null parameters, and this
 * class sets no schedulers of its own. The JSON reply is converted into IndexEntity with Gson
 * before it is handed on.
 */
package net.quatenex.zerobook_android.business.model;

import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import net.quatenex.zerobook_android.business.model.entity.IndexEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.json.JSONObject;

public class IndexModel {
    private IPresenter<IndexEntity> mPresenter;

    public IndexModel(IPresenter<IndexEntity> Ipresenter) {
        this.mPresenter = Ipresenter;
    }

    public void loadData() {
        HttpUtil.getInstance().getJson(ZerobookUtil.getPage("/index.htm"), null, new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JSONObject value) {
                if (value == null) {
                    mPresenter.loadDataFailure(true, "空数据");
                } else {
                    // The org.json object is turned back into text because Gson parses strings.
                    // Fields missing from the reply are left at their defaults in IndexEntity.
                    IndexEntity indexBean = new Gson().fromJson(value.toString(), IndexEntity.class);
                    mPresenter.loadDataSuccess(indexBean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, including a null reply, is reported with the refresh flag set to
                // true.
                mPresenter.loadDataFailure(true, e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
