/*
 * Callback that delivers three typed values in a single onResult call.
 */
package com.obtalor.certification.listener;

public interface Action3<T1, T2, T3> {
	void onResult(T1 value1, T2 value2, T3 value3);
}
