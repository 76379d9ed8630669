/*
 * Passes timetable requests from the view to TimetableModel and passes the model's results back,
 * acting as the model's own IPresenter callback. The model is built with this presenter as its
 * callback, so results come back through loadDataSuccess or loadDataFailure. Both hide the loading
 * indicator before updating the view.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.Timetable;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.TimetableModel;
import net.quatenex.zerobook_android.business.model.entity.TimetableEntity;

public class TimetablePresenter extends BasePresenter<TimetableContract.View>
        implements TimetableContract.Presenter, IPresenter<TimetableEntity.DataBean> {

    TimetablePresenter() {

    }

    private TimetableModel mModel = new TimetableModel(this);

    @Override
    public void requestData(boolean isInit, String searchWeekDay, int requestType) {
        // With no attached view, no request is made at all.
        if (mView == null) {
            return;
        }
        // The indicator is shown only on init, but both result callbacks hide it regardless.
        if (isInit) {
            mView.showLoading();
        }
        mModel.requestData(searchWeekDay, requestType);
    }

    @Override
    public void loadDataSuccess(TimetableEntity.DataBean itemData) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.requestDataSuccess(itemData);
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String str) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(isFirstPage, str);
    }

}
