// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): a request body that reports upload progress.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** Writes the wrapped body and posts each step's Progress to the callback on the main thread. */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private final AbsCallback<?> callback;

    public ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    /** One-shot for files, so that a logging interceptor does not read them a second time. */
    @Override
    public boolean isOneShot() {
        return delegate instanceof MultipartBody;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                Progress progress = new Progress(written, total);
                OkGo.getInstance().getDelivery().post(() -> callback.uploadProgress(progress));
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }
}
