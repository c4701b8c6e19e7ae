/*
 * Checked exception carrying a detail message; formatMessage returns that message only for
 * CustomException instances, otherwise the supplied default, including when ex is null.
 */
package com.quaviro.exception;

public class CustomException extends Exception{
	private static final long serialVersionUID = 6580137351746349419L;
	public CustomException(String detailMessage){
		super(detailMessage);
	}
	
	public static String formatMessage(Exception ex,String defaultMessage){
		String message=defaultMessage;
		if(ex instanceof CustomException){
			message=ex.getMessage();
		}
		return message;
	}
	
}
