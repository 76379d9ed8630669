/*
 * Loads one page of the user's materials for one type and hands it to the list view. getData takes
 * the page number to fetch; the request runs on the IO scheduler and its result is handled on the
 * main thread. The page numbers and file list go to viewRoot.setData, and failures go to
 * loadDataFailure. It also stores the server's image, archive and video extension lists in
 * DataUtil, where MaterialAdapter reads them when picking icons.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.material;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.ui.ListContract;
import net.quatenex.zerobook_android.common.ui.ListPresenter;

public class MaterialPresenter extends ListPresenter {
  /**
   * Sent with every request; MaterialActivity passes "course" or "vod".
   */
  private String type;

  public MaterialPresenter(ListContract.View view, String type) {
    super(view);
    this.type = type;
  }

  @Override
  public void getData(final int nextPage) {
    HttpUtil.getInstance()
        .getApiService()
        .getPersonalMaterial(nextPage, type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<MaterialEntity>() {
          @Override
          public void onSubscribe(Disposable d) {

          }

          @Override
          public void onNext(MaterialEntity entity) {
            // A missing view or body is reported as a failure, and so is a body with null data.
            if (viewRoot == null || entity == null) {
              loadDataFailure("空数据");
              return;
            }

            MaterialEntity.DataBean data = entity.getData();
            if (data == null) {
              loadDataFailure("空数据");
              return;
            }
            viewRoot.setData(data.getCurrentPage(), data.getTotalPage(), data.getCourseFiles());

            // These are overwritten after each successful page, so the lists from the latest
            // response are the ones used.
            DataUtil.setData("img",data.getImg());
            DataUtil.setData("rar",data.getRar());
            DataUtil.setData("video",data.getVideo());
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            // Network and parsing errors reach the view as the exception's text.
            loadDataFailure(e.toString());
          }

          @Override
          public void onComplete() {

          }
        });
  }
}
