/*
 * Generic page of results: a list of T plus paging counters, with plain getters and setters.
 */
package com.valvora.xjh.bean;

import java.util.List;

public class BaseResultBean<T> {

    /**
     * currPage : 1
     * pageSize : 20
     * totalCount : 2
     * totalPage : 1
     */

    public String currPage;
    /**
     * All four counters are strings, so callers must parse them before comparing or doing
     * arithmetic; the sample gives currPage 1, pageSize 20, totalCount 2, totalPage 1.
     */
    public String pageSize;
    public String totalCount;
    public String totalPage;
    /**
     * Typed by T, so one class serves every paged list.
     */
    public List<T> list;

    public String getCurrPage() {
        return currPage;
    }

    public List<T> getList() {
        return list;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

}
