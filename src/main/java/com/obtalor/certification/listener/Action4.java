/*
 * Four-value callback; QuickloginDialog passes the account, password, token and 0.
 */
package com.obtalor.certification.listener;

public interface Action4<T1, T2, T3, T4> {
	void onResult(T1 value1, T2 value2, T3 value3, T4 value4);
}
