/*
 * Callback carrying one value; QuickLoginTipDialog passes a Boolean choice.
 */
package com.obtalor.certification.listener;

public interface Action<T> {
	void onResult(T value);
}
