package com.common.draft.model;

import java.util.List;

/**
 * One page of a query: pageNo counts from 1, total is the number of all matches.
 */
public class FeadPageDo<T> {
    private final int pageNo;
    private final int pageSize;
    private final long total;
    private final List<T> datas;

    /**
     * total counts all matches, so datas may be shorter than pageSize; pageNo 2 with pageSize 1
     * holds the second match.
     */
    public FeadPageDo(int pageNo, int pageSize, long total, List<T> datas) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.total = total;
        this.datas = datas;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotal() {
        return total;
    }

    public List<T> getDatas() {
        return datas;
    }
}
