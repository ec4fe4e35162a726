/*
 * Wraps the stream in a PushbackInputStream so its first bytes can be inspected and then returned,
 * and builds the real InputStreamReader lazily on the first read or close. init does its work
 * once: it reads up to four bytes, picks the encoding from the mark, and pushes back every byte
 * after the mark so no text is lost.
 */
package com.calbedor.main.article.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads text in the encoding its byte order mark names (UTF-8, UTF-16 BE/LE, UTF-32 BE/LE) and
 * skips the mark; without a mark, in the default encoding given.
 */
public class UnicodeReader extends Reader {

    /**
     * Pushback capacity; it must cover the longest mark checked, the four-byte UTF-32 one.
     */
    private static final int BOM_SIZE = 4;

    private final PushbackInputStream mIn;
    private final String mDefaultEncoding;
    private InputStreamReader mReader;

    public UnicodeReader(InputStream in, String defaultEncoding) {
        mIn = new PushbackInputStream(in, BOM_SIZE);
        mDefaultEncoding = defaultEncoding;
    }

    private void init() throws IOException {
        if (mReader != null) {
            return;
        }
        byte[] bom = new byte[BOM_SIZE];
        // A single read may return fewer than four bytes, or -1 at end of input, so each test
        // below checks n first.
        int n = mIn.read(bom, 0, bom.length);
        String encoding;
        int unread;
        // UTF-32 marks are tested before UTF-16 because FF FE 00 00 also begins with the UTF-16LE
        // mark FF FE; reordering would misread UTF-32LE.
        if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
            encoding = "UTF-32BE";
            unread = n - 4;
        } else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
            encoding = "UTF-32LE";
            unread = n - 4;
        } else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
            encoding = "UTF-8";
            unread = n - 3;
        } else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
            encoding = "UTF-16BE";
            unread = n - 2;
        } else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
            encoding = "UTF-16LE";
            unread = n - 2;
        } else {
            encoding = mDefaultEncoding;
            // With no mark, every byte read goes back; max turns n = -1 at end of stream into 0.
            unread = Math.max(n, 0);
        }
        if (unread > 0) {
            // Pushes back only the bytes after the mark, e.g. n = 4 with a UTF-8 mark returns the
            // single byte at index 3.
            mIn.unread(bom, n - unread, unread);
        }
        // A null default encoding falls back to the platform's default charset.
        mReader = encoding == null ? new InputStreamReader(mIn) : new InputStreamReader(mIn, encoding);
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        init();
        return mReader.read(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        // close also runs init, so closing a reader that was never read first reads up to four
        // bytes.
        init();
        mReader.close();
    }
}
