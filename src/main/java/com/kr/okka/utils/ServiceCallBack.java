/*
 * Result pair for a request: callback for success, fail for failure, each receiving a text.
 */
package com.kr.okka.utils;

/**
 * The two replies of a ServiceApi request. Declared in Java so Kotlin listeners may take the
 * result as String or String?.
 */
public interface ServiceCallBack {
    void callback(String result);

    void fail(String result);
}
