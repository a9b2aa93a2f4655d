/*
 * Reports the device's Wi-Fi IPv4 address as a dotted string, or null when Wi-Fi is off or no
 * address is assigned. The packed int from WifiInfo is split into bytes, lowest byte first, and
 * turned into an InetAddress. One lazily created instance is shared.
 */
package com.rensalia.chihaod.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtil{

	private static NetworkUtil instance;

	public static NetworkUtil getInstance(){
		if(instance == null){
			instance = new NetworkUtil();
		}
		return instance;
	}

	private byte extractByte(int value, int index) {
		// Shifts the wanted byte down and keeps only its low eight bits.
		return (byte) (value >> (index * 8));
	}

	private InetAddress intToAddress(int ip) {
		byte[] addressBytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Lowest byte goes first: 0x0101A8C0 gives 192.168.1.1.
			addressBytes[i] = extractByte(ip, i);
		}
		InetAddress ret = null;
		try {
			ret = InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException ignored) {
		}
		return ret;
	}

	public String getWifiIp(Context context) {
		InetAddress addr = getWifiAddress(context);
		return addr != null ? addr.getHostAddress() : null;
	}
	
	private boolean isWifiEnabled(Context context){
		if (context == null) {
			throw new NullPointerException("Global context is null");
		}
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}
	
	private InetAddress getWifiAddress(Context context){
		if (context == null) {
			throw new NullPointerException("Global context is null");
		}
		InetAddress ret = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(isWifiEnabled(context)){
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			int ip = connectionInfo.getIpAddress();
			// Zero means no address is assigned, so null is returned.
			if(ip != 0){
				ret = intToAddress(ip);
			}
		}
		return ret;
	}


}
