package com.raldeto.maiysdk.util.layout.listener;

import com.raldeto.maiysdk.util.layout.api.RefreshLayout;

/** Called once when the content reaches its bottom and more may be loaded. */
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
