/*
 * A reversible text encoding. ests takes a string's bytes, complements each one, and encodes the
 * result as Base64 without line breaks; dests undoes both steps. en returns null on null input,
 * and both en and de return null after printing any exception. estswc and dstswc return their
 * argument unchanged.
 */
package com.melvirex.util;

public class Base64Util {

	public static String dests(String content){
		// The reverse of ests: de decodes and complements each byte back.
		return content == null?null:new String(de(content));
	}
	
	public static String ests(String content){
		if(content == null){
			return null;
		}else
		return new String(en(content.getBytes()));
	}
	
	public static byte[] en(byte[] input){
		if(input == null){
			return null;
		}else
		try {
			return android.util.Base64.encode(re(input), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	public static byte[] de(String content){
		
		return content == null?null:
		de(content.getBytes());
	}
	
	
	public static byte[] de(byte[] input){
		try {
			// Decoding comes before the complement, the mirror of en.
			return  re(android.util.Base64.decode(input, android.util.Base64.NO_WRAP));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 将每个字节按位取反
	 */
	protected static byte[] re(byte[] input){
		if(input == null){
			return null;
		}
		byte[] output = new byte[input.length];
		
		for (int i = 0,len = input.length; i < len; i++) {
			// ~ flips every bit, so 0x0F becomes 0xF0, and applying re twice gives back the
			// original bytes.
			output[i]=(byte)~ input[i]; 
		}
		return output;
	}

	public static String estswc(String str) {

		return str;
	}

	public static String dstswc(String str){

		return str;
	}
}
