/*
 * Two-value callback, such as CertificationHelper's (certified, age) answer.
 */
package com.obtalor.certification.listener;

public interface Action2<T1, T2> {
	void onResult(T1 value1, T2 value2);
}
