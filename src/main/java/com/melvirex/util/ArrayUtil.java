/*
 * Array and collection helpers: find an element's position by equals, join element strings with a
 * delimiter, and test a list against a predicate. Each method makes one pass over its input and
 * keeps no state.
 */
package com.melvirex.util;

import com.quaviro.util.Method;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

public class ArrayUtil {

	/**
	 * Calls array[i].equals(element), so a null slot throws instead of being skipped. Returns the
	 * first matching index, or -1 when nothing matches.
	 */
	public static <T> int indexOf(T[] array, T element)
	{
		for (int i = 0, len = array.length; i < len; ++i)
		{
			if (array[i].equals(element))
			{
				return i;
			}
		}
		return -1;
	}

    /**
     * For ["a","b","c"] and ", " the buffer starts as "a" and each later element is prefixed by
     * the delimiter, giving "a, b, c". A one-element array gets no delimiter.
     */
    public static String join(Object[] array, String delimiter)
    {
        if (array.length == 0) return "";

        StringBuffer buffer = new StringBuffer(array[0].toString());
        for (int i = 1, len = array.length; i < len; i++)
        {
            buffer.append(delimiter).append(array[i].toString());
        }

        return buffer.toString();
    }

    public static <T> String join(AbstractCollection<T> array, String delimiter)
    {
        if (array.isEmpty()) return "";

        Iterator<T> iter = array.iterator();
        // The first element is taken out before the loop so that only the later elements are
        // prefixed, which leaves no delimiter at either end.
        final T first = iter.next();

        StringBuffer buffer = new StringBuffer(first.toString());
        while (iter.hasNext())
        {
            buffer.append(delimiter).append(iter.next().toString());
        }

        return buffer.toString();
    }

    public static <T> Boolean contains(List<T> array, Method.Func1<T, Boolean> condition)
    {
        for (T item : array)
        {
            // Stops at the first item that satisfies the condition. An empty list returns false.
            if (condition.invoke(item)) return true;
        }

        return false;
    }

}
