/*
 * Wraps a list of FormItem values as an Apache HttpClient request entity. The constructor builds
 * the inner entity once. Every HttpEntity method then forwards to innerHttpEntity, so length,
 * content type, streaming and writing all come from the chosen multipart or urlencoded entity.
 */
package com.quaviro.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

//含文件或字节数组项时构建multipart实体，否则构建urlencoded表单实体
public class FormEntity implements HttpEntity{
	protected HttpEntity innerHttpEntity;
	public FormEntity(List<FormItem>formItems,String charsetString)throws UnsupportedEncodingException{
		// A single file or byte-array item switches the whole form to multipart; an empty list
		// stays urlencoded with no parameters.
		boolean isMulti=false;
		for(FormItem formItem:formItems){
			if(formItem instanceof FileFormItem||formItem instanceof ByteArrayFormItem){
				isMulti=true;
				break;
			}
		}
		if(isMulti){
			MultipartEntity multipartEntity=new MultipartEntity();
			// Items of any FormItem type other than these three are not added to the multipart
			// body.
			for(FormItem formItem:formItems){
				if(formItem instanceof StringFormItem){
					StringFormItem stringFormItem=(StringFormItem)formItem;
					// StringBody is built with charsetString, as in the urlencoded branch.
					multipartEntity.addPart(formItem.getKey(), new StringBody(stringFormItem.getValue(), charsetString==null?null:Charset.forName(charsetString)));
				}
				else if(formItem instanceof FileFormItem){
					FileFormItem fileFormItem=(FileFormItem)formItem;
					// FileBody holds a File built from the stored path; its contents are streamed
					// when the entity is written.
					multipartEntity.addPart(formItem.getKey(), new FileBody(new File(fileFormItem.getFilePath())));
				}
				else if(formItem instanceof ByteArrayFormItem){
					ByteArrayFormItem byteArrayFormItem=(ByteArrayFormItem)formItem;
					ByteArrayBody body;
					// Without a MIME type, the two-argument ByteArrayBody is used, leaving the
					// content type to the library default.
					if(byteArrayFormItem.getMimeType()==null){
						body=new ByteArrayBody(byteArrayFormItem.getData(), byteArrayFormItem.getFileName());
					}
					else{
						body=new ByteArrayBody(byteArrayFormItem.getData(), byteArrayFormItem.getMimeType(),byteArrayFormItem.getFileName());
					}
					multipartEntity.addPart(formItem.getKey(), body);
				}
			}
			innerHttpEntity=multipartEntity;
		}
		else{
			List<NameValuePair>parameters=new ArrayList<NameValuePair>();
			for(FormItem formItem:formItems){
				// Precondition: every item in this branch must be a StringFormItem, otherwise the
				// cast throws ClassCastException.
				StringFormItem stringFormItem=(StringFormItem)formItem;
				parameters.add(new BasicNameValuePair(stringFormItem.getKey(), stringFormItem.getValue()));
			}
			// An unknown charsetString makes this throw UnsupportedEncodingException, which the
			// constructor passes on.
			UrlEncodedFormEntity urlEncodedFormEntity=new UrlEncodedFormEntity(parameters,charsetString);
			innerHttpEntity=urlEncodedFormEntity;
		}
	}

	/**
	 * Repeatability follows the inner entity, so whether the request can be resent depends on the
	 * branch the constructor took.
	 */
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
	public InputStream getContent() throws IOException,IllegalStateException {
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
