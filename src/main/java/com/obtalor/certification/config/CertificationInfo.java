package com.obtalor.certification.config;

/**
 * The current player's real-name state, set by CertifiactionAPI.initPreventAddiction.
 */
public class CertificationInfo {
	public static final CertificationInfo Instance = new CertificationInfo();

	public boolean isCertification = false;
	public int userage = 0;
	// "" until set: it goes into form fields
	public String username = "";
}
