/*
 * Loads the live class list for the course screen and passes it to the view, choosing the request
 * by whether the user is a teacher and whether the call is a refresh or a load-more. Students use
 * two API calls, getSelftdelectedClass on refresh and getSelftdelectedEndClass on load-more, run
 * on the io scheduler with results delivered on the main thread. Teachers go through
 * LiveClassModel, and only on refresh. Each callback that touches the view first checks mView for
 * null, since a response can arrive after the view has gone. Results reach the view only through
 * loadDataSuccess or showFaild.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.LiveClassModel;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.LoginUtil;

public class LiveClassPresenter extends BasePresenter<LiveClassContract.View> implements LiveClassContract.Presenter {

    /**
     * On load-more (isRefresh false) a teacher gets no request at all, so the view receives
     * neither a success nor a failure callback in that case.
     */
    @Override
    public void requestData(int page, boolean isRefresh) {
        if (!isRefresh) {   //上拉加载,只有学生端请求已结束课程
            if (!LoginUtil.isTeacher()) {
                getStuEndCourse(page);
            }
        }else {  //下拉刷新，分两种情况
            if (!LoginUtil.isTeacher()) {
                requestStudentData(page);
            } else {
                // The callback forwards the model's success and failure to the view unchanged;
                // unlike the student paths, there is no response-code check here.
                LiveClassModel liveClassModel = new LiveClassModel(new IPresenter<EnterpriseClassEntity>() {
                    @Override
                    public void loadDataSuccess(EnterpriseClassEntity enterpriseClassEntity) {
                        if (mView == null) return;
                        mView.loadDataSuccess(enterpriseClassEntity);

                    }

                    @Override
                    public void loadDataFailure(boolean isFirstPage, String str) {
                        if (mView == null) return;
                        mView.showFaild(isFirstPage, str);
                    }
                });
                liveClassModel.loaData(page);
            }
        }
    }

    /**
     * 功能描述：请求学生端已结束课程数据
     */
    public void getStuEndCourse(final int page){
        // Failures count as first-page only when page is 1, so a failure on page 3 reports
        // isFirstPage false to the view.
        HttpUtil.getInstance().getApiService().getSelftdelectedEndClass(page, 11)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnterpriseClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnterpriseClassEntity enterpriseClassEntity) {
                        if (mView == null) return;
                        // A response counts as success only when it is non-null and its code is
                        // exactly 200; any other code, such as 500, goes to showFaild with "data
                        // is null" even though a body arrived.
                        if (enterpriseClassEntity!=null&&enterpriseClassEntity.getCode() == 200) {
                            mView.loadDataSuccess(enterpriseClassEntity);
                        } else {
                            mView.showFaild(page==1,"data is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        // Network or parsing errors end here with the fixed message "onError"; the
                        // Throwable itself is not passed on.
                        mView.showFaild(page==1,"onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 功能描述：请求学生端数据
     */
    public void requestStudentData(final int page) {
        // The refresh path for students follows the same flow and rules as getStuEndCourse, but
        // the call takes only the page.
        HttpUtil.getInstance().getApiService().getSelftdelectedClass(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnterpriseClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(EnterpriseClassEntity enterpriseClassEntity) {
                        if (mView == null) return;
                        if (enterpriseClassEntity!=null&&enterpriseClassEntity.getCode() == 200) {
                            mView.loadDataSuccess(enterpriseClassEntity);
                        } else {
                            mView.showFaild(page==1,"data is null");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (mView == null) return;
                        mView.showFaild(page==1,"onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
