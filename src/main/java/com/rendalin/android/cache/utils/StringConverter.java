/*
 * Converts cache records between String values and bytes for TwoLevelLruCache: from decodes bytes
 * as UTF-8, and toStream writes a string's bytes to a stream.
 */
package com.rendalin.android.cache.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <p/>
 * String转换器
 */
public class StringConverter implements TwoLevelLruCache.Converter<String> {

    /**
     * 单个record缓存的大小
     */
    private static final int RECORD_CONNECTION_SIZE = 8 * 1024;

    @Override
    public String from(byte[] data) {

        BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(data));
        // 8 KB is only the initial capacity; the buffer grows for larger records.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(RECORD_CONNECTION_SIZE);
        int c;
        try {
            while ((c = bis.read()) != -1) {
                baos.write(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = null;
        try {
            result = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void toStream(String value, OutputStream os) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(os, RECORD_CONNECTION_SIZE);
        // getBytes() uses the default charset, which on Android is UTF-8, matching from.
        bos.write(value.getBytes());
        // Closing the buffer flushes it and also closes the caller's os.
        bos.close();
    }
}
