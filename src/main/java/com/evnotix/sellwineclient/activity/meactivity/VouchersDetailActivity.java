/*
 * Lists the user's coupons for an order and returns the chosen one. onCreate reads the order price
 * from the "orderprice" extra for the adapter and the previously chosen coupon from "VOUCHERS". It
 * then fetches coupons with the stored user token on a background thread and hides the loading
 * dialog once the request returns. On success code "1" the list goes to the adapter, with the
 * coupon whose id matches the earlier choice marked as selected. Both the title's left button and
 * the back key send the first coupon marked isSelect, or null, back with result code 13 and
 * finish.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.VouchersAdapter;
import com.evnotix.sellwineclient.beans.VourchersBean;
import com.evnotix.sellwineclient.util.LoadingDialog;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import java.util.ArrayList;

public class VouchersDetailActivity extends AbstractActivity {

	/**
	 * Null until a fetch succeeds; leaving before then returns a null coupon.
	 */
	private ArrayList<VourchersBean.Vourchers> vourchersList;
	/**
	 * Coupon passed in by the caller; it is used only to pre-mark the entry with the same id.
	 */
	private VourchersBean.Vourchers selectVourchers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText(getString(R.string.vouchers));
		templateTextViewRight.setVisibility(View.GONE);
		setContentView(R.layout.activity_vouchers_detail);
		ListView listView = (ListView) findViewById(R.id.vouchersListView);
		// The extra must hold a number that Double.parseDouble accepts; the value is handed to the
		// adapter.
		double orderPrice = Double.parseDouble(getIntent().getStringExtra("orderprice"));

		final LoadingDialog loadingDialog = new LoadingDialog(this);
		selectVourchers = (VourchersBean.Vourchers)getIntent().getSerializableExtra("VOUCHERS");
		VouchersAdapter vouchersAdapter = new VouchersAdapter(this);
		vouchersAdapter.setOrderPrice(orderPrice);
		listView.setAdapter(vouchersAdapter);

		// The dialog is dismissed on the UI thread as soon as the request returns, whether or not
		// the result is empty.
		loadingDialog.show();

		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences userconfig = getSharedPreferences("userconfig",
						MODE_PRIVATE);
				String userToken = userconfig.getString("userToken", "");
				String url = "https://www.wineshop.example/Home/WineUsers/getCouponInfo?usertoken=" + userToken;

				final String result = NetWorkUtil.GetData(url);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
				// A null or empty result leaves the list empty and shows no message.
				if (!TextUtils.isEmpty(result)) {
					Log.e("VouchersDetailActivity", "result: " + result);
					Gson gson = new Gson();
					// Parse failures, and a null bean or null code, end up in the catch below and
					// are only logged.
					try {
						final VourchersBean vourchersBean = gson.fromJson(result,
								VourchersBean.class);

						if (vourchersBean.code.equals("1")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									// The adapter is taken back from the list view, where onCreate
									// set it.
									ListView listView = (ListView) findViewById(R.id.vouchersListView);
									if (listView != null) {
										VouchersAdapter vouchersAdapter = (VouchersAdapter) listView
												.getAdapter();
										vourchersList = vourchersBean.data;
										// Only the first entry with a matching id is marked; the
										// flag is set on the parsed objects before the adapter
										// receives them.
										if(vourchersList != null && selectVourchers != null){
											for (VourchersBean.Vourchers v : vourchersList) {
												if(v.id.equals(selectVourchers.id)){
													v.isSelect = true;
													break;
												}
											}
										}
										vouchersAdapter
												.setVourchersList(vourchersList);
									}
								}
							});
						}

					} catch (Exception ex) {
						Log.e("VouchersDetailActivity", "e: " + ex);
					}
				}

			}
		}).start();

		findViewById(R.id.title_but_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						VourchersBean.Vourchers select = null;

						// The first entry with isSelect set is returned; if none is set, null is
						// sent.
						if (vourchersList != null) {
							for (VourchersBean.Vourchers v : vourchersList) {
								if (v.isSelect) {
									select = v;
									break;
								}
							}
						}

						Intent intent = new Intent();
						intent.putExtra("VOUCHERS", select);
						// Result code 13 is set in every case; a null extra means no coupon was
						// chosen.
						setResult(13, intent);
						finish();
					}
				});

	}

	/**
	 * The back key returns the selection the same way the title's left button does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			VourchersBean.Vourchers select = null;

			if (vourchersList != null) {
				for (VourchersBean.Vourchers v : vourchersList) {
					if (v.isSelect) {
						select = v;
						break;
					}
				}
			}

			Intent intent = new Intent();
			intent.putExtra("VOUCHERS", select);
			setResult(13, intent);
			finish();
			// super.onKeyDown is not called for back, so the default back handling is skipped;
			// finish() has already closed the screen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
