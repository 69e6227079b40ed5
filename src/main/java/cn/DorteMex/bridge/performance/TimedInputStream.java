/*
 * Wraps a resource input stream to time how long reading it takes, and reports that time when the
 * stream is closed. Every read and skip stamps the time of the first call once. Each call that
 * returns data also updates the last-data time and the byte count. close forwards the span between
 * those two stamps to the ResourceLoadTimeTracker singleton under the stream's URL, then closes
 * the wrapped stream. Mark, reset and available pass straight through to it.
 */
package cn.DorteMex.bridge.performance;

import cn.DorteMex.ew.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class TimedInputStream extends InputStream {
    private static final String TAG = "TimedInputStream";

    private final InputStream delegate;
    private final String resourceUrl;
    private long totalBytesRead;
    private long firstReadTime;
    private long lastReadTime;
    private boolean isClosed;

    public TimedInputStream(InputStream delegate, String resourceUrl) {
        this.delegate = delegate;
        this.resourceUrl = resourceUrl;
        this.totalBytesRead = 0;
        this.firstReadTime = 0;
        this.lastReadTime = 0;
        this.isClosed = false;
    }

    @Override
    public int read() throws IOException {
        recordReadStart();
        try {
            int b = delegate.read();
            // A return of -1 means end of stream, so only a real byte counts toward the size and
            // the last-data time.
            if (b != -1) {
                totalBytesRead++;
                recordReadEnd();
            }
            return b;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        recordReadStart();
        try {
            int bytesRead = delegate.read(b);
            // A result of 0 or -1 leaves the count and the last time unchanged, so reaching end of
            // stream does not stretch the measured span.
            if (bytesRead > 0) {
                totalBytesRead += bytesRead;
                recordReadEnd();
            }
            return bytesRead;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        recordReadStart();
        try {
            int bytesRead = delegate.read(b, off, len);
            if (bytesRead > 0) {
                totalBytesRead += bytesRead;
                recordReadEnd();
            }
            return bytesRead;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public long skip(long n) throws IOException {
        recordReadStart();
        try {
            long skipped = delegate.skip(n);
            // Skipped bytes are counted as if they had been read, and they also extend the span.
            if (skipped > 0) {
                totalBytesRead += skipped;
                recordReadEnd();
            }
            return skipped;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        // The flag makes the report and the delegate close happen only once, however often close
        // is called.
        if (!isClosed) {
            isClosed = true;
            // A reporting error is logged and swallowed, and the finally block still closes the
            // wrapped stream.
            try {
                // Both stamps must be set, so a stream closed before delivering any data reports
                // nothing. For example, a first read at 5000 and last data at 5042 report 42 ms.
                if (firstReadTime > 0 && lastReadTime > 0) {
                    long fileReadDuration = lastReadTime - firstReadTime;
                    ResourceLoadTimeTracker tracker = ResourceLoadTimeTracker.getInstance();
                    if (tracker != null) {
                        tracker.onResourceFileReadComplete(resourceUrl, fileReadDuration);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG + " [上报失败] URL: " + resourceUrl + ", error: " + e.getMessage());
            } finally {
                delegate.close();
            }
        }
    }

    @Override
    public void mark(int readlimit) {
        delegate.mark(readlimit);
        LogUtil.d(TAG + " [mark called] URL: " + resourceUrl + ", readlimit: " + readlimit);
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
        LogUtil.d(TAG + " [reset called] URL: " + resourceUrl);
    }

    @Override
    public boolean markSupported() {
        return delegate.markSupported();
    }

    private void recordReadStart() {
        // Zero marks "not started", so only the first read or skip sets the start time.
        if (firstReadTime == 0) {
            firstReadTime = System.currentTimeMillis();
        }
    }

    private void recordReadEnd() {
        lastReadTime = System.currentTimeMillis();
    }

    public long getTotalBytesRead() {
        return totalBytesRead;
    }

    public long getFileReadDuration() {
        // Gives the same span that close reports, and it can be read before close.
        if (firstReadTime > 0 && lastReadTime > 0) {
            return lastReadTime - firstReadTime;
        }
        return 0;
    }
}
