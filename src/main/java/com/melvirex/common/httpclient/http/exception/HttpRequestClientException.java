/*
 * Carries an HTTP failure: an optional status code and response body together with the underlying
 * exception, whose message is reported as this exception's own message.
 */
package com.melvirex.common.httpclient.http.exception;

/**
 * httpclient请求异常
 *
 */
public class HttpRequestClientException extends Exception
{
    /**
     * Stays -1 when the single-argument constructor is used, which marks that no status code was
     * known.
     */
    public int httpCode = -1;

    public String responseText;

    public Exception innerException;

    public HttpRequestClientException(int httpCode, String responseText, Exception e)
    {
        super();
        this.httpCode = httpCode;
        this.responseText = responseText;
        this.innerException = e;
    }

    public HttpRequestClientException(Exception e)
    {
        super();
        this.innerException = e;
    }

    @Override
    public String getMessage()
    {
        // The message comes only from the wrapped exception, so an inner exception must always be
        // supplied.
        return innerException.getMessage();
    }
}
