package com.raldeto.maiysdk.net;

/**
 * Request cursor: page number (from 1) and page size.
 */
public class Pagination {
    public int page;
    public int perPage;

    public Pagination(int page, int perPage) {
        this.page = page;
        this.perPage = perPage;
    }
}
