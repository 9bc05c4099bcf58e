package com.valsalio.didi.http.bean;

/** One alternative server domain ("node") and its place in the order of trial. */
public class HttpNode {

    private String node;
    private int index;

    public HttpNode(String node, int index) {
        this.node = node;
        this.index = index;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return node + "#" + index;
    }
}
