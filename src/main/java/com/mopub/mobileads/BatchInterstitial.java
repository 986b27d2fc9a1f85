/*
 * Connects Batch placement ads to MoPub's custom interstitial contract. Each instance registers
 * with one shared static delegate, which starts a Batch load of the "DEFAULT" placement only when
 * none is ready or pending, then passes load success or failure to the MoPub listener of every
 * registered instance. When one instance shows the ad, the delegate cancels every other registered
 * instance, and this instance's display callbacks pass shown, clicked, dismissed and failed events
 * to its listener. loadInterstitial must run before showInterstitial, because it stores the
 * listener and Activity that showing and the display callbacks use.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.batch.android.AdDisplayListener;
import com.batch.android.Batch;
import com.batch.android.BatchAdsError;
import com.batch.android.BatchAdsListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BatchInterstitial extends CustomEventInterstitial implements AdDisplayListener {


	BatchInterstitial()
	{
		
	}
	
	public final static String APP_ID_KEY = "appId";
	public final static String APP_SIGNATURE_KEY = "appSignature";
	public final static String LOCATION_KEY = "location";
	
	public final static String LOCATION_DEFAULT = "Default";
	
	private String appId;
	private String appSignature;
	private String location =LOCATION_DEFAULT;
	public CustomEventInterstitialListener listener;
	private  Activity appActivity;
	
	static public SingletonBatchDelegate getDelegate()
	{
		return SingletonBatchDelegate.instance;
	}
	/**
	 * Replaces the shared delegate; instances registered with the old one are not carried over to
	 * the new list.
	 */
	@Deprecated
	static public void resetDelegate()
	{
		SingletonBatchDelegate.instance = new SingletonBatchDelegate();
	}
	
	static public class SingletonBatchDelegate implements BatchAdsListener
	{
		static SingletonBatchDelegate instance = new SingletonBatchDelegate();
		
		private static final CustomEventInterstitialListener NULL_LISTENER = new CustomEventInterstitialListener() {
	        
	        @Override
	        public void onInterstitialLoaded() {}
	        
	        @Override
	        public void onInterstitialFailed(MoPubErrorCode errorCode) {}
	        
	        @Override
	        public void onInterstitialShown() {}
	        
	        @Override
	        public void onInterstitialClicked() {}
	        
	        @Override
	        public void onLeaveApplication() { }
	        
	        @Override
	        public void onInterstitialDismissed() {
	            Log.d("MoPub", "Chartboost NULL_LISTENER interstitial ad dismissed.");
	        }
			@Override
			public void onInterstitialReward() {
			}
	    };
	    /**
	     * True from the moment loadInterstitial starts a Batch load until either load callback
	     * clears it, so a second loadForPlacement is never issued while one is pending.
	     */
	    public Boolean isloading = false;
	   
	    
	    List<BatchInterstitial> listeners = new LinkedList<BatchInterstitial>();
	    
	    public void registerListener(BatchInterstitial interstitialListener) {
	    	 listeners.add(interstitialListener);
	    	 // An ad that is already ready is reported at once, because loadInterstitial then
	    	 // skips starting a load and no availability callback would announce it.
	    	 if (Batch.Ads.hasAdReadyForPlacement("DEFAULT")) {
	   		    interstitialListener.listener.onInterstitialLoaded();
	   		}
	    	
	    }
	    /**
	     * LinkedList.remove drops only the first match, so an instance registered twice by two
	     * loads stays in the list once.
	     */
	    public void unregisterListener(BatchInterstitial inter) {
	    	if(listeners.contains(inter))
	    		listeners.remove(inter);
	    }
	    public void unregisterAllListenerButThis(BatchInterstitial inter) {
	    	 	// Iterate over a copy so listeners can be removed during the loop
	    	 	Iterator<BatchInterstitial> temper = new LinkedList<BatchInterstitial>(listeners).iterator();
		        while(temper.hasNext()) {
		        		BatchInterstitial temp = temper.next();
		        		 if(temp != inter)
		        		 {
		        			// Instances are compared by identity; each other waiting instance is
		        			// told its load was cancelled and is then dropped.
		        			temp.listener.onInterstitialFailed(MoPubErrorCode.CANCELLED);
		        			listeners.remove(temp);
		        		 }
		        }    
	    }
		@Override
		public void onAdAvailableForPlacement (String placementReference) {
			// Cleared before notifying, so a listener that reacts by loading again can start a
			// fresh Batch load.
			isloading = false;
			// Iterate over a copy: a listener may show an ad, which unregisters the others
			Iterator<BatchInterstitial>temper = new LinkedList<BatchInterstitial>(listeners).iterator();
	        while(temper.hasNext()) {
	        		BatchInterstitial temp = temper.next();
	        		temp.listener.onInterstitialLoaded();
	        }       
		}
		@Override
		public void onFailToLoadAdForPlacement(String placementReference, BatchAdsError error)
		{
			isloading = false;
			 Iterator<BatchInterstitial>temper = new LinkedList<BatchInterstitial>(listeners).iterator();
		        while(temper.hasNext()) {
		        	 BatchInterstitial temp = temper.next();
		        	 // Failure carries a null error code, and the list is then emptied, so each
		        	 // instance must call loadInterstitial again to hear about a later load.
		        	 temp.listener.onInterstitialFailed(null);
		        }       
		    listeners.clear();
		}
	}

	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {

		 	if (!(context instanceof Activity)) {
			 // Nothing is registered for a non-Activity context, because showInterstitial passes
			 // the stored Activity to Batch.Ads.display.
			 customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
         	}
		 	else {
		 		appActivity = (Activity) context;
		 	
	         listener = customEventInterstitialListener;
	         getDelegate().registerListener(this);
			 // For example, three instances loading one after another give a single
			 // loadForPlacement call, and all three learn of the result through the delegate.
			 if(!Batch.Ads.hasAdReadyForPlacement("DEFAULT") && !getDelegate().isloading)
			 {
				 getDelegate().isloading = true;
				 Batch.Ads.loadForPlacement("DEFAULT",getDelegate());
			 }
		 	}
	}

	@Override
	protected void showInterstitial() {
		Log.d("MoPub", "Showing Batch interstitial ad.");
		 // Readiness is checked again here; when it holds, the other instances are cancelled
		 // before display so none keeps waiting on the ad being shown.
		 if (Batch.Ads.hasAdReadyForPlacement("DEFAULT")) {
			 getDelegate().unregisterAllListenerButThis(this);
			 Batch.Ads.display(appActivity,"DEFAULT", this);	
		 }
		 else {
			 listener.onInterstitialFailed(null);
		 }
}

	
	@Override
	protected void onInvalidate() {
		Log.d("MoPub", "Batch onInvalidate");
		 getDelegate().unregisterListener(this);
		
	}

	@Override
	public void onAdDisplayed() {
		listener.onInterstitialShown();

	}

	@Override
	public void onAdClosed() {
		listener.onInterstitialDismissed();
	    // Unregistering after dismissal keeps this instance from receiving load events for later
	    // ads.
	    getDelegate().unregisterListener(this);

	}

	@Override
	public void onAdClicked() {
		listener.onInterstitialClicked();

	}


	@Override
	public void onAdCancelled() {
		listener.onInterstitialFailed(null);
		getDelegate().unregisterListener(this);
	}

	@Override
	public void onNoAdDisplayed() {
		listener.onInterstitialFailed(null);
    	getDelegate().unregisterListener(this);
	}

	private void setAppId(String appId) {
	    this.appId = appId;
	}
	
	private void setAppSignature(String appSignature) {
	    this.appSignature = appSignature;
	}
	
	private void setLocation(String location) {
	    this.location = location;
	}

	private boolean extrasAreValid(Map<String, String> serverExtras) {
	    return serverExtras.containsKey(APP_ID_KEY) && serverExtras.containsKey(APP_SIGNATURE_KEY);
	}

}
