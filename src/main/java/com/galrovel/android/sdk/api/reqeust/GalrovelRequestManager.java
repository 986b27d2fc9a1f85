/*
 * Drives ad display for one activity. A single shared instance registers a connectivity receiver
 * and requests a signed configuration. It creates banner and interstitial layers and switches the
 * banner's visibility using two countdown timers. The static helpers take the manager as an
 * argument so other classes in the package can drive it. The fields bannerClosed and inShowPhase
 * together decide whether the banner layout may be visible. onDestroy releases the tasks, layers,
 * timers, pending messages and receiver, then clears the shared instance.
 */
package com.galrovel.android.sdk.api.reqeust;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.galrovel.android.sdk.api.reqeust.layer.config.AdRequestConfig;
import com.galrovel.android.sdk.api.reqeust.util.PrepareTask;
import com.galrovel.android.sdk.api.reqeust.util.Logger;
import com.galrovel.android.sdk.api.reqeust.util.RequestTask;
import com.galrovel.android.sdk.api.reqeust.util.SignEncoder;
import com.galrovel.android.sdk.api.reqeust.control.ControlUtils;
import com.galrovel.android.sdk.api.reqeust.control.NetworkReceiver;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelAdvListener;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GalrovelRequestManager {

	CountDownTimer longTimer, showTimer;
	Activity activity;

	private static GalrovelRequestManager instance;

	/**
	 * bannerClosed records a closeBanner call and inShowPhase is true while the show timer runs;
	 * the banner layout is made visible only when both are false.
	 */
	boolean bannerClosed, adReady = false, inShowPhase;

	com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer interstitialLayer;
	com.galrovel.android.sdk.api.reqeust.layer.BannerLayer bannerLayer;

	ViewGroup bannerLayout;

	/**
	 * Retry delay in seconds; sendRetryMessage multiplies it by 1000, so the default 10 gives
	 * 10000 ms.
	 */
	int failedRetryTime = 10;

	// timer lengths in seconds
	int longTimerSeconds, showTimerSeconds;

	RequestTask requestTask;

	GalrovelResultListener resultListener;
	GalrovelAdvListener advListener;

	/**
	 * Receives the delayed retry messages, and is handed to the network receiver through
	 * NetworkCallback.
	 */
	Handler handler = new RequestHandler(this);

	public final static int LOG_MODE_DEBUG = 291;
	public final static int LOG_MODE_PRODUCT = 292;

	private NetworkReceiver networkReceiver;

	Context appContext;

	private PrepareTask workTask;

	private boolean bannerViewPrepared = false;

	/**
	 * Lazily creates the one instance; later calls ignore their activity argument, so the first
	 * activity is kept until onDestroy sets instance back to null.
	 */
	public static GalrovelRequestManager getManager(Activity activity) {
		if (instance == null) {
			instance = new GalrovelRequestManager(activity);
		}
		return instance;
	}

	/**
	 * The receiver is registered on the application context, which is why onDestroy unregisters it
	 * from appContext.
	 */
	private GalrovelRequestManager(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
		this.advListener = new AdvCallback(this);
		networkReceiver = new NetworkReceiver(new NetworkCallback(this));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(1000);
		appContext.registerReceiver(networkReceiver, intentFilter);
	}

	/**
	 * Removing any queued message with the same what first keeps at most one retry of each kind
	 * pending, and restarts its delay from now.
	 */
	static void sendRetryMessage(GalrovelRequestManager manager, int what) {
		if (manager.handler.hasMessages(what)) {
			manager.handler.removeMessages(what);
		}
		manager.handler.sendEmptyMessageDelayed(what, manager.failedRetryTime * 1000);
	}

	/**
	 * Each layer is built only when its flag is exactly 1, with config type "1" for the banner and
	 * "2" for the interstitial; only the interstitial starts loading here, while the banner waits
	 * for attach in preparedBannerView or startShowTimer.
	 */
	static void createAdvImpl(GalrovelRequestManager manager, int banner, int instertitial) {
		Logger.info("GalrovelReqeustManager", "create adv impl");
		if (banner == 1) {
			AdRequestConfig config = new AdRequestConfig("1",
					ControlUtils.getAdvId(manager.appContext),
					ControlUtils.getAdvKey(manager.appContext));
			manager.bannerLayer = new com.galrovel.android.sdk.api.reqeust.layer.BannerLayer(manager.activity, config);
			manager.bannerLayer.setAdvListener(manager.advListener);
		}
		if (instertitial == 1) {
			AdRequestConfig config = new AdRequestConfig("2",
					ControlUtils.getAdvId(manager.appContext),
					ControlUtils.getAdvKey(manager.appContext));
			manager.interstitialLayer = new com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer(manager.activity, config);
			manager.interstitialLayer.setAdvListener(manager.advListener);
			manager.interstitialLayer.start();
		}
	}

	static void requestConfig(GalrovelRequestManager manager, String location) {
		String[] keys = { "eqid", "gameid", "channelid", "version", "plmn", "location", "sign" };
		String[] values = new String[7];
		values[0] = "0";
		values[1] = ControlUtils.getGameId(manager.appContext);
		values[2] = ControlUtils.getChannelId(manager.appContext);
		values[3] = ControlUtils.getVersionName(manager.appContext.getPackageManager(),
				manager.appContext.getPackageName());
		String simOperator = ((TelephonyManager) manager.appContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		String plmn = "";
		// A null or empty operator leaves plmn empty; an operator longer than six characters keeps
		// only the text before its first comma, and any commas are stripped in both cases.
		if (simOperator != null && !simOperator.equals("")) {
			plmn = simOperator.length() > 6 ? simOperator.split(",")[0].replace(",", "") : simOperator;
			plmn = plmn.replace(",", "");
		}
		values[4] = plmn;
		values[5] = location;
		values[6] = "";
		// The sign occupies the last slot, so the loop below stops one short of the end to keep it
		// out of the signed text.
		int signIndex = values.length - 1;
		List<String> list = new ArrayList<String>();
		if (keys.length != values.length) {
			throw new IllegalArgumentException();
		}
		// every pair except the sign itself goes into the signed string
		for (int index = 0; index < keys.length - 1; index++) {
			list.add(new StringBuffer("").append(keys[index]).append("=").append(values[index]).toString());
		}
		String[] pairs = list.toArray(new String[0]);
		// Sorting fixes the order regardless of the keys array: channelid, eqid, gameid, location,
		// plmn, version, each followed by "&", before the key pair is appended and the whole
		// string encoded into the sign value.
		Arrays.sort(pairs);
		StringBuffer buffer = new StringBuffer("");
		for (String pair : pairs) {
			buffer.append(pair);
			buffer.append("&");
		}
		Logger.debug("GalrovelSignUtils", "galrovel sign " + buffer.toString());
		buffer.append("key=<SIGN_KEY>");
		values[signIndex] = SignEncoder.encode(buffer.toString());
		Map map = ControlUtils.buildRequestParams("http://ads.example/mogo.php", keys, values);
		// The task is kept in a field so onDestroy can cancel a request still in flight.
		manager.requestTask = new RequestTask(manager.appContext, new ConfigCallback(manager), false, false);
		manager.requestTask.execute(new Map[] { map });
	}

	static void markAdReady(GalrovelRequestManager manager, boolean ready) {
		manager.adReady = true;
	}

	/**
	 * Does nothing when no long timer exists; otherwise it ends the show phase and reveals the
	 * banner unless closeBanner was called.
	 */
	static void startLongTimer(GalrovelRequestManager manager) {
		if (manager.longTimer != null) {
			manager.inShowPhase = false;
			if (manager.bannerLayout != null && !manager.bannerClosed) {
				manager.bannerLayout.setVisibility(View.VISIBLE);
			}
			manager.longTimer.start();
		}
	}

	static void createLongTimer(GalrovelRequestManager manager) {
		// Zero seconds disables the long timer, and an existing timer is reused so repeated calls
		// never stack timers; for example, 30 seconds gives a 30000 ms countdown ticking every
		// 1000 ms.
		if (manager.longTimerSeconds != 0 && manager.longTimer == null) {
			Logger.info("GalrovelReqeustManager", "create long timer " + manager.longTimerSeconds);
			manager.longTimer = new LongTimer(manager, manager.longTimerSeconds * 1000, 1000L);
		}
	}

	static void createShowTimer(GalrovelRequestManager manager) {
		Logger.info("GalrovelReqeustManager", "create show timer " + manager.showTimerSeconds);
		if (manager.showTimerSeconds != 0 && manager.showTimer == null) {
			manager.showTimer = new ShowTimer(manager, manager.showTimerSeconds * 1000, 1000L);
		}
	}

	/**
	 * Without a show timer there is no hidden phase, so the banner layer is attached to the layout
	 * straight away.
	 */
	static void startShowTimer(GalrovelRequestManager manager) {
		if (manager.showTimer != null) {
			manager.inShowPhase = true;
			if (manager.bannerLayout != null) {
				manager.bannerLayout.setVisibility(View.INVISIBLE);
			}
			manager.showTimer.start();
		} else {
			manager.bannerLayer.attach(manager.bannerLayout);
		}
	}

	public void closeBanner() {
		bannerClosed = true;
		if (bannerLayout != null) {
			bannerLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops network work first, then destroys layers and cancels timers, so no callback can
	 * restart them after teardown; it then drops queued messages and unregisters the receiver.
	 */
	public void onDestroy() {
		Logger.info("GalrovelReqeustManager", "destroy manager");
		if (requestTask != null)
			requestTask.cancel(true);

		if (workTask != null)
			workTask.stop();

		com.galrovel.android.sdk.api.reqeust.layer.AdLayer[] layers = {
				this.bannerLayer, this.interstitialLayer };

		Logger.info("GalrovelReqeustManager", "destory layer ");
		for (com.galrovel.android.sdk.api.reqeust.layer.AdLayer l : layers) {
			if (l != null) {
				l.destroy();
			}
		}

		CountDownTimer[] timer = { longTimer, showTimer };
		Logger.info("GalrovelReqeustManager", "cancel timer ");
		for (CountDownTimer t : timer) {
			if (t != null) {
				t.cancel();
			}
		}

		// drop pending handler messages
		int[] all = new int[] { 530, 529 };
		if (handler != null) {
			for (int a : all) {
				if (handler.hasMessages(a))
					handler.removeMessages(a);
			}
		}

		appContext.unregisterReceiver(networkReceiver);
		bannerViewPrepared = false;
		// Clearing the shared instance makes the next getManager call build a fresh manager for a
		// new activity.
		instance = null;
	}

	public void onPause() {
		if (bannerLayer != null) {
			bannerLayer.stop();
		}
	}

	public void onResume() {
		if (this.bannerLayer != null) {
			this.bannerLayer.start();
		}
	}

	/**
	 * The work task starts only when a network is available at call time; otherwise nothing is
	 * scheduled here.
	 */
	public void prepardWork() {
		if (ControlUtils.isNetworkAvailable(appContext)) {
			this.workTask = new PrepareTask(appContext, new WorkCallback(this));
			this.workTask.start();
		}
	}

	/**
	 * The flag allows one attach per manager, into whatever layout setBannerLayout stored;
	 * onDestroy resets it.
	 */
	public void preparedBannerView() {
		if (bannerLayer != null && !bannerViewPrepared) {
			this.bannerLayer.attach(bannerLayout);
			bannerViewPrepared = true;
		} else {
			Logger.warn("GalrovelReqeustManager",
					"has call preparedBannerView");
		}
	}

	public void setBannerLayout(ViewGroup l) {
		bannerLayout = l;
	}

	public void setFailedRetryTime(int t) {
		failedRetryTime = t;
	}

	/**
	 * Values other than the two constants leave Logger.enabled unchanged.
	 */
	public void setLogMode(int mode) {
		if (mode == LOG_MODE_DEBUG) {
			Logger.enabled = true;
		}
		if (mode == LOG_MODE_PRODUCT) {
			Logger.enabled = false;
		}
	}

	public void setResultListener(GalrovelResultListener l) {
		this.resultListener = l;
	}

	/**
	 * Clearing the closed flag does not reveal the banner during the show phase; startLongTimer
	 * reveals it when that phase ends.
	 */
	public void showBanner() {
		bannerClosed = false;
		if (bannerLayout != null && !inShowPhase) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showInstertitial(Activity activity) {
		if (this.interstitialLayer != null) {
			this.interstitialLayer.show(activity);
		}
	}

}
