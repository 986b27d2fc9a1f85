/*
 * Wraps an AdMob InterstitialAd as an interstitial layer. It forwards AdMob callbacks to the layer
 * listener with layer type 1 and source "sdk". One InterstitialAd is created on the first request
 * and reused for later loads. Failures since the last successful load are counted against
 * ConstantsHolder.retry_limit_instertitial, and requests beyond that limit report code 3.
 */
package com.galrovel.android.sdk.mutiapi.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galrovel.android.sdk.mutiapi.bean.ProviderBean;
import com.galrovel.android.sdk.mutiapi.constants.ConstantsHolder;
import com.galrovel.android.sdk.mutiapi.layer.GalrovelBaseLayer;
import com.galrovel.android.sdk.mutiapi.listener.InstertitialLayerAdapter;
import com.galrovel.android.sdk.mutiapi.listener.GalrovelLayerListener;
import com.galrovel.android.sdk.mutiapi.observer.DownloadWatched;

public class AdmobInstertitialAdapter extends GalrovelBaseLayer implements InstertitialLayerAdapter{

	private static final String TAG = "AdmobInstertitialAdapter";
	private InterstitialAd instertitial;
	private AdListener adListener;
	
	/**
	 * No touch position is available from AdMob, so these fixed values are passed as click
	 * coordinates.
	 */
	private float cx = -999, cy = -999;
	
	private int failedTimes = 0;
	
	protected AdmobInstertitialAdapter(Activity context, ProviderBean provider,
			GalrovelLayerListener listener) {
		super(context, provider, listener);
		createAdListener();
	}
	
	private void createAdListener(){
		adListener = new AdListener(){
			@Override
			public void onAdClosed() {
				listener.onLayerDismiss(1, provider.getProviderName(), "sdk");
				super.onAdClosed();
			}

			@Override
			public void onAdOpened() {
				listener.onLayerExposure(1, provider.getProviderName(), "sdk");
				super.onAdOpened();
			}

			@Override
			public void onAdLeftApplication() {
				listener.onLayerClick(1, provider.getProviderName(), cx, cy, "sdk");
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				failedTimes = 0;
				listener.onLayerPrepared(1, provider.getProviderName(), "sdk");
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				failedTimes++;
				listener.onLayerPreparedFailed(1, provider.getProviderName(), decodeErrorCode(errorCode), "sdk");
				super.onAdFailedToLoad(errorCode);
			}
		};
	}
	
	/**
	 * Same mapping as the banner adapter: no fill 2, network error 4, invalid request 1, anything
	 * else 0.
	 */
	private int decodeErrorCode(int errorCode){
		int result = 0;
		switch(errorCode){
		case AdRequest.ERROR_CODE_NO_FILL : result = 2; break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR : result = 4; break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST : result = 1; break;
		}
		return result;
	}

	@Override
	public void requestInstertitialLayer() {
		if(failedTimes < ConstantsHolder.retry_limit_instertitial){
			// The ad object and its listener are set up once; later calls only issue a new load
			// request on the same object.
			if(instertitial==null){
				instertitial = new InterstitialAd(context);
				instertitial.setAdUnitId(provider.getAppId());
				instertitial.setAdListener(adListener);
			}
			AdRequest request = new AdRequest.Builder().build();
			instertitial.loadAd(request);
		}else{
			listener.onLayerPreparedFailed(1, provider.getProviderName(), 3, "sdk");
		}
	}

	@Override
	public void showInstertitialLayer(Activity aty) {
		// Showing does nothing until a load has completed, so callers should wait for
		// onLayerPrepared.
		if(instertitial!=null){
			if(instertitial.isLoaded()){
				instertitial.show();
			}
		}
	}

	/**
	 * The lifecycle hooks do nothing for the interstitial; only the banner adapter forwards pause,
	 * resume and destroy to AdMob.
	 */
	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void registerObserver(DownloadWatched observer) {
		
	}


}
