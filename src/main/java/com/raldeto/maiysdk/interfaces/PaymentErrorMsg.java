package com.raldeto.maiysdk.interfaces;

public class PaymentErrorMsg {
    public int code;
    public String msg;
}
