// Stand-in for the Alipay SDK (com.alipay.sdk.app), written from this project's calls.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * An Alipay payment. Billing is not available here: every payment answers unpaid.
 */
public class PayTask {
    /** Alipay's result status for a payment the user did not complete. */
    private static final String RESULT_NOT_PAID = "resultStatus={6001};memo={not paid};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return RESULT_NOT_PAID;
    }
}
