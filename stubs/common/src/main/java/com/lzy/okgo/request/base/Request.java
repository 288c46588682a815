// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): the chained request builder.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Collects url, tag, form params and files, then sends them through OkGo's OkHttpClient. A form
 * param set twice keeps the last value; files add up, in order, under their key. A request that
 * fails without a response is sent again up to retryCount times (3 unless set).
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected int retryCount = 3;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    /** The OkHttp request to send, its body reporting upload progress to callback, if any. */
    protected abstract okhttp3.Request generateRequest(AbsCallback<T> callback);

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** The key that OkGo.cancelTag finds this request by. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return self();
    }

    /** A null value sends nothing under key. */
    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    /** Makes the request multipart; the file is sent as a part under key, with its own name. */
    public R params(String key, File file) {
        fileParams.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
        return self();
    }

    /** Sends the request on OkHttp's threads; callback hears of it on the main thread. */
    public void execute(AbsCallback<T> callback) {
        OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> {
            callback.onStart(this);
            okGo.getOkHttpClient().newCall(generateRequest(callback)).enqueue(new Callback() {
                private int retries;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (call.isCanceled()) return;
                    if (retries++ < retryCount) {
                        call.clone().enqueue(this);
                    } else {
                        deliver(call, callback, Response.error(e, null));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    Response<T> result;
                    try {
                        result = raw.isSuccessful() ? Response.success(callback.convertResponse(raw), raw)
                                : Response.error(new HttpException(raw), raw);
                    } catch (Throwable e) {
                        result = Response.error(e, raw);
                    } finally {
                        raw.close();
                    }
                    deliver(call, callback, result);
                }
            });
        });
    }

    /** Sends the request on the calling thread and answers OkHttp's response; the caller closes it. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(null)).execute();
    }

    private void deliver(Call call, AbsCallback<T> callback, Response<T> result) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (call.isCanceled()) return;
            if (result.isSuccessful()) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }
}
