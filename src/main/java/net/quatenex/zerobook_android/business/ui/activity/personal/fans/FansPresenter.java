/*
 * Loads one page of a user's fans for the list view. setUseId must be called before getData,
 * because the id is read when each request is built. The request runs on an IO thread and its
 * result comes back on the main thread. Each page then goes either to viewRoot.setData, with the
 * page numbers and the users list, or to loadDataFailure.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.fans;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

public class FansPresenter extends ListPresenter {

    /**
     * Null until setUseId is called, and sent as is with each page request.
     */
    private String useId;

    public FansPresenter(ListContract.View view) {
        super(view);
    }

    @Override
    public void getData(int pageIndex) {
        HttpUtil.getInstance().getApiService()
                .getFansList(pageIndex, useId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FansEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FansEntity fansEntity) {
                        // A missing view or a null response takes the same "空数据" failure path.
                        if (viewRoot != null && fansEntity != null) {
                            FansEntity.DataBean data = fansEntity.getData();
                            // A null data block is reported as failure with "空数据", so the
                            // list still gets a result for this page.
                            if (data == null){
                                loadDataFailure("空数据");
                                return;
                            }
                            viewRoot.setData(data.getCurrentPage(), data.getTotalPage(), data.getUsers());
                        } else {
                            loadDataFailure("空数据");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors are printed and then passed on as the exception's toString.
                        loadDataFailure(e.toString());
                    }

                    // Nothing to do here, because each page is handled in onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }
}
