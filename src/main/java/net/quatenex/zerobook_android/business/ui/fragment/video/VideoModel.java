/*
 * Wraps four backend calls from the HttpUtil API service: like, play list, comment list and add
 * comment. Each runs the request on the RxJava io scheduler, delivers on the Android main thread,
 * and turns the reply into one ResponseCallback call. A body with an accepted code goes to
 * onSuccess, any other code goes to onFailure with the server message, and a failed request goes
 * to onFailure with the exception text. The boolean given to onFailure is always true except in
 * getCommentList.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoPlayListEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

public class VideoModel {

    /**
     * Passes the whole BaseEntity to onSuccess; only code 200 counts as success.
     */
    public void addLike(long videoId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService()
                .addLike(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseEntity bean) {
                        // A reply with a non-200 code is still a completed request, so it is
                        // reported here and not through onError.
                        if (bean.getCode() != 200) {
                            callback.onFailure(bean.getMsg(), true);
                            return;
                        }
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request are reported through the same onFailure, using
                        // the exception's toString as the message.
                        callback.onFailure(e.toString(), true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Accepts 200 and also 3001 as success; both reach onSuccess with the full entity, so a caller
     * must read the code to tell them apart.
     */
    public void getVideoPlayList(long videoId, long vodId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService()
                .getVideoPlayList(videoId, vodId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoPlayListEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoPlayListEntity bean) {
                        if (bean.getCode() != 200 && bean.getCode() != 3001) {
                            callback.onFailure(bean.getMsg(), true);
                            return;
                        }
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.toString(), true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * pageNo is sent as the page to fetch and also decides the flag passed on failure.
     */
    public void getCommentList(final int pageNo, long videoId, long vodId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService()
                .getCommentList(videoId, vodId, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCommentEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoCommentEntity bean) {
                        if (bean.getCode() != 200) {
                            // The flag is true only for page 1: a failure on page 1 yields true,
                            // on page 2 or later false, so it separates a first-page failure from
                            // a later page.
                            callback.onFailure(bean.getMsg(), pageNo == 1);
                            return;
                        }
                        // Unlike the other methods, this hands over only the payload from
                        // getData(), not the whole entity.
                        callback.onSuccess(bean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.toString(), pageNo == 1);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the comment text with the video id; success passes the BaseEntity, as in addLike.
     */
    public void addComment(String content, long videoId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService()
                .addComment(content, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseEntity bean) {
                        if (bean.getCode() != 200) {
                            callback.onFailure(bean.getMsg(), true);
                            return;
                        }
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.toString(), true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
