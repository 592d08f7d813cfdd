/*
 * Renders the home page grid of eight category shortcuts and turns each tap into a screen launch.
 * Inflation wires every item to this view as its click listener. setModel supplies the banner id
 * and image lists that six of the items forward to WineListActivity, along with category codes
 * written into static fields of Conta. changeLayoutParam reads Conta.LOGINTUAN_TAG to hide or show
 * item_tg and to narrow the second row when it is hidden.
 */
package com.evnotix.sellwineclient.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;
import com.evnotix.sellwineclient.activity.homepage.ComGroupActivity;
import com.evnotix.sellwineclient.activity.homepage.WebActivity;
import com.evnotix.sellwineclient.activity.homepage.WineListActivity;
import com.evnotix.sellwineclient.config.Conta;
import com.evnotix.sellwineclient.util.ConversionUtil;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import java.io.Serializable;
import java.util.List;

public class HomePageClassifyLayout extends LinearLayout implements
		View.OnClickListener {
	private LinearLayout item_pj, item_hj;
	private LinearLayout item_bj, item_yj;
	private LinearLayout item_yl, item_jj, item_tg, item_ps;

	private Context mContext;
	
	/**
	 * Held by reference from setModel and attached to each category intent. They stay null until
	 * setModel is called.
	 */
	private List<String> banner_id;
	private List<String> banner_images;
	
	public HomePageClassifyLayout(Context context) {
		super(context);
		mContext = context;

	}

	public HomePageClassifyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		inflate(mContext, R.layout.home_ware_classify_layout, this);

		initView();

	}

	private void initView() {

		item_pj = (LinearLayout) findViewById(R.id.item_pj);
		item_hj = (LinearLayout) findViewById(R.id.item_hj);
		item_bj = (LinearLayout) findViewById(R.id.item_bj);
		item_yj = (LinearLayout) findViewById(R.id.item_yj);
		item_yl = (LinearLayout) findViewById(R.id.item_yl);
		item_jj = (LinearLayout) findViewById(R.id.item_jj);
		item_tg = (LinearLayout) findViewById(R.id.item_tg);
		item_ps = (LinearLayout) findViewById(R.id.item_ps);

		item_pj.setOnClickListener(this);
		item_hj.setOnClickListener(this);
		item_bj.setOnClickListener(this);
		item_yj.setOnClickListener(this);
		item_yl.setOnClickListener(this);
		item_jj.setOnClickListener(this);
		item_tg.setOnClickListener(this);
		item_ps.setOnClickListener(this);

	}
	
	/**
	 * Only tag values 1 and 2 change anything. With 2, item_tg is hidden and ll_two gets three
	 * quarters of the screen width plus a 15 dp top margin converted to pixels. With 1, item_tg is
	 * shown again, but ll_two keeps the params it last had.
	 */
	public void changeLayoutParam() {  
	       if(Conta.LOGINTUAN_TAG == 2){   
	       	item_tg.setVisibility(View.GONE);
	       	LinearLayout ll_two = (LinearLayout)findViewById(R.id.ll_two);
	       	WindowManager wm = (WindowManager) getContext()
	                  .getSystemService(Context.WINDOW_SERVICE);
	          int width = wm.getDefaultDisplay().getWidth();
	   		// Integer arithmetic multiplies first, so a 1080 px screen gives 810 px and a 1079 px
	   		// screen gives 3237/4 = 809 px.
	   		LayoutParams  params = new LinearLayout.LayoutParams(width*3/4, LinearLayout.LayoutParams.WRAP_CONTENT);
	       		params.topMargin = ConversionUtil.dip2px(mContext, 15);
	       		ll_two.setLayoutParams(params);
	       		 
	       }else if( Conta.LOGINTUAN_TAG == 1){
	    	   item_tg.setVisibility(View.VISIBLE);
	       }
	}  
	
	
	@Override
	public void onClick(View v) {

		// When offline, mContext is cast to AbstractActivity to show the toast, so this layout
		// must be hosted by an activity of that type.
		if (NetWorkUtil.isNetAvailable(mContext)) {

			// The six category items all open WineListActivity and differ only in the CLASS_TYPE
			// value, 1 to 6, that they set. Each also resets SECOND_TYPE to 0 before startActivity
			// is called.
			switch (v.getId()) {

			case R.id.item_pj:

				Intent intent1 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 1;
				Conta.SECOND_TYPE = 0;
				// The lists are cast to Serializable so that putExtra stores each one as a single
				// extra, under the keys id and img.
				intent1.putExtra("id", (Serializable) banner_id);
				intent1.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent1);

				break;

			case R.id.item_hj:

				Intent intent2 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 2;
				Conta.SECOND_TYPE = 0;
				intent2.putExtra("id", (Serializable) banner_id);
				intent2.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent2);
				break;

			case R.id.item_bj:

				Intent intent3 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 3;
				Conta.SECOND_TYPE = 0;
				intent3.putExtra("id", (Serializable) banner_id);
				intent3.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent3);
				break;

			case R.id.item_yj:

				Intent intent4 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 4;
				Conta.SECOND_TYPE = 0;
				intent4.putExtra("id", (Serializable) banner_id);
				intent4.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent4);
				
				break;

			case R.id.item_yl:

				Intent intent5 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 5;
				Conta.SECOND_TYPE = 0;
				intent5.putExtra("id", (Serializable) banner_id);
				intent5.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent5);
				
				break;

			case R.id.item_jj:

				Intent intent6 = new Intent(mContext, WineListActivity.class);

				Conta.CLASS_TYPE = 6;
				Conta.SECOND_TYPE = 0;
				intent6.putExtra("id", (Serializable) banner_id);
				intent6.putExtra("img", (Serializable) banner_images);
				mContext.startActivity(intent6);
				
				break;

			}

			// A second switch handles the two items that need no banner data. Each id matches a
			// case in at most one of the two switches.
			switch (v.getId()) {

			case R.id.item_tg:

				Intent intent = new Intent(mContext, ComGroupActivity.class);

				mContext.startActivity(intent);

				break;

			case R.id.item_ps:

				Intent ps = new Intent(mContext, WebActivity.class);

				// Opens a fixed web page in WebActivity, titled from the dispssm string resource.
				ps.putExtra("url",
						"http://www.shop.example/Home/WineDocument/driverDesc.html");

				ps.putExtra("title",
						getResources().getString(R.string.dispssm));

				mContext.startActivity(ps);

				break;
			}

		} else {

			((AbstractActivity) mContext)
					.showShortToastMessage(getResources().getString(
							R.string.no_connections));

		}

	}

	/**
	 * Stores the caller's lists without copying them. It must run before a category can be tapped,
	 * or the intents are built with null lists.
	 */
	public void setModel(List<String> banner_id, List<String> banner_images) {
		this.banner_id = banner_id;
		this.banner_images = banner_images;
		
	}

}
