/*
 * Pairs the two result callbacks the check-in screen receives with the single request the
 * presenter exposes.
 */
package net.quatenex.zerobook_android.business.ui.activity.checkIn;

public class CheckInContract {

    interface View {
        void onRequestSuccess(boolean success, String str);

        void onRequestFaild(String msg);
    }

    interface Presenter {
        void requestData(String url);
    }

}
