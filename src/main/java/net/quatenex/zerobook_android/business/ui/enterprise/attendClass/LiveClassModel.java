/*
 * Wraps the API service's course requests for the live-class screens. Each method subscribes to
 * one call from HttpUtil's service, runs the request on the RxJava io scheduler and delivers the
 * result on the Android main thread to a ResponseCallback. A response with a code of 200 passes
 * its data to onSuccess. Any other code passes the server message to onFailure, and a transport
 * error passes the exception text to onFailure. The boolean given to onFailure is page == 1 for
 * the paged list methods and true for the single-item calls, and no state is kept between calls.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.CoursePlaybackEntity;
import net.quatenex.zerobook_android.business.model.entity.VerifyPlaybackEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve overlapping requests; every call builds its own
 * anonymous observer.
 */
public class LiveClassModel {
    /**
     * 获取直播课程列表
     *
     * @param page
     * @param pageSize
     */
    public void getLiveCourse(final int page, int pageSize, final ResponseCallback callback) {
        // page is final because the anonymous observer reads it, while pageSize is only used to
        // build the request. The failure flag is page == 1, so a failed page 1 reports true and a
        // failed page 3 reports false.
        HttpUtil.getInstance().getApiService().getLiveCourse(page, pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveClassEntity>() {
                    // The Disposable is not stored, so the request cannot be cancelled through
                    // this class once subscribed.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LiveClassEntity entity) {
                        // A successful HTTP exchange can still fail here: any code other than 200
                        // counts as failure, and the entity's msg becomes the failure text.
                        if (entity.getCode() != 200) {
                            callback.onFailure(entity.getMsg(), page == 1);
                        } else {
                            callback.onSuccess(entity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and conversion errors arrive here instead of onNext. The
                        // callback gets Throwable.toString, which includes the exception class
                        // name before its message.
                        callback.onFailure(e.toString(), page == 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取电子企业直播列表
     *
     * @param page
     * @param pageSize
     * @param callback
     */
    public void getElecLiveCourse(final int page, int pageSize, String keywords,
                                  long pagtSubEnterpriseId, final ResponseCallback callback) {
        // Follows the same flow as getLiveCourse but calls getLiveCourseList, forwarding the
        // keyword filter and the sub-enterprise id unchanged.
        HttpUtil.getInstance().getApiService().getLiveCourseList(page, pageSize, keywords, pagtSubEnterpriseId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LiveClassEntity entity) {
                        // Code 200 yields the data; any other code yields the message, flagged as
                        // a first-page failure only when page is 1.
                        if (entity.getCode() != 200) {
                            callback.onFailure(entity.getMsg(), page == 1);
                        } else {
                            callback.onSuccess(entity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.toString(), page == 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取电子企业回放列表
     *
     * @param page
     * @param pageSize
     * @param callback
     */
    public void getEndLiveCourse(final int page, int pageSize, String keywords,
                                 long pagtSubEnterpriseId, final ResponseCallback callback) {
        // Handled the same way as getElecLiveCourse; only the endpoint differs, getEndLiveCourse.
        HttpUtil.getInstance().getApiService().getEndLiveCourse(page, pageSize, keywords, pagtSubEnterpriseId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LiveClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LiveClassEntity entity) {
                        if (entity.getCode() != 200) {
                            callback.onFailure(entity.getMsg(), page == 1);
                        } else {
                            callback.onSuccess(entity.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.toString(), page == 1);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getRePlayerCourses(long courseId, final ResponseCallback callback) {
        // Loads playback entries for one course id. There is no paging, so failures always carry
        // true as the flag.
        HttpUtil.getInstance().getApiService().getRePlayerCourses(courseId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CoursePlaybackEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CoursePlaybackEntity entity) {
                        // The entity's code decides success exactly as in the list methods, but
                        // the failure flag is fixed at true.
                        if (entity.getCode() != 200) {
                            callback.onFailure(entity.getMsg(), true);
                        } else {
                            callback.onSuccess(entity.getData());
                        }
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

    public void getEnterWrfRePlayerParams(long id, final ResponseCallback callback) {
        // The second request argument is fixed at 0.
        HttpUtil.getInstance().getApiService().getEnterWrfRePlayerParams(id, 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The JSON object is forwarded unchanged, with no code check, so the callback
                    // must inspect its contents itself.
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        callback.onSuccess(jsonObject);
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

    public void verifyFirstPlay(long videoId, final ResponseCallback callback) {
        // Sends the video id to verifyFirstPlay. A 200 code passes the entity's data to onSuccess;
        // any other code, or an error, reports failure with true.
        HttpUtil.getInstance().getApiService().verifyFirstPlay(videoId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VerifyPlaybackEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VerifyPlaybackEntity entity) {
                        if (entity.getCode() != 200) {
                            callback.onFailure(entity.getMsg(), true);
                        } else {
                            callback.onSuccess(entity.getData());
                        }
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
