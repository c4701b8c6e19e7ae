/*
 * Carries an in-memory file part for a multipart form: the bytes, an optional content type and the
 * file name the part goes under, set at construction and only read through getters; the array is
 * kept as given, not copied.
 */
package com.quaviro.http;

/**
 * A file field of a multipart form whose content is in memory. mimeType may be null.
 */
public class ByteArrayFormItem extends FormItem {
    protected byte[] data;
    protected String mimeType;
    protected String fileName;

    public ByteArrayFormItem(String key, byte[] data, String mimeType, String fileName) {
        super(key);
        this.data = data;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public byte[] getData() {
        return data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }
}
