/*
 * Shows the place name and the latitude and longitude of the LocationMessage passed as the
 * "location" parcelable extra.
 */
package com.evnotix.sellwineclient.activity.homepage;

import android.os.Bundle;
import android.widget.TextView;

import com.evnotix.sellwineclient.R;
import com.evnotix.sellwineclient.activity.AbstractActivity;

import io.rong.message.LocationMessage;

/**
 * 显示聊天中的位置消息
 */
public class SOSOLocationActivity extends AbstractActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("位置");
		setContentView(R.layout.activity_soso_location);
		// The message must be present in the intent; its POI text and coordinates are read
		// straight into the two text views.
		LocationMessage location = getIntent().getParcelableExtra("location");
		((TextView) findViewById(R.id.location_name)).setText(location.getPoi());
		((TextView) findViewById(R.id.location_latlng)).setText("纬度：" + location.getLat() + "  经度：" + location.getLng());
	}
}
