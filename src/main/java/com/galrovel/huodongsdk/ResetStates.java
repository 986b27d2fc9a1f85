/*
 * Runnable that hands null to each of the four state callbacks of GalrovelHDsdk.activitycallback,
 * login first and missions last.
 */
package com.galrovel.huodongsdk;

class ResetStates implements Runnable{
	public void run() {
		//将空数据传给用户
		GalrovelHDsdk.activitycallback.LoginState(null);
		GalrovelHDsdk.activitycallback.PhonenumState(null);
		GalrovelHDsdk.activitycallback.LevelState(null);
		GalrovelHDsdk.activitycallback.MissionsState(null);
	}
}
