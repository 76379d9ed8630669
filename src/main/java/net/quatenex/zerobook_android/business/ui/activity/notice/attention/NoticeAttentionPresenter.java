/*
 * Loads one page of the attention list for a view. The request runs on the IO scheduler and is
 * delivered on the Android main thread. The response is unpacked into message counts and the users
 * of that page. A missing response or missing data is reported as an error with a fixed message,
 * and a failed request is reported with the exception's text.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.attention;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;

public class NoticeAttentionPresenter implements NoticeAttentionContract.Presenter {


    /**
     * Set once in the constructor and used in every callback.
     */
    private NoticeAttentionContract.View mView;

    public NoticeAttentionPresenter(NoticeAttentionContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getAttentionData(int page) {
        HttpUtil.getInstance()
                .getApiService()
                .getAttentionList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NoticeAttentionEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NoticeAttentionEntity noticeEntity) {
                        // A null response is reported the same way as a response without data.
                        if (mView == null || noticeEntity == null) {
                            mView.setAttentionError("空数据");
                            return;
                        }
                        NoticeAttentionEntity.DataBean data = noticeEntity.getData();
                        // A response without data is reported as an error.
                        if (null == data) {
                            mView.setAttentionError("空数据");
                            return;
                        }
                        // Counts are sent before the page data. At this point the fragment's
                        // currentPage still holds the requested page, because setAttentionData has
                        // not yet overwritten it. So the counts reach the activity only for page-1
                        // requests.
                        mView.setMassageNumber(data.getBulltinNum(), data.getMessageThemeNum(), data.getMessageCollectNum());
                        mView.setAttentionData(data.getCurrentPage(), data.getTotalPage(), data.getUsers());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The view gets the exception's toString as the message; the fragment does
                        // not display this text.
                        mView.setAttentionError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
