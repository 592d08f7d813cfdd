/*
 * Shows six product pictures on the home page and opens a product detail screen when one of them
 * is tapped. After inflation, onFinishInflate collects the six image views into an ordered list.
 * getImageData then loads image URLs into those views by position and stores the product list that
 * the click listener reads. A tap maps the view id to a position from 0 to 5. With a network
 * connection and a non-empty product list, the tap sends the product id at that position plus
 * three to WineDetailActivity.
 */
package com.evnotix.sellwineclient.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.homepage.WineDetailActivity;
import com.evnotix.sellwineclient.beans.ListDetailBean;
import com.evnotix.sellwineclient.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class HomePageBiggerPictureLayout extends LinearLayout {

	private Context mContext;

	private ImageView iv1, iv2, iv3, iv4, iv5, iv6;
	private ImageLoader imageloader;
	/**
	 * Image views in display order. Index i receives the i-th URL in getImageData and matches
	 * position i in the click listener.
	 */
	private List<ImageView> iv ;

	/**
	 * Starts empty, so a tap that comes before getImageData launches nothing.
	 */
	private List<ListDetailBean> MainList = new ArrayList<ListDetailBean>();

	public HomePageBiggerPictureLayout(Context context) {
		super(context);
		mContext = context;
		imageloader = ImageLoader.getInstance();
	}

	public HomePageBiggerPictureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Inflating here serves both constructors, and the child ids that initView looks up only
		// exist after this call.
		inflate(mContext, R.layout.home_waterfall_layout, this);

		initView();

	}

	private void initView() {

		iv1 = (ImageView) findViewById(R.id.iv_1);
		iv2 = (ImageView) findViewById(R.id.iv_2);
		iv3 = (ImageView) findViewById(R.id.iv_3);
		iv4 = (ImageView) findViewById(R.id.iv_4);
		iv5 = (ImageView) findViewById(R.id.iv_5);
		iv6 = (ImageView) findViewById(R.id.iv_6);
		OnIvClickListener click = new OnIvClickListener();
		iv6.setOnClickListener(click);
		iv5.setOnClickListener(click);
		iv4.setOnClickListener(click);
		iv3.setOnClickListener(click);
		iv2.setOnClickListener(click);
		iv1.setOnClickListener(click);

		// The list must follow the iv_1 to iv_6 order, because getImageData pairs URLs with views
		// by index.
		iv =new ArrayList<ImageView >();
		iv.add(iv1);
		iv.add(iv2);
		iv.add(iv3);
		iv.add(iv4);
		iv.add(iv5);
		iv.add(iv6);
		

	}

	/**
	 * Loads list.get(i) into the i-th image view, so at most six URLs can be placed. The
	 * ImageLoader is fetched here too because the attribute-set constructor leaves it unset.
	 */
	public void getImageData(List<String> list, List<ListDetailBean> MainList) {
		imageloader = ImageLoader.getInstance();
		this.MainList = MainList;

		for (int i = 0; i < list.size(); i++) {
			imageloader.displayImage(list.get(i), iv.get(i));
			iv.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);	
		}

	}

	private class OnIvClickListener implements OnClickListener

	{

		@Override
		public void onClick(View view) {

			int num = 0;

			switch (view.getId()) {

			case R.id.iv_1:
				num = 0;
				break;
			case R.id.iv_2:
				num = 1;
				break;
			case R.id.iv_3:
				num = 2;
				break;
			case R.id.iv_4:
				num = 3;
				break;
			case R.id.iv_5:
				num = 4;
				break;
			case R.id.iv_6:
				num = 5;
				break;

			default:
				break;

			}

			// Without a connection the tap is ignored and no message is shown.
			if (NetWorkUtil.isNetAvailable(getContext())) {
				Intent intent = new Intent(mContext, WineDetailActivity.class);
				// Example: tapping iv_2 gives num 1, which reads the product id from MainList
				// index 4.
				if (MainList.size() != 0) {
					// the first three entries of MainList are not shown in this layout
					intent.putExtra("id", MainList.get(num + 3)
							.getProduct_ID());
					mContext.startActivity(intent);
				}
			}

		}

	}

}
