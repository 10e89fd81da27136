package com.raldeto.maiysdk.util.layout.api;

/**
 * What a refresh or load-more listener may call back on the layout that started it.
 */
public interface RefreshLayout {

    /** Ends the running refresh, so a new pull can start one. */
    void finishRefresh();

    /** Ends the running load-more, so reaching the bottom again can start one. */
    void finishLoadMore(boolean success);
}
