/*
 * A generic reply page: Gson fills count and a list of E, taking the element type from the
 * Retrofit method's declared return type.
 */
package cn.aldevia.api.service;

import java.util.List;

public class XLinkQueryResponse<E> {
    public int count;
    public List<E> list;
}
