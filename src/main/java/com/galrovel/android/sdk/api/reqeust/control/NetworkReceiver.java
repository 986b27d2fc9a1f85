/*
 * Turns connectivity broadcasts into a delayed HANDLER_NETWORK_CHANGE message on the handler
 * supplied at construction. The message is sent only when a network is available, and the first
 * broadcast received is ignored.
 */
package com.galrovel.android.sdk.api.reqeust.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

public class NetworkReceiver extends BroadcastReceiver {

	private Handler handler;

	private boolean isFirst = true;

	public static final int HANDLER_NETWORK_CHANGE = 803;

	private static final String RTAG = "network receiver";

	public NetworkReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// the first broadcast after registering is skipped
		if (!isFirst) {
			boolean connectivityChange = intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION);
			if (connectivityChange && ControlUtils.isNetworkAvailable(context)) {
				// Checking for a pending message collapses a burst of broadcasts within the 500 ms
				// delay into one message.
				if (!handler.hasMessages(HANDLER_NETWORK_CHANGE)) {
					Log.i(RTAG, "on receiver");
					handler.sendEmptyMessageDelayed(HANDLER_NETWORK_CHANGE, 500);
				}
			}
		}
		// Set after every call, so only the very first broadcast is skipped.
		isFirst = false;
	}

}
