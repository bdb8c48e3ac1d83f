/*
 * Receives the channel's user age and id as raw strings.
 */
package com.obtalor.anti.sdk;

public interface Anti_CallBackR {

	void F(String astr_UserAge, String astr_UserID);
}
