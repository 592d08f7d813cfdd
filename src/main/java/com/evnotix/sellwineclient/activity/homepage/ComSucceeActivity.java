/*
 * Shows a fixed pending-review screen after a successful application or for an account that is not
 * yet activated. It only sets the title.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.os.Bundle;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

/**
 * 申请成功
 */
public class ComSucceeActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_succee);
		iniview();
	}

	private void iniview() {
		titleView.setText(R.string.comzzsh);
	}
}
