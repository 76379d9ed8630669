/*
 * Links the teacher list view with AllTeacherModel, which the constructor builds with this
 * presenter as its result callback. requestData forwards the page to the model, and the model's
 * success or failure is passed on to the view. Results that arrive while mView is null are
 * dropped. The failure's isFirstPage argument is not passed on, because the view works it out from
 * its own page counter.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.AllTeacherModel;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;

/**
 * 类描述:老师列表的Presenter
 */
public class AllTeacherPresenter extends BasePresenter<AllTeacherContract.View> implements IPresenter<AllTeacherEntity>, AllTeacherContract.Presenter {
    private AllTeacherModel mModel;

    public AllTeacherPresenter() {
        mModel = new AllTeacherModel(this);
    }

    @Override
    public void loadDataSuccess(AllTeacherEntity data) {
        if (mView == null) {
            return;
        }
        mView.requestDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isFirstPage, String message) {
        if (mView == null) {
            return;
        }
        mView.requestDataFaild(message);
    }

    @Override
    public void requestData(int page) {
        mModel.loadData(page);
    }

}
