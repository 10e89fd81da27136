package com.raldeto.maiysdk.interfaces;

public class PaymentCallbackInfo {
    public String orderId;
    public String amount;
}
