/*
 * Activity that only shows the lt_netgame_activity_update layout as its content.
 */
package com.obtalor.certification.demo;

import android.app.Activity;
import android.os.Bundle;

import com.jiayou.qmdxy.kw.R;

public class login extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_netgame_activity_update);
	}

}
