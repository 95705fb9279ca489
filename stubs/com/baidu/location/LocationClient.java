// Stands in for Baidu's location client: each start() answers once with the device's last known fix, or null when it has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * The fix comes from android.location's last known location of any enabled provider (no
 * location request, no network). onReceiveLocation is called on the main thread for every
 * registered listener; onReceivePoi is never called. stop() drops an answer not yet delivered.
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		handler.post(new Runnable() {
			public void run() {
				BDLocation location = lastKnownLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private BDLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					return new BDLocation(fix.getLongitude(), fix.getLatitude());
				}
			}
		} catch (SecurityException e) {
			// Without the location permission there is no fix.
		}
		return null;
	}
}
