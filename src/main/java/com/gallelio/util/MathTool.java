/*
 * Sums int arrays over inclusive index ranges, returning 0 for null, empty or out-of-range input,
 * with int overflow wrapping silently.
 */
package com.gallelio.util;

public class MathTool{
	
	public static int sum(int[] data, int start, int end){
		if(data == null || data.length == 0) return 0;
		if(end < start) return 0;
		if(start < 0) start = 0;
		if(start >= data.length) return 0;
		// Ends past the array are clamped, so sum(data) passing data.length still covers the last
		// element.
		if(end >= data.length) end = data.length - 1;
		int sum = 0;
		for (int i = start; i <= end; i++) {
			sum += data[i];
		}
		return sum;
	}
	
	public static int sum(int[] data, int end){
		if(data == null || data.length == 0) return 0;
		if(end < 0 || end >= data.length) return 0;
		return sum(data, 0, end);
	}
	
	public static int sum(int[] data){
		if(data == null || data.length == 0) return 0;
		return sum(data, 0, data.length);
	}
	
}
