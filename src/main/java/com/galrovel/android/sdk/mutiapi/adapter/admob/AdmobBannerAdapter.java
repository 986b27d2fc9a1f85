/*
 * Wraps an AdMob AdView as a banner layer. Each request builds a new AdView and loads it, and
 * AdMob callbacks are forwarded to the layer listener with layer type 2 and source "sdk". A loaded
 * view is posted to the handler passed into requesteBannerLayer, with a click listener that hides
 * it and reports a dismiss. failedTimes counts failures since the last successful load; once it
 * reaches ConstantsHolder.retry_limit_banner, requests report failure code 3 without loading.
 */
package com.galrovel.android.sdk.mutiapi.adapter.admob;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galrovel.android.sdk.mutiapi.bean.ProviderBean;
import com.galrovel.android.sdk.mutiapi.constants.ConstantsHolder;
import com.galrovel.android.sdk.mutiapi.layer.GalrovelBaseLayer;
import com.galrovel.android.sdk.mutiapi.listener.BannerLayerAdapter;
import com.galrovel.android.sdk.mutiapi.listener.GalrovelLayerListener;
import com.galrovel.android.sdk.mutiapi.observer.DownloadWatched;
import com.galrovel.android.sdk.mutiapi.utils.MyLog;

public class AdmobBannerAdapter extends GalrovelBaseLayer implements BannerLayerAdapter{
	
	private static final String TAG = "AdmobBannerAdapter";
	private AdView adView;
	private AdListener adListener;
	private Handler viewHandler;
	
	/**
	 * AdMob's left-application callback supplies no touch position, so these fixed -999 values are
	 * reported as the click coordinates.
	 */
	private double cx = -999, cy = -999;
	
	private int failedTimes = 0;
	
	protected AdmobBannerAdapter(Activity context, ProviderBean provider,
			GalrovelLayerListener listener) {
		super(context, provider, listener);
		createAdListener();
	}
	
	private void createAdListener(){
		adListener = new AdListener(){
			@Override
			public void onAdClosed() {
				listener.onLayerDismiss(2, provider.getProviderName(), "sdk");
				super.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				listener.onLayerExposure(2, provider.getProviderName(), "sdk");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				listener.onLayerClick(2, provider.getProviderName(), cx, cy, "sdk");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				failedTimes = 0;
				// The view is handed over only when a handler and view exist, but the listener is
				// told the layer is prepared either way.
				if(viewHandler!=null && adView!=null){
					Message msg = createBannerViewHandlerMsg(adView, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							adView.setVisibility(View.GONE);
							listener.onLayerDismiss(2, provider.getProviderName(), "sdk");
						}
					});
					viewHandler.sendMessage(msg);
				}
				listener.onLayerPrepared(2, provider.getProviderName(), "sdk");
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				failedTimes++;
				listener.onLayerPreparedFailed(2, provider.getProviderName(), decodeErrorCode(errorCode), "sdk");
				super.onAdFailedToLoad(errorCode);
			}
		};
	}
	
	/**
	 * Maps AdMob error codes to layer codes: no fill gives 2, network error 4, invalid request 1,
	 * and any other code 0; code 3 is kept for the retry limit in requesteBannerLayer.
	 */
	private int decodeErrorCode(int code){
		int result = 0;
		switch(code){
		case AdRequest.ERROR_CODE_NO_FILL : result = 2; break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR : result = 4; break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST : result = 1; break;
		}
		return result;
	}

	@Override
	public void requesteBannerLayer(Handler handler) {
		viewHandler = handler;
		MyLog.e(TAG, "admob banner layer adapter call "  + provider.getAppId() + " / "+ ConstantsHolder.retry_limit_banner);
		// With a limit of 3, after three failed loads with no success in between, the fourth call
		// reports code 3 and no AdView is created.
		if(failedTimes < ConstantsHolder.retry_limit_banner){
			adView = new AdView(context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(provider.getAppId());
			adView.setAdListener(adListener);
			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
		}else{
			listener.onLayerPreparedFailed(2, provider.getProviderName(),
					3, "sdk");
		}
	}

	@Override
	public void onPause() {
		if(adView!=null){
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		if(adView!=null){
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		MyLog.e(TAG, "ondestroy");
		if(adView!=null){
			adView.destroy();
		}
	}

	@Override
	public void registerObserver(DownloadWatched observer) {
		
	}



}
