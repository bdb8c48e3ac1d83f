/*
 * Opened by MainActivity's button; it only shows the lt_netgame_dialog_record layout.
 */
package com.obtalor.certification.demo;

import android.app.Activity;
import android.os.Bundle;

import com.jiayou.qmdxy.kw.R;

public class quickregister extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_netgame_dialog_record);
	}

	
}
