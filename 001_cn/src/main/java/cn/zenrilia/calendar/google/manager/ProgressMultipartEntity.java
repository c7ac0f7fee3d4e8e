/*
 * Extends the Apache HttpClient MultipartEntity so that writing the body reports upload progress.
 * writeTo wraps the target stream in ProgressOutputStream, which counts the bytes passed through
 * and calls the listener with the running count and the cached total after each write.
 */
package cn.zenrilia.calendar.google.manager;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;
    private long contentLength = 0;

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The total is computed once and reused if writeTo runs again for the same entity.
        if (contentLength == 0) {
            contentLength = this.getContentLength();
        }

        super.writeTo(new ProgressOutputStream(outstream, contentLength, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long bytesWritten;
        private long totalLength;

        public ProgressOutputStream(final OutputStream out, long totalLength, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.totalLength = totalLength;
            bytesWritten = 0;
        }

        /**
         * The single-byte path adds 1 and notifies the listener for every byte.
         */
        @Override
        public void write(int b) throws IOException {
            out.write(b);
            bytesWritten++;
            if (null != this.listener) {
                listener.onProgress(bytesWritten, totalLength);
            }
        }

        /**
         * The bulk path adds len after the whole chunk is written. A null listener means bytes are
         * only counted.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            bytesWritten += len;
            if (null != this.listener) {
                listener.onProgress(bytesWritten, totalLength);
            }
        }
    }

}
