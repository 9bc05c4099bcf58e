package com.valsalio.didi.http;

import com.valsalio.didi.http.bean.HttpNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The alternative server domains the production build rotates through (HttpUrlUtil). A node
 * that failed is marked with ERROR_INDEX; HttpNodesTask re-orders the list, reachable ones first.
 */
public class HttpNodesConfig {

    public static final int ERROR_INDEX = -1;

    /** Domains behind the "mobile.", "oauth.", "h." ... hosts of HttpUrl. */
    private static final String[] DEFAULT_NODES = {"messenger.example"};

    private static final List<HttpNode> DOMAINS = Collections.synchronizedList(new ArrayList<>());

    static {
        for (int i = 0; i < DEFAULT_NODES.length; i++) {
            DOMAINS.add(new HttpNode(DEFAULT_NODES[i], i));
        }
    }

    public static List<HttpNode> getDoMainList() {
        return DOMAINS;
    }

    /** Replaces the nodes, keeping the given order. */
    public static void setDoMainList(List<HttpNode> nodes) {
        synchronized (DOMAINS) {
            DOMAINS.clear();
            DOMAINS.addAll(nodes);
        }
    }
}
