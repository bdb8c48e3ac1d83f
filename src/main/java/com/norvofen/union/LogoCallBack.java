package com.norvofen.union;

/**
 * Logo screen callback of Norvofen.startLogo: showLogo with the drawable id and ARGB colour,
 * then endLogo (endLogo alone when there is no logo to show).
 */
public interface LogoCallBack {
	void showLogo(int logoImg, int bgColor);
	void endLogo();
}
