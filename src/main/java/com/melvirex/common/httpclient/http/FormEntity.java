/*
 * Adapts a list of form items into an application/x-www-form-urlencoded request body. The
 * constructor turns each item into a name-value pair and builds an UrlEncodedFormEntity with the
 * given charset. Every HttpEntity method then forwards to that inner entity unchanged.
 */
package com.melvirex.common.httpclient.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FormEntity implements HttpEntity {
    /**
     * Assigned once in the constructor, which either sets it or throws, so it is never null
     * afterwards.
     */
    protected HttpEntity innerHttpEntity;

    /**
     * Each item is cast to StringFormItem, so any other FormItem subtype throws
     * ClassCastException. An unknown charset name makes the UrlEncodedFormEntity constructor throw
     * UnsupportedEncodingException, and an empty list gives an empty body.
     */
    public FormEntity(List<FormItem> items,String charsetString) throws UnsupportedEncodingException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (FormItem item : items) {
            StringFormItem stringFormItem = ((StringFormItem) item);
            nameValuePairs.add(new BasicNameValuePair(stringFormItem.getKey(), stringFormItem.getValue()));
        }

        UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs,
                charsetString);
        this.innerHttpEntity = urlEncodedFormEntity;
    }

    @Override
    public boolean isRepeatable() {
        return innerHttpEntity.isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return innerHttpEntity.isChunked();
    }

    @Override
    public long getContentLength() {
        return innerHttpEntity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return innerHttpEntity.getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return innerHttpEntity.getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return innerHttpEntity.getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        innerHttpEntity.writeTo(outstream);

    }

    @Override
    public boolean isStreaming() {
        return innerHttpEntity.isStreaming();
    }

    @Override
    public void consumeContent() throws IOException {
        innerHttpEntity.consumeContent();

    }
}
