/*
 * Describes a paged query that the services post as JSON. offset and limit choose the window,
 * filter lists field names, order maps a field to ascending or descending, and query maps a field
 * to an operator object. Every add or set method returns this, so calls can be chained.
 */
package cn.aldevia.api.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XLinkQueryRequest {
    public int offset;                          // 偏移量。代表读取的起始位置，代表第几条数据。int 类型。默认为0。
    public int limit;                           // 每页数量。int 类型。默认为0。
    /**
     * The collections start empty rather than null, so Gson writes them as an empty array and
     * empty objects even when nothing has been added.
     */
    private List<String> filter = new ArrayList<>();

    private Map<String, Integer> order = new HashMap<>();
    private Map<String, Query> query = new HashMap<>();

    /**
     * 比如 Request {"filter": ["sn"]}
     */
    public XLinkQueryRequest addFilter(String sn) {
        filter.add(sn);
        return this;
    }

    /**
     * Stores the enum's number, not its name. For example, setOrder("create_time", ORDER.DESCEND)
     * produces "order":{"create_time":-1}. A second call with the same key replaces the first
     * direction.
     */
    public XLinkQueryRequest setOrder(String key, ORDER sequence) {
        order.put(key, sequence.value);
        return this;
    }

    /**
     * A second query on the same key replaces the earlier operator object. It does not merge with
     * it.
     */
    public XLinkQueryRequest addQuery(String key, Query expr) {
        query.put(key, expr);
        return this;
    }

    public static enum ORDER {
        DESCEND(-1), ASCEND(1);
        public int value;

        ORDER(int v) {
            value = v;
        }
    }

    /**
     * Under a plain Gson only the operators that were set are written, because null fields are
     * skipped. For example, greaterAndEqual(10).less(20) produces an object with just $gte:10 and
     * $lt:20. Each setter overwrites its own operator.
     */
    public static class Query<T> {
        public List<T> $in;
        public T $lt;
        public T $lte;

        public T $gt;
        public T $gte;

        public T $regex;

        public Query<T> in(List<T> value) {
            $in = value;
            return this;
        }

        public Query<T> less(T value) {
            $lt = value;
            return this;
        }

        public Query<T> lessAndEqual(T value) {
            $lte = value;
            return this;
        }

        public Query<T> greater(T value) {
            $gt = value;
            return this;
        }

        public Query<T> greaterAndEqual(T value) {
            $gte = value;
            return this;
        }

        public Query<T> regex(T value) {
            $regex = value;
            return this;
        }
    }
}
