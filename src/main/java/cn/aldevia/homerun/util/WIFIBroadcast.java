/*
 * Turns system connectivity and Wi-Fi broadcasts into callbacks on every handler held in a shared
 * static list. Each kind of broadcast maps to its own callback, and for connectivity changes only
 * the Wi-Fi network's connected or disconnected state triggers a call.
 */
package cn.aldevia.homerun.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;

public class WIFIBroadcast extends BroadcastReceiver {
	/**
	 * Static, so all receiver instances share the same handlers. Handlers are called in insertion
	 * order, and one added twice is called twice.
	 */
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// 根据wifi的连接状态通知所有监听者
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			System.out.println("android.net.conn.CONNECTIVITY_CHANGE===");
			// getNetworkInfo returns null when the device has no Wi-Fi network type, and then no
			// handler is notified.
			if (gprs != null) {
				if (gprs.getState().equals(State.DISCONNECTED)) {
					System.out.println("wifi网络连接断开===");
					for (int i = 0; i < ehList.size(); i++) {
						ehList.get(i).wifiDisconnect();
					}
				} else if (gprs.getState().equals(State.CONNECTED)) {
					System.out.println("连接到网络==== ");
					for (int i = 0; i < ehList.size(); i++) {
						ehList.get(i).wifiConnected();
					}
				}

			}

		} else if (intent.getAction().endsWith(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			Log.i("扫描到了可用网络---->", "android.net.wifi.SCAN_RESULTS");
			for (int i = 0; i < ehList.size(); i++) {
				ehList.get(i).scanResultsAvaiable();
			}
		} else if (intent.getAction().endsWith(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			Log.i("wifi状态变化--->", "android.net.wifi.WIFI_STATE_CHANGED");
			for (int i = 0; i < ehList.size(); i++) {
				ehList.get(i).wifiStatusNotification();
			}
		} else if (intent.getAction().endsWith(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			Log.i("网络状态变化---->", "android.net.wifi.STATE_CHANGE");
			for (int i = 0; i < ehList.size(); i++) {
				ehList.get(i).handleConnectChange();
			}
		}

	}

	/**
	 * Callbacks run synchronously inside onReceive, one per matched broadcast.
	 */
	public interface EventHandler {
		public abstract void wifiDisconnect();

		public abstract void wifiConnected();

		public abstract void scanResultsAvaiable();

		public abstract void wifiStatusNotification();

		public abstract void handleConnectChange();
	}

}
