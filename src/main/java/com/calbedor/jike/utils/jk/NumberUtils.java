/*
 * Static helpers that parse numeric strings, returning null on a format error, and format small
 * integers and whole doubles as text.
 */
package com.calbedor.jike.utils.jk;

/**
 * 对数字的操作工具类，把String转化成int等
 * 
 * 
 */
public class NumberUtils {

	/**
	 * 把整数字符串转换成整数，转换失败返回null
	 * 
	 * @param integerString
	 * @return
	 */
	public static Integer parseInteger(String integerString) {
		Integer integer = null;
		try {
			// A null string also ends as null, because Integer.valueOf raises
			// NumberFormatException for it, and so does text with spaces around the digits.
			integer = Integer.valueOf(integerString);
		} catch (NumberFormatException e) {
		}

		return integer;
	}

	/**
	 * 把数字字符串转换成Double，转换失败返回null
	 * 
	 * @param doubleString
	 * @return
	 */
	public static Double parseDouble(String doubleString) {
		Double d = null;
		try {
			// Double.valueOf trims surrounding spaces, but a null string raises
			// NullPointerException, which is not caught here.
			d = Double.valueOf(doubleString);
		} catch (NumberFormatException e) {
		}

		return d;
	}
	/**
	 * 把整数字符串转换成Long，转换失败返回null
	 * 
	 * @param longString
	 * @return
	 */
	public static Long parseLong(String longString) {
		Long l = null;
		try {
			l = Long.valueOf(longString);
		} catch (NumberFormatException e) {
		}

		return l;
	}
	
	
	/**
	 * 把1变为01, 把10变为10
	 * 
	 * @param i
	 * @return
	 */
	public static String intToTwoDigitsString(Integer i) {
		// 5 gives "05" and 123 gives "123". A null argument throws when it is unboxed for the
		// comparison.
		return (i < 10) ? "0" + i : i.toString();
	}

	
	/**
	 * 转化double类型，不带小数点
	 * 
	 */
	public static String doubleTrans(double num) {
		// 3.0 gives "3" because it has no fractional part, while 2.5 keeps its decimal and gives
		// "2.5".
		if (num % 1.0 == 0) {
			return String.valueOf((long) num);
		}
		return String.valueOf(num);
	}
	

}
