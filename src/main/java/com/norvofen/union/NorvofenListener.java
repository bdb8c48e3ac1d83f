package com.norvofen.union;

/**
 * The game's result listener: event is the name of the result (e.g. "initSuccess",
 * "Platform_loginSuccess"), data its payload ("" when there is none).
 */
public interface NorvofenListener {
	void onResult(String event, String data);
}
