/*
 * Wraps the GalrovelHDsdk activity service for one Activity. The constructor registers callbacks
 * that log each kind of activity data the service reports, and it keeps the phone-number activity
 * list for later use. uploadPhoneNum posts a number and forwards the service's reply string to
 * PlatformSDK. setGateState passes the stage at which the phone prompt shows to PlatformSDK, but
 * it acts only after PhonenumState has delivered a non-null list and does nothing before that.
 * getOnOffPhone asks the service on every call and keeps nothing.
 */
package com.galrovel.sdk.accessSdk;

import android.app.Activity;
import android.util.Log;

import com.galrovel.huodongsdk.GalrovelHDsdk;
import com.galrovel.sdk.common.PlatformSDK;

import java.util.List;
import java.util.Map;

public class GalrovelActivitySdk {

	/**
	 * Activity passed to every GalrovelHDsdk call made after construction.
	 */
	private Activity _activity;

	/**
	 * Last non-null list from PhonenumState. Only its first entry is read, by setGateState.
	 */
	private List<Map<String, Object>> _phonenum;

	public GalrovelActivitySdk(Activity activity) {

		_activity = activity;

		GalrovelHDsdk.initHDSDK(activity, new GalrovelHDsdk.ActivityCallBack() {

			@Override
			public void PhonenumState(List<Map<String, Object>> arg0) {

				Log.e("---------phonenum",
						"--------------------phonenum-"
								+ GalrovelHDsdk.onoffPhoneNum(_activity));

				// A null list leaves any list stored earlier in place.
				if (arg0 != null) {
					Log.e("-----phonenum", "--------活动开始时间="
							+ arg0.get(0).get("startdate") + "\n--上报手机号在那个关卡显示="
							+ arg0.get(0).get("show_massion") + "\n---活动奖励="
							+ arg0.get(0).get("reward"));

					_phonenum = arg0;
				}
			}

			@Override
			public void MissionsState(List<Map<String, Object>> arg0) {

				if (arg0 != null) {
					// Mission and level lists are logged entry by entry, while phone and login
					// lists log only their first entry.
					for (int i = 0; i < arg0.size(); i++) {
						Log.e("-----missions" + i, "--------关卡活动开始时间="
								+ arg0.get(i).get("startdate") + "\n--关卡活动的奖励条件当关卡="
								+ arg0.get(i).get("missions") + "的时候\n---活动奖励="
								+ arg0.get(i).get("reward"));
					}
				}
			}

			@Override
			public void LoginState(List<Map<String, Object>> arg0) {

				if (arg0 != null) {
					Log.e("-----login", "--------活动开始时间="
							+ arg0.get(0).get("startdate") + "\n---活动奖励="
							+ arg0.get(0).get("reward"));
				}

			}

			@Override
			public void LevelState(List<Map<String, Object>> arg0) {

				if (arg0 != null) {
					for (int i = 0; i < arg0.size(); i++) {
						Log.e("-----level" + i,
								"--------等级活动开始时间="
										+ arg0.get(i).get("startdate")
										+ "\n--等级活动的奖励条件LV="
										+ arg0.get(i).get("level") + "时\n---活动奖励="
										+ arg0.get(i).get("reward"));

					}
				}

			}
		});
	}

	/**
	 * 获取上报号码开关状态
	 */
	public boolean getOnOffPhone() {

		return GalrovelHDsdk.onoffPhoneNum(_activity);
	}

	/**
	 * 上报手机号
	 * 
	 * @param phonenum
	 */
	public void uploadPhoneNum(String phonenum) {
		GalrovelHDsdk.postPhoneNum(_activity, phonenum,
				new GalrovelHDsdk.PostPhoneNumCallBack() {

					@Override
					public void PostPhonenumState(String arg0) {
						PlatformSDK.getInstance().SetUploadPhoneResult(arg0);
						Log.e("----------PostPhoneNumCallBack",
								"--------PostPhoneNumCallBack=" + arg0);
					}
				});
	}

	/**
	 * 将显示上报手机号的关卡设置到平台
	 */
	public void setGateState() {
		if (_phonenum != null) {
			// The value is converted with toString, so PlatformSDK receives the stage as text.
			PlatformSDK.getInstance().SetThresholdValue(
					_phonenum.get(0).get("show_massion").toString());
		}
	}
}
