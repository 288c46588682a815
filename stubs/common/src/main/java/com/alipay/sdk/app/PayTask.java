// Stand-in for the Alipay SDK's PayTask (a payment service, not rebuilt): it takes no payment and answers
// every order unpaid, in the SDK's "resultStatus={…};result={…};memo={…}" form (4000: the order was not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};result={};memo={unpaid}";
    }
}
