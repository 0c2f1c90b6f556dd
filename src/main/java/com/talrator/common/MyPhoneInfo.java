/*
 * Supplies device facts and network checks. toJSON writes build constants; the two connection
 * checks share getConnectedNetwork, which returns the active network only while it is connected.
 */
package com.talrator.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPhoneInfo
{
	/**
	 * @return The device's model, maker and Android version as JSON.
	 */
	public String toJSON()
	{
		// LinkedHashMap keeps insertion order, so the JSON always reads model, manufacturer,
		// androidVersion.
		Map<String, String> device = new LinkedHashMap<String, String>();
		device.put("model", Build.MODEL);
		device.put("manufacturer", Build.MANUFACTURER);
		device.put("androidVersion", Build.VERSION.RELEASE);
		return new Gson().toJson(device);
	}

	/**
	 * A null context gives false.
	 */
	public static boolean hasInternetConnection(Context context)
	{
		return getConnectedNetwork(context) != null;
	}

	/**
	 * True when the connected network is Wi-Fi or Ethernet.
	 */
	public static boolean hasFastInternetConnection(Context context)
	{
		NetworkInfo network = getConnectedNetwork(context);
		return network != null && (network.getType() == ConnectivityManager.TYPE_WIFI
				|| network.getType() == ConnectivityManager.TYPE_ETHERNET);
	}

	private static NetworkInfo getConnectedNetwork(Context context)
	{
		if (context == null)
		{
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A network that is active but still connecting or already disconnected counts as none.
		return network != null && network.isConnected() ? network : null;
	}
}
