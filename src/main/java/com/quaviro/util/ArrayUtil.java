/*
 * Static helpers for arrays and collections: linear search, joining elements with a separator, and
 * testing whether any element meets a condition.
 */
package com.quaviro.util;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/** 一些关于数组操作的一些静态方法 */
public class ArrayUtil {

	/**
	 * 返回所在数组中的位置
	 * @param list 		数组
	 * @param value 	值
	 * @return	对应的位置，不存在即-1
	 */
	public static <T> int indexOf(T[] list, T value) {
		// Compares with list[i].equals(value), so elements must not be null. Returns the first
		// match: indexOf({"a","b","a"}, "a") is 0.
		for(int i=0, len=list.length; i<len; i++)
			if(list[i].equals(value))
				return i;
		return -1;
	}
	
	/**
	 * 把数组连接为字符串，用分隔符分割，如Ruby
	 * @param array		数组
	 * @param delimiter	分隔符
	 */
	public static String join(Object[] array, String delimiter) {
		if (array.length == 0)
			return "";
		// Starting with the first element avoids a trailing separator: join({1,2,3}, ",") gives
		// "1,2,3".
		StringBuffer buffer = new StringBuffer(array[0].toString());
		for (int i = 1, len = array.length; i < len; i++) 
			buffer.append(delimiter).append(array[i].toString());
		return buffer.toString();
	}
	
	/**
	 * 把集合连接为字符串，用分隔符分割，如Ruby
	 * @param array		集合
	 * @param delimiter	分隔符
	 */
	public static<T> String join(AbstractCollection<T> array, String delimiter) {
		if (array.isEmpty())
			return "";
		Iterator<T> iter = array.iterator();
		StringBuffer buffer = new StringBuffer(iter.next().toString());
		while (iter.hasNext())
			buffer.append(delimiter).append(iter.next().toString());
		return buffer.toString();
	}
	
    /**
     * 集合中是否存在满足条件
     * @param array		集合
     * @param condition	条件
     */
    public static <T> Boolean contains(List<T> array, Method.Func1<T, Boolean> condition) {
        for (T obj : array)
            if (condition.invoke(obj)) return true;
        return false;
    }
	
}
