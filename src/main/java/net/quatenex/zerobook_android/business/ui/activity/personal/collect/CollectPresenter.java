/*
 * Loads one page of the user's collects of a single type for a ListFragment. getData asks the API
 * for the given page and the type fixed at construction, runs on the io scheduler and delivers on
 * the main thread. It passes the current page, the total page count and the list to the inherited
 * view, or passes an error tip to the inherited loadDataFailure.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.collect;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.PersonalCollectEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

public class CollectPresenter extends ListPresenter {

    /**
     * Collect category sent with every page request. CollectActivity creates presenters with
     * "course", "vod" and "theme".
     */
    private String type;

    public CollectPresenter(ListContract.View viewRoot,String type) {
        super(viewRoot);
        this.type = type;
    }

    @Override
    public void getData(int currentPage) {
        HttpUtil.getInstance().getApiService().getPersonalCollect(currentPage,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PersonalCollectEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PersonalCollectEntity personalCollectEntity) {
                        // viewRoot comes from ListPresenter. A null view and a null response both
                        // hand the same empty-data tip to loadDataFailure.
                        if(viewRoot == null || personalCollectEntity == null){
                            loadDataFailure("空数据");
                            return;
                        }
                        PersonalCollectEntity.DataBean data = personalCollectEntity.getData();
                        if (data == null){
                            loadDataFailure("空数据");
                            return;
                        }
                        // The server's paging numbers are passed through unchanged, so the view
                        // decides from them whether more pages exist.
                        viewRoot.setData(data.getCurrentPage(), data.getTotalPage(), data.getUserCollects());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Request or parse errors pass the exception's toString text as the tip.
                        loadDataFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
