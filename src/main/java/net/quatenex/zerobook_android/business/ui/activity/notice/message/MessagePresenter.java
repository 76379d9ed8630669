/*
 * Loads one page of notices for the view: the request runs on an io thread and the reply is
 * handled on the main thread. There the three counts and the page go to the view, or an error
 * message when the reply has no data or the request fails. Each call subscribes anew and keeps no
 * Disposable, so a request is never cancelled.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.message;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;

public class MessagePresenter implements MessageContract.Presenter {

    private MessageContract.View mView;

    public MessagePresenter(MessageContract.View mView) {
        this.mView = mView;
    }


    @Override
    public void getNoticeData(int page) {
        HttpUtil.getInstance()
                .getApiService()
                .getNoticeList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MessageEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MessageEntity noticeEntity) {
                        if (mView == null || noticeEntity == null) {
                            mView.setNoticeError("空数据");
                            return;
                        }
                        MessageEntity.DataBean data = noticeEntity.getData();
                        // A response without data is reported as an error.
                        if (data == null) {
                            mView.setNoticeError("空数据");
                            return;
                        }
                        // Counts reach the view before the page, while the view's currentPage
                        // still holds the page it requested.
                        mView.setMassageNumber(data.getBulltinNum(), data.getMessageThemeNum(), data.getMessageCollectNum());
                        mView.setNoticeData(data.getCurrentPage(), data.getTotalPage(), data.getNotices());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network or parsing failures reach the view as the throwable's toString
                        // text.
                        mView.setNoticeError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
