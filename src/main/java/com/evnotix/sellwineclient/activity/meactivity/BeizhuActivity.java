/*
 * Lets the user type an order remark and returns it to the caller as the "BEIZHU" extra.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

/**
 * 订单备注: answers the text as BEIZHU.
 */
public class BeizhuActivity extends AbstractActivity {
	private EditText et_beizhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("备注");
		setContentView(R.layout.activity_beizhu);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		findViewById(R.id.btn_beizhu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("BEIZHU", et_beizhu.getText().toString());
				// Result code 12 is the same number QuerenOrderActivity uses as its request code;
				// that caller only checks that data is not null.
				setResult(12, intent);
				finish();
			}
		});
	}
}
