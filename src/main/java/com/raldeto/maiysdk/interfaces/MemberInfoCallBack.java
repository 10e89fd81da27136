package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.MemberInfo;

/**
 * Delivers the member info, or null when the request failed.
 */
public interface MemberInfoCallBack {
    void getCallBack(MemberInfo memberInfo);
}
