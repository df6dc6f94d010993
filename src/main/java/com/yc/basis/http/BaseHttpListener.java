/*
 * Request callbacks; HttpCommon.post calls only error, and each request method calls success.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object o);

    void error(String msg);
}
