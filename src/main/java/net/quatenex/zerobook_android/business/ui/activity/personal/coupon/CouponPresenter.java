/*
 * Loads one page of coupons for a single status code through the API service and hands it to the
 * list view. The request runs on an IO thread and its result arrives on the main thread. There the
 * page either goes to viewRoot.setData with its current and total page numbers, or is reported
 * through loadDataFailure.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.coupon;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

public class CouponPresenter extends ListPresenter {

    /**
     * Status sent with each page request; CouponActivity passes 0, 2 or 3.
     */
    private int couponCodeStatus;

    public CouponPresenter(ListContract.View view, int couponCodeStatus) {
        super(view);
        this.couponCodeStatus = couponCodeStatus;
    }

    @Override
    public void getData(int pageIndex) {
        HttpUtil.getInstance().getApiService()
                .getPersonalCoupon(pageIndex, couponCodeStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CouponEntity couponEntity) {
                        // A null viewRoot takes the same failure path as a null response.
                        if (viewRoot != null && couponEntity != null) {
                            CouponEntity.DataBean data = couponEntity.getData();
                            // A null data block is reported as failure with "空数据", so the list
                            // still gets a result for this page.
                            if (data == null){
                                loadDataFailure("空数据");
                                return;
                            }
                            viewRoot.setData(data.getCurrentPage(), data.getTotalPage(), data.getAssginList());
                        } else {
                            loadDataFailure("空数据");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The exception's toString, which includes its class name, becomes the
                        // failure message.
                        loadDataFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        // Only logs, since the page result has already been delivered in onNext.
                        Log.e("CouponPresenter", "onComplete");
                    }
                });
    }
}
