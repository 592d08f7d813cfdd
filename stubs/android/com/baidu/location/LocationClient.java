// Stand-in for the Baidu location SDK: takes the newest last-known fix from Android's LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	/** Delivers the newest last-known fix; nothing when there is none. */
	public void requestLocation() {
		final BDLocation location = started ? getLastKnownLocation() : null;
		if (location == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** The newest last-known fix (GPS only when the option opens it), or null when there is none. */
	public BDLocation getLastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix == null || (!option.isOpenGps() && LocationManager.GPS_PROVIDER.equals(fix.getProvider()))) {
				continue;
			}
			if (best == null || fix.getTime() > best.getTime()) {
				best = fix;
			}
		}
		return best == null ? null : new BDLocation(best);
	}
}
