/*
 * Loads one page of consume records for a fixed type code. getData(page) calls
 * getPersonalConsume(page, type) on the io scheduler and observes the result on the main thread.
 * It then hands the current page, total pages and list to the view, or reports a message through
 * loadDataFailure.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.consume;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

@Deprecated
public class ConsumePresenter extends ListPresenter {
    /**
     * Type code set per tab by the activity and sent with every page request.
     */
    private int type;
    public ConsumePresenter(ListContract.View viewRoot, int type) {
        super(viewRoot);
        this.type=type;
    }

    @Override
    public void getData(int page) {
        HttpUtil.getInstance()
                .getApiService()
                .getPersonalConsume(page,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsumeEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ConsumeEntity consumeEntity) {
                        // A null view or response is reported as failure. A response whose data
                        // block is null is reported as failure as well.
                        if (viewRoot!=null&&consumeEntity!=null){
                            ConsumeEntity.DataBean data = consumeEntity.getData();
                            if (data == null) {
                                loadDataFailure("空数据");
                                return;
                            }
                            // Paging numbers come from the response itself, so the view gets the
                            // page the server reports rather than the page that was requested.
                            viewRoot.setData(data.getCurrentPage(),data.getTotalPage(),data.getList());
                        }else
                            loadDataFailure("空数据");

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors from the request end here. The exception's
                        // text becomes the message passed to loadDataFailure.
                        e.printStackTrace();
                        loadDataFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
