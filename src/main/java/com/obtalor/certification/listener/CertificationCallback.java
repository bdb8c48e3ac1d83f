/*
 * Success and failure callback with an untyped payload; the tip dialogs pass null.
 */
package com.obtalor.certification.listener;

public interface CertificationCallback {
	void onFail(Object obj);

	void OnSuccess(Object obj);
}
