package com.cyvanex.http;

/** ResponseHandler的旧名 */
public class HttpResultHandler extends ResponseHandler {
}
