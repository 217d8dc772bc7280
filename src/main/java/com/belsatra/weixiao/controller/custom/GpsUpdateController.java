/*
 * Gets one location and its street address, then hands the result to a SimpleCallback through
 * BaseController's handler. getLocation first takes the newest last-known fix among the enabled
 * providers. If there is none, it asks once for a fresh fix from GPS, or from the network when GPS
 * is off. resolve geocodes off the main thread and stores the coordinates in ConfigDao. deliver is
 * the single exit, so every path that ends in deliver reports exactly one AMapLocation.
 */
package com.belsatra.weixiao.controller.custom;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.controller.utils.Log;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.util.List;
import java.util.Locale;

/**
 * 取一次当前位置和它的地址。
 * 先用系统最近一次的定位；没有时请求一次新的定位（GPS 或网络）。
 * 回调在主线程，参数总是一个 AMapLocation；取不到位置或地址时它的 getAddress() 为 ""。
 */
public class GpsUpdateController extends BaseController {

	private static final String TAG = "GpsUpdateController";

	private static GpsUpdateController controller;

	/**
	 * Lazily creates the singleton; synchronized so two threads cannot each create one.
	 */
	public static synchronized GpsUpdateController getInstance() {
		if (controller == null) {
			controller = new GpsUpdateController();
		}
		return controller;
	}

	private GpsUpdateController() {
	}

	public void getLocation(final SimpleCallback callback) {
		Context context = MainApplication.getContext();
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With no location service there is nothing to ask, so an empty result is reported at
		// once.
		if (manager == null) {
			deliver(null, callback);
			return;
		}
		try {
			Location last = null;
			// getProviders(true) lists only enabled providers, and the newest fix wins by getTime.
			// For example, a GPS fix at 1000 and a network fix at 2000 pick the network one. No
			// age limit is applied.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			}
			if (last != null) {
				resolve(last, callback);
				return;
			}
			// Prefers GPS. If GPS is off, the network provider is tried, and if that is off too
			// the caller gets the empty result.
			String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
					: LocationManager.NETWORK_PROVIDER;
			if (!manager.isProviderEnabled(provider)) {
				deliver(null, callback);
				return;
			}
			// The listener runs on the main looper. A disabled provider reports the empty result
			// instead of a fix.
			manager.requestSingleUpdate(provider, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					resolve(location, callback);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
					deliver(null, callback);
				}
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Thrown by the provider calls when the location permission is not granted; the caller
			// still gets a callback.
			Log.e(TAG, "no location permission: " + e);
			deliver(null, callback);
		}
	}

	/**
	 * 在后台线程查地址，再回到主线程回调
	 */
	private void resolve(final Location location, final SimpleCallback callback) {
		// Geocoder.getFromLocation can block on network I/O, so it runs on its own thread rather
		// than on the looper that delivered the fix.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AMapLocation result = new AMapLocation(location);
				// The coordinates are saved before geocoding, so they are kept even when the
				// address lookup fails.
				ConfigDao.getInstance().setLatitude(String.valueOf(location.getLatitude()));
				ConfigDao.getInstance().setLongitude(String.valueOf(location.getLongitude()));
				try {
					Geocoder geocoder = new Geocoder(MainApplication.getContext(), Locale.getDefault());
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i));
						}
						result.setAddress(sb.toString());
					}
				} catch (Exception e) {
					Log.e(TAG, "geocode: " + e);
				}
				deliver(result, callback);
			}
		}, "GpsUpdate").start();
	}

	private void deliver(AMapLocation location, final SimpleCallback callback) {
		// A null location becomes one built from a Location with provider "none", so callbacks
		// never receive null.
		final AMapLocation result = location != null ? location : new AMapLocation(new Location("none"));
		// Posting through mHandler makes the callback run on the handler's thread, whichever
		// thread called deliver.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onCallback(callback, result);
			}
		});
	}
}
