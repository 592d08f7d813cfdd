/*
 * Shows the shopping-cart rows stored in the local database as a list, sums price times quantity
 * into a total, and on checkout opens the login screen or the order confirmation screen.
 * createViewAdded loads the rows through DBManager, builds the adapter and the total, and
 * subscribes to the EventBus. onEventMainThread then reacts on the main thread: "numberchange"
 * recomputes the total from the rows the fragment holds, and "ordercon" reopens the database and
 * rebuilds the list. onDestroy closes the database and unsubscribes.
 */
package com.evnotix.sellwineclient.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.meactivity.LoginActivity;
import com.evnotix.sellwineclient.activity.meactivity.QuerenOrderActivity;
import com.evnotix.sellwineclient.adapter.ShopCartAdapter;
import com.evnotix.sellwineclient.beans.EvenBusBean;
import com.evnotix.sellwineclient.beans.Shopcart;
import com.evnotix.sellwineclient.db.DBManager;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class ShoppingCartFragment extends BaseFragment {

	private ListView lv_shoppingcart;
	private View v;
	private LinearLayout LL_yincan;
	private TextView tv_price, button_jiesuan;
	private DBManager mgr;
	private List<Shopcart> shopcarts;
	private double totalPrice;
	private ShopCartAdapter adapter;
	/**
	 * 1 means not yet subscribed and 2 means subscribed, so a second view creation on the same
	 * fragment instance does not register it on the EventBus again.
	 */
	private int registerState=1;
	private SharedPreferences userconfig;
	private String userToken;

	@Override
	public View createViewAdded(LayoutInflater inflater, Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.fragment_shoppingcart, null);
		lv_shoppingcart=(ListView) v.findViewById(R.id.lv_shoppingcart);
		LL_yincan=(LinearLayout) v.findViewById(R.id.LL_yincan);
		tv_price=(TextView) v.findViewById(R.id.tv_price);
		button_jiesuan=(TextView) v.findViewById(R.id.button_jiesuan);

		//获取userToken
		userconfig=getActivity().getSharedPreferences("userconfig",Context.MODE_PRIVATE);
		// An empty string stands for "not logged in", the same test the checkout click makes.
		userToken=userconfig.getString("userToken","");//获取token
		if(registerState==1){
			EventBus.getDefault().register(this);
			registerState=2;
		}
		mgr=new DBManager(getActivity());
		shopcarts=mgr.query();
		// LL_yincan is shown only when the cart has no rows.
		if(shopcarts.size()==0){

			LL_yincan.setVisibility(View.VISIBLE);
		}else{
			LL_yincan.setVisibility(View.GONE); 
		}
		adapter=new ShopCartAdapter(getActivity(), shopcarts);
		lv_shoppingcart.setAdapter(adapter);
		// The total is reset before summing. price is a string parsed as a double, so a
		// non-numeric price throws NumberFormatException. Example: rows ("12.5", 2) and ("3", 1)
		// give 28.0, shown as "28.00".
		totalPrice=0;
		for(int i=0;i<shopcarts.size();i++){
			totalPrice+=Double.parseDouble(shopcarts.get(i).price)*shopcarts.get(i).number;
		}
		tv_price.setText(get2Double(totalPrice));
		button_jiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//取出token判断是否登陆
				userconfig=getActivity().getSharedPreferences("userconfig",Context.MODE_PRIVATE);
				// The token is read again at click time, so a login done after the view was built
				// is seen.
				userToken=userconfig.getString("userToken","");//获取token
				if("".equals(userToken)){//表示未登陆
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(getActivity(), QuerenOrderActivity.class);
					// The extra is the formatted text shown on screen, a CharSequence, not the
					// double totalPrice.
					intent.putExtra("orderprice", tv_price.getText());
					startActivity(intent);
				}
			}
		});
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database is closed before unsubscribing from the EventBus.
		mgr.closeDB();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(EvenBusBean event) {
		if(event.getMsg()!=null){
			String msg=event.getMsg();
			if("numberchange".equals(msg)){
				totalPrice=0;
				for(int i=0;i<shopcarts.size();i++){
					totalPrice+=Double.parseDouble(shopcarts.get(i).price)*shopcarts.get(i).number;
				}
				tv_price.setText(get2Double(totalPrice));
			}
			if("ordercon".equals(msg)){
				Log.e("ordercon", "ordercon");
				// The old manager is closed before it is replaced, so only one DBManager stays
				// open.
				mgr.closeDB();
				mgr=new DBManager(getActivity());
				shopcarts=mgr.query();
				if(shopcarts.size()==0){
					LL_yincan.setVisibility(View.VISIBLE);
				}else{
					LL_yincan.setVisibility(View.GONE); 
				}
				adapter=new ShopCartAdapter(getActivity(), shopcarts);
				lv_shoppingcart.setAdapter(adapter);
			}
		}
	}
	/**
	 * The pattern "0.00" gives exactly two decimals and no grouping. Example: 0.5 gives "0.50" and
	 * 1234.5 gives "1234.50". The decimal separator follows the default locale.
	 */
	public static String get2Double(double wantDouble) {
		DecimalFormat df=new DecimalFormat("0.00");
		return df.format(wantDouble);
	}
}
