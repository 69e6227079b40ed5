/*
 * Wraps another RequestBody and delegates its type and length. On write, it routes the bytes
 * through a counting sink, so the listener hears a running total after each chunk.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.inter.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A request body that reports to its listener how much of it has been written.
 */
public class ProgresslRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener progressListener;

    public ProgresslRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // May be -1 when the wrapped body's length is unknown, and it reaches the listener
        // unchanged.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            // The counter is created per writeTo call, so a retried write restarts progress at
            // zero.
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (progressListener != null) {
                    progressListener.onProgress(written, total);
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        requestBody.writeTo(bufferedSink);
        // The buffer still holds the last bytes. Without this flush, they and their final progress
        // report would not reach the outer sink.
        bufferedSink.flush();
    }
}
