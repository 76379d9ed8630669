/*
 * Fetches pages of video courses from the API service and turns each reply into a ResponseCallback
 * call. All three methods follow the same steps. The request runs on the RxJava io scheduler and
 * the result is delivered on the Android main thread. A reply whose code is not 200, or an error
 * from the request, goes to onFailure, while a 200 reply hands its data to onSuccess. No state is
 * kept between calls, so each call stands alone.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

public class VideoClassModel {

    //获取已结束课程(点播)
    public void getCompVideoCourse(int page, int pageSize, final ResponseCallback callBack) {
        // Loads one page of finished on-demand courses. page and pageSize are passed to the API as
        // given, with no other filter.
        HttpUtil.getInstance().getApiService().getCompVideoCourse(page,pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoClassEntity videoClassEntity) {
                        // A reply can arrive without an error yet carry a code other than 200. It
                        // is reported as a failure with the server's message, and its data is not
                        // delivered. The flag page == 1 tells the callback whether this was the
                        // first page: page 1 yields true and page 3 yields false.
                        if (videoClassEntity.getCode() != 200) {
                            callBack.onFailure(videoClassEntity.getMsg(), page == 1);
                            return;
                        }
                        callBack.onSuccess(videoClassEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised by the request reach here instead of onNext. The
                        // exception's text becomes the message, and the same first-page flag is
                        // passed.
                        callBack.onFailure(e.toString(), page == 1);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取点播课程
    public void getVideoCourse(int page, int pageSize, String specialtyType, long courseType, final ResponseCallback callBack){
        // Same flow as getCompVideoCourse, with specialtyType and courseType added as filters for
        // on-demand courses.
        HttpUtil.getInstance().getApiService().getVideoCourseList(page,pageSize,specialtyType,courseType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoClassEntity videoClassEntity) {
                        if (videoClassEntity.getCode() != 200) {
                            callBack.onFailure(videoClassEntity.getMsg(), page == 1);
                            return;
                        }
                        callBack.onSuccess(videoClassEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFailure(e.toString(), page == 1);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取录播课（已结束）
    public void getEndVideoCourse(int page, int pageSize, String specialtyType, long courseType, final ResponseCallback callBack){
        // Same flow again, using the ended recorded-course request with the same two filters.
        HttpUtil.getInstance().getApiService().getEndVideoCourse(page,pageSize,specialtyType,courseType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VideoClassEntity videoClassEntity) {
                        if (videoClassEntity.getCode() != 200) {
                            callBack.onFailure(videoClassEntity.getMsg(), page == 1);
                            return;
                        }
                        callBack.onSuccess(videoClassEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onFailure(e.toString(), page == 1);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
