/*
 * Pass-or-fail callback without payload, used by Anti_SDK.CheckPay.
 */
package com.obtalor.anti.sdk;

public interface Anti_CallBack {
	public void OnSuccess();
	public void Onfail();
}
