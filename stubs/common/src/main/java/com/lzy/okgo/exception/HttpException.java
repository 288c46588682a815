// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): an HTTP status that is no success.
package com.lzy.okgo.exception;

public class HttpException extends Exception {

    public HttpException(okhttp3.Response response) {
        super("HTTP " + response.code() + " " + response.message());
    }
}
