/*
 * Loads one page of the history for a ListContract view. getData requests the given page index on
 * the io scheduler and handles the answer on the main thread. It passes the current page, the
 * total page count and the coin list to viewRoot.setData, or calls loadDataFailure for a missing
 * view, a null entity or a thrown error.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

public class UseDetailsPresenter extends ListPresenter {
    public UseDetailsPresenter(ListContract.View viewRoot) {
        super(viewRoot);
    }

    @Override
    public void getData(int pageIndex) {
        HttpUtil.getInstance().getApiService().getUseDetails(pageIndex).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LearningPointEntity>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LearningPointEntity entity) {
                // A missing view or entity is reported as a load failure with a fixed message.
                if (viewRoot == null || entity == null) {
                    loadDataFailure("空数据");
                    return;
                }
                LearningPointEntity.DataBean dataBean = entity.getData();
                // With no data block, neither setData nor loadDataFailure is called for this page.
                if (dataBean == null) {
                    return;
                }
                viewRoot.setData(dataBean.getCurrentPage(), dataBean.getTotalPage(), dataBean.getCoinList());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                loadDataFailure(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
