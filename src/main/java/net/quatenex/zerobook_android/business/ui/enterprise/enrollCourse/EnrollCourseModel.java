/*
 * Sends the four course enrollment requests and turns each reply into a ResponseCallback result.
 * Every method follows the same path: the API call runs on the io scheduler, the reply is
 * delivered on the Android main thread, a success code hands the reply's data to onSuccess, and
 * anything else ends in onFailure with isDealMsg set to true. The corp and outside-video calls
 * read an int code from SignUpEntity, while the live and video calls read a string code from
 * OperateEntity.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.notice.OperateEntity;

public class EnrollCourseModel {

    /**
     * Enrolls in a corporate course; on success the callback receives the SignUpEntity data.
     */
    public void enrollCorpCourse(long courseId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService().enrollCorpCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    // No handle to the subscription is kept, so nothing in this class can cancel a
                    // request once it is sent.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity value) {
                        // Any code but 200 passes the server's msg straight through, even when it
                        // is null or empty; a reply with code 500 and msg "x" gives onFailure("x",
                        // true).
                        if (value.getCode() != 200) {
                            callback.onFailure(value.getMsg(), true);
                        } else {
                            callback.onSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers transport and parsing failures; the Throwable is dropped, and
                        // only the fixed network-error text asking the user to retry reaches the
                        // caller.
                        callback.onFailure("网络错误，请重试", true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void enrollLiveCourse(long courseId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService().enrollLiveCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperateEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OperateEntity value) {
                        // The code arrives as text here, so it must equal "200" exactly; "0200" or
                        // " 200" counts as a failure.
                        if (!value.getCode().equals("200")) {
                            callback.onFailure(value.getMsg(), true);
                        } else {
                            callback.onSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("网络错误，请重试", true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as enrollLiveCourse, sent to the video-course endpoint.
     */
    public void enrollVideoCourse(long courseId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService().enrollVideoCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OperateEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(OperateEntity value) {
                        if (!value.getCode().equals("200")) {
                            callback.onFailure(value.getMsg(), true);
                        } else {
                            callback.onSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("网络错误，请重试", true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike enrollCorpCourse, this checks for success first and falls back to the network-error
     * text when msg is null or empty.
     */
    public void enrollOutsideVideoCourse(long courseId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService().enrollOutsideVideoCourse(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity value) {
                        if (value.getCode() == 200) {
                            callback.onSuccess(value.getData());
                        } else if (TextUtils.isEmpty(value.getMsg())) {
                            // TextUtils.isEmpty is true for both null and "", so a reply with code
                            // 400 and no msg still shows readable text.
                            callback.onFailure("网络错误，请重试", true);
                        } else {
                            callback.onFailure(value.getMsg(), true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("网络错误，请重试", true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
