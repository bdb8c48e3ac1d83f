package com.obtalor.certification.listener;

/**
 * Result of the payment check: 1 allowed, 0 refused.
 */
public interface CertificationTipsListener {
	void onResult(int result);
}
