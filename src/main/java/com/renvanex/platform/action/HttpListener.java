package com.renvanex.platform.action;

/**
 * HTTP请求回调，同com.renvanex.ymnsdk.action.HttpListener
 */
public interface HttpListener extends com.renvanex.ymnsdk.action.HttpListener {
}
