package com.obtalor.certification.listener;

/**
 * Listener of the tip dialogs: confirm -> OnSuccess, cancel -> onFail.
 */
public interface CertificationLTListener extends CertificationCallback {
}
