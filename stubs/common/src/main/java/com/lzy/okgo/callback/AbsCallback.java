// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): the callback of a request.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Called in this order: onStart (main thread, before the request is built, so it may still add
 * params), convertResponse (worker thread), onSuccess or onError (main thread), onFinish (main
 * thread). uploadProgress comes on the main thread while a body is written.
 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    /** Turns the HTTP response into the body handed to onSuccess; a throw goes to onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) response.getException().printStackTrace();
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }
}
