/*
 * Confirms an order built from the shopping-cart rows in the local database: it shows their total,
 * lets the user pick an address, a remark and a coupon through three child screens, and submits
 * the order. Subtotal, shipping fee and coupon value are kept in goods, fee and money, and the
 * shown total is always goods + fee − money. Each click first recovers goods from the shown total,
 * and each returned child result updates fee or money and rewrites the total. Submitting needs a
 * chosen address; on success the cart may be cleared, two events are posted and the page closes.
 */
package com.evnotix.sellwineclient.activity.meactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.adapter.SimpleBaseAdapter;
import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.beans.VourchersBean;
import com.evnotix.sellwineclient.db.DBManager;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: the cart rows, address, remark and coupon; submits the order.
 */
public class QuerenOrderActivity extends AbstractActivity implements View.OnClickListener {
	protected ListView lv_qrorder;
	protected TextView tv_qrprice, querenaddress, tv_addressprice, tv_beizhu;
	private TextView tv_vouchers;
	/**
	 * Null until an address is returned; submit refuses to send without it.
	 */
	protected String useraddressID;
	/**
	 * The chosen row is sent back to the address screen as "POSI" so it can mark the current
	 * choice.
	 */
	protected int select;
	private DBManager mgr;
	private List<Shopcart> shopcarts;
	private VourchersBean.Vourchers vourchers;
	/**
	 * Subtotal, shipping fee and coupon value; fee and money stay 0 until an address or coupon is
	 * chosen.
	 */
	private double goods, fee, money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("确认订单");
		setContentView(R.layout.activity_querenorder);
		lv_qrorder = (ListView) findViewById(R.id.lv_qrorder);
		tv_qrprice = (TextView) findViewById(R.id.tv_qrprice);
		querenaddress = (TextView) findViewById(R.id.querenaddress);
		tv_addressprice = (TextView) findViewById(R.id.tv_addressprice);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_vouchers = (TextView) findViewById(R.id.tv_vouchers);
		findViewById(R.id.ll_address).setOnClickListener(this);
		findViewById(R.id.ll_beizhu).setOnClickListener(this);
		findViewById(R.id.ll_vouchers).setOnClickListener(this);
		findViewById(R.id.btn_qrorder).setOnClickListener(this);
		mgr = new DBManager(this);
		// Cart rows are read once here; the list, the total and the submitted goods all come from
		// this list.
		shopcarts = mgr.query();
		lv_qrorder.setAdapter(new SimpleBaseAdapter<Shopcart>(this, R.layout.item_qrorder, shopcarts));
		double d = 0;
		for (Shopcart sp : shopcarts) {
			// Each price is a string parsed to a double and times the quantity; rows "12.50"×2 and
			// "3"×1 give 28.00.
			d += Double.parseDouble(sp.price) * sp.number;
		}
		tv_qrprice.setText(get2Double(d));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database helper opened in onCreate is closed when the page goes away.
		mgr.closeDB();
	}

	@Override
	public void onClick(View v) {
		// The total shows goods + fee - coupon; the goods part is read back from it, since a
		// subclass (ReOrderActivity) shows its own goods there.
		goods = Double.parseDouble(tv_qrprice.getText().toString()) - fee + money;
		// With 31.00 shown, fee 5 and money 2, goods is 31 − 5 + 2 = 28, so the total rebuilt
		// after a child result starts from the right subtotal.
		switch (v.getId()) {
		case R.id.ll_address:
			Intent intent = new Intent(this, OrderAddressActivity.class);
			intent.putExtra("POSI", select);
			startActivityForResult(intent, 11);
			break;
		case R.id.ll_beizhu:
			startActivityForResult(new Intent(this, BeizhuActivity.class), 12);
			break;
		case R.id.ll_vouchers:
			Intent in = new Intent(this, VouchersDetailActivity.class);
			// The coupon screen gets the subtotal without fee or coupon, formatted to two
			// decimals.
			in.putExtra("orderprice", get2Double(goods));
			// The current coupon, or null, is passed so that screen can show or change the choice.
			in.putExtra("VOUCHERS", vourchers);
			startActivityForResult(in, 13);
			break;
		case R.id.btn_qrorder:
			submit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child closed without data leaves all values and the total unchanged.
		if (data != null) {
			switch (requestCode) {
			case 11:// 选择收货地址
				querenaddress.setText(data.getStringExtra("ADDRESS"));
				useraddressID = data.getStringExtra("ADDRESSID");
				select = data.getIntExtra("POSITION", 0);
				tv_addressprice.setText(data.getStringExtra("PRICE") + "元");
				// The fee is parsed from the same string that is shown; from then on the total
				// includes it.
				fee = Double.parseDouble(data.getStringExtra("PRICE"));
				break;
			case 12:// 备注
				tv_beizhu.setText(data.getStringExtra("BEIZHU"));
				break;
			case 13:// 代金券
				vourchers = (VourchersBean.Vourchers) data.getSerializableExtra("VOUCHERS");
				// A null coupon in the result removes the discount, setting money back to 0 and
				// clearing its label.
				money = vourchers == null ? 0 : Double.parseDouble(vourchers.money);
				tv_vouchers.setText(vourchers == null ? "" : "-￥" + vourchers.money);
				break;
			}
			// Runs for every request code, using the goods value worked out on the click that
			// opened the child.
			tv_qrprice.setText(get2Double(goods + fee - money));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		if (useraddressID == null) {
			showShortToastMessage("请选择收货地址");
			return;
		}
		SharedPreferences userconfig = getSharedPreferences("userconfig", MODE_PRIVATE);
		HttpUtils http = new HttpUtils();
		String url = "https://www.wineshop.example/Home/WineOrder/createOrder";
		RequestParams params = new RequestParams();
		params.addBodyParameter("usertoken", userconfig.getString("userToken", ""));
		params.addBodyParameter("addressID", useraddressID);
		// The cart rows are sent as a JSON array of product id and count.
		params.addBodyParameter("goods", changeArrayDataToJson());
		params.addBodyParameter("remark", tv_beizhu.getText().toString());
		// An empty coupon id is sent when no coupon is chosen.
		params.addBodyParameter("couponid", vourchers == null ? "" : vourchers.id);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					BaseVo bean = new Gson().fromJson(responseInfo.result, BaseVo.class);
					showShortToastMessage(bean.msg);
					if ("1".equals(bean.code)) {
						// The local cart is emptied only when the launch intent has an
						// "orderprice" extra.
						if (getIntent().hasExtra("orderprice")) {
							mgr.deleteshopcar();
						}
						// Both events are posted before finish so other screens can refresh their
						// order lists and counts.
						EventBus.getDefault().post(new EvenBusBean("ordercon"));
						EventBus.getDefault().post(new EvenBusBean("numberchange"));
						finish();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showShortToastMessage("网络加载异常，请稍后再试");
			}
		});
	}

	/**
	 * Builds [{"id":…,"num":"2"},…] from the cart rows, with num as a string; a row that fails to
	 * convert is skipped and the rest are still sent.
	 */
	protected String changeArrayDataToJson() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < shopcarts.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", shopcarts.get(i).productid);
				jsonObject.put("num", shopcarts.get(i).number + "");
				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Formats with at least one integer digit and exactly two decimals, so 28 becomes "28.00" and
	 * 0.5 becomes "0.50".
	 */
	public static String get2Double(double wantDouble) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(wantDouble);
	}
}
