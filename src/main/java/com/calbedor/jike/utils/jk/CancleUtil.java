/*
 * Filters repeated clicks by comparing the current time with one static timestamp that both
 * methods share, using a 500 ms window in one method and 1000 ms in the other.
 */
package com.calbedor.jike.utils.jk;

public class CancleUtil {

	/**
	 * Starts at 0, so the first call always counts as a real click.
	 */
	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: with the last accepted click at 10,000 ms, a call at 10,300 gives 300 and
		// returns true without moving the timestamp, so rejected taps do not stretch the window. A
		// call at 10,600 gives 600, returns false and is stored. A negative gap is also treated as
		// a new click.
		if ( 0 <= timeD && timeD <= 500 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static boolean isFastDoubleClick2() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Because the timestamp is shared, a click accepted by either method starts the window for
		// both.
		if ( 0 <= timeD && timeD <= 1000 ) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
