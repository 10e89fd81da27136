/*
 * Payment outcomes: success gets PaymentCallbackInfo, failure gets PaymentErrorMsg; neither class
 * declares fields.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
