/*
 * Loads the teacher summary and pages of teaching records on the IO scheduler, and delivers each
 * reply on the main thread to the attached view. Both requests skip all work when no view is
 * attached and check again when the reply arrives. A body code of 200 means success. requestData
 * sends any other outcome to showFaild, while getTeachRecord sends it to onTeachRecordFaild so the
 * fragment can step its page counter back or show the empty list.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.teacher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.StatisticTeachEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;

public class TeacherStatisticPresenter extends BasePresenter<TeacherStatisticContract.View> implements TeacherStatisticContract.Presenter {
    @Override
    public void requestData() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getTeachStatisticData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StatisticTeachEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(StatisticTeachEntity entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            mView.showFaild(true, entity.getMsg());
                            return;
                        }
                        mView.loadDataSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getTeachRecord(int page) {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getTeachRecord(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LiveLearnRecordBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<LiveLearnRecordBean> entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            mView.onTeachRecordFaild(entity.getMsg());
                            return;
                        }
                        mView.onTeachRecordSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // A transport or parsing error takes the same failure callback as a
                        // non-200 body, so the fragment's rollback runs in both cases.
                        mView.onTeachRecordFaild(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
