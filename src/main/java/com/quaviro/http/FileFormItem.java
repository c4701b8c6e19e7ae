/*
 * Only the path is stored, so the file must still exist and be readable when the form is sent.
 */
package com.quaviro.http;

/**
 * A file field of a multipart form, read from filePath when the form is sent.
 */
public class FileFormItem extends FormItem {
    protected String filePath;

    public FileFormItem(String key, String filePath) {
        super(key);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
