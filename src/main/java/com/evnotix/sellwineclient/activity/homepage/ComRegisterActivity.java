/*
 * Collects and submits a group-buy application. The submit button first checks the network, then
 * IsMessageOk checks that the company, need, phone and name fields are filled in. Next,
 * GetRegisterThread builds netlist from the fields, posts it to the apply endpoint and stores the
 * reply in Result. The handler parses the reply on the main thread, shows its msg and opens
 * ComSucceeActivity on code "1". A second button asks for confirmation before placing a phone
 * call.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.beans.NetBean;
import com.evnotix.sellwineclient.beans.NetInfo;
import com.evnotix.sellwineclient.dao.parse.JsonParser;
import com.evnotix.sellwineclient.util.HttpUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请团购
 */
public class ComRegisterActivity extends AbstractActivity implements
		OnClickListener {
	private EditText register_com, register_name, register_phone, register_need;
	private Button register_phone_now, order_now;
	/**
	 * Written by the worker thread and read by the handler when message 1 arrives.
	 */
	private String Result;
	private Context context = this;
	private NetBean netBean;
	/**
	 * Reused for every submit. GetMessage empties it before refilling it.
	 */
	private List<NetInfo> netlist = new ArrayList<NetInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_com_register);
		iniview();
	}

	private void iniview() {
		titleView.setText(R.string.comtgsq);
		order_now = (Button) findViewById(R.id.order_now);
		register_phone_now = (Button) findViewById(R.id.register_phone_now);
		register_need = (EditText) findViewById(R.id.register_need);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_name = (EditText) findViewById(R.id.register_name);
		register_com = (EditText) findViewById(R.id.register_com);
		order_now.setOnClickListener(this);
		register_phone_now.setOnClickListener(this);
	}

	/* Handler处理消息 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// GetRegisterThread only ever sends what 1. When Result is null no message is sent, so the
		// screen shows nothing.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				netBean = JsonParser.getNetResponse(Result);
				showShortToastMessage(netBean.getMsg());
				// The server msg is shown in both outcomes. Only code "1" moves on to the success
				// screen, and this activity stays open beneath it.
				if (netBean.getCode().equals("1")) {
					Intent intent = new Intent(context,
							ComSucceeActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};

	// 申请点击事件
	private void GetRegisterThread() {
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Reads the field values on the worker thread just before they are posted.
				GetMessage();
				Result = HttpUtil.getResult(netlist,
						"http://www.shop.example/Home/WineUsers/applyGroup");
				if (Result != null) {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.order_now:
			// The network check runs before any field validation.
			if (NetWorkUtil.isNetAvailable(context)) {
				IsMessageOk();
			} else {
				showShortToastMessage(getResources().getString(
						R.string.no_connections));
			}

			break;
		case R.id.register_phone_now:
			dialog();
			break;
		default:
			break;
		}
	}

	// 判断数据是否完整
	private boolean IsMessageOk() {
		if (!register_com.getText().toString().equals("")) {
			if (!register_need.getText().toString().equals("")) {
				if (!register_phone.getText().toString().equals("")) {
					if (!register_name.getText().toString().equals("")) {
						GetRegisterThread();
					} else {
						showShortToastMessage(getResources().getString(R.string.comreg_noyname));
					}
				} else {
					showShortToastMessage(getResources().getString(R.string.comreg_nophone));
				}
			} else {
				showShortToastMessage(getResources().getString(R.string.comreg_nononeed));
			}
		} else {
			showShortToastMessage(getResources().getString(R.string.comreg_noname));
		}
		return false;
	}

	// 获取各项填写信息
	private void GetMessage() {
		// Clearing first stops repeated submits from appending duplicate key/value pairs.
		netlist.clear();
		NetInfo netInfo = new NetInfo();
		// The four pairs are sent as form keys companyname, companyusername, companymobile and
		// companydesc.
		netInfo.setKey("companyname");
		netInfo.setValue(register_com.getText().toString());
		netlist.add(netInfo);

		NetInfo netInfo1 = new NetInfo();
		netInfo1.setKey("companyusername");
		netInfo1.setValue(register_name.getText().toString());
		netlist.add(netInfo1);

		NetInfo netInfo2 = new NetInfo();
		netInfo2.setKey("companymobile");
		netInfo2.setValue(register_phone.getText().toString());
		netlist.add(netInfo2);

		NetInfo netInfo3 = new NetInfo();
		netInfo3.setKey("companydesc");
		netInfo3.setValue(register_need.getText().toString());
		netlist.add(netInfo3);

	}

	/**
	 * Asks for confirmation. Only the positive button starts the call, and both buttons dismiss
	 * the dialog.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认拨打电话吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_CALL dials directly without showing the dialer, which requires
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:10000000000");
						intent.setData(data);
						startActivity(intent);

					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
