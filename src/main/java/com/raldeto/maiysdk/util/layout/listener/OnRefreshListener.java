package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

/** Called once when a pull down starts a refresh. */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
