/*
 * Links the face-to-face list view with TalkModel, which the constructor builds with this
 * presenter as its callback. requestData forwards the page to the model, and success or failure is
 * passed on to the view only while mView is not null. The failure's isFirstPage argument is
 * dropped, because the view derives it from its own page field.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.TalkModel;
import net.quatenex.zerobook_android.business.model.entity.TalkEntity;

/**
 * 类描述:面对面的Presenter
 */

public class TalkPresenter extends BasePresenter<TalkContract.View> implements IPresenter<TalkEntity>, TalkContract.Presenter {

    private TalkModel mModel;

    public TalkPresenter() {
        mModel = new TalkModel(this);
    }

    @Override
    public void loadDataSuccess(TalkEntity data) {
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
