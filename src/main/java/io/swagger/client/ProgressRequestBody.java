/*
 * Wraps another OkHttp request body, passing its content type and length through unchanged and
 * counting the bytes it writes, so a listener hears progress after each chunk reaches the real
 * sink. A fresh counting sink is made on every writeTo call, so writing the body again counts from
 * zero.
 */
package io.swagger.client;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written to a listener.
 */
public class ProgressRequestBody extends RequestBody {

    /**
     * Called on the writing thread once per chunk forwarded to the sink; done is true when the
     * running total equals contentLength.
     */
    public interface ProgressRequestListener {
        void onRequestProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final ProgressRequestListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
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
        // Read once before writing; when the wrapped body reports -1 for an unknown length,
        // written never equals it, so done stays false.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                progressListener.onRequestProgress(written, total, written == total);
            }
        });
        requestBody.writeTo(counting);
        // The flush pushes bytes still held in the buffer through the counting sink; without it
        // the last chunk would neither reach sink nor be reported. For example, 10000 bytes
        // arriving as 6000 then 4000 report (6000, 10000, false), then (10000, 10000, true).
        counting.flush();
    }
}
