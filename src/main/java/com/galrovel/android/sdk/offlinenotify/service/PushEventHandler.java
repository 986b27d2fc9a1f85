/*
 * Shows one offline push notification per run, then decides whether to schedule the next. On
 * create it reads the stored push number, fetches the tip one past it, titles a text notification
 * with the app's label, and stops itself. On destroy it advances the stored tip index in a loop.
 * While the stored interval index is below the last entry of the dash-separated interval setting,
 * it also bumps that index and sends another alarm through PushAlarmSender.
 */
package com.galrovel.android.sdk.offlinenotify.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.galrovel.android.sdk.offlinenotify.uils.ConfigValueHandler;
import com.galrovel.android.sdk.offlinenotify.uils.LogUtils;
import com.galrovel.android.sdk.offlinenotify.uils.MapBuilder;
import com.galrovel.android.sdk.offlinenotify.uils.NotificationBuilder;
import com.galrovel.android.sdk.offlinenotify.uils.PackageInfoGetter;
import com.galrovel.android.sdk.offlinenotify.uils.SPValueHandler;

import java.util.Map;

/**
 * 显示离线推送通知，并在未超过最大离线时间时安排下一次推送
 */
public class PushEventHandler extends Service {

	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.v("PushEventHandler", "onCreate");
		context = getApplication();
		String[] keys = { "id", "title", "msg" };
		
		int pushNum = SPValueHandler.getLastPushNum(context);
		String pushContent = ConfigValueHandler.getTips(context, pushNum+1);
		
		PackageManager pm = context.getPackageManager();
		String pkName = context.getPackageName();
		String packageName = PackageInfoGetter.getAppName(pm,pkName);
		
		String[] values = { "1",packageName,  pushContent };
		Map<String, String> map = MapBuilder.buildMap(keys, values);
		NotificationBuilder.createTextNotification(context, map);
		stopSelf(-1);
	}

	//根据用户设置的离线时间选择是否需要push
	private boolean checkAndUpdateIntervalNum(Context context) {
		int intervalNum = SPValueHandler.getLastIntervalNum(context);
		String[] intervals = ConfigValueHandler.getInterval(context).split("-");

		boolean isInterval = false;
		// With an interval setting of three dash-separated parts, stored index 2 ends the pushing
		// and returns false; index 0 or 1 is raised by one and returns true.
		if (intervals.length - 1 == intervalNum) {
			isInterval = false;
		} else {
			isInterval = true;
			SPValueHandler.setLastIntervalNum(context, intervalNum + 1);
		}
		return isInterval;
	}

	//轮询push的内容
	private void updatePushNum(Context context) {
		int position = SPValueHandler.getLastPushNum(context);
		int num = ConfigValueHandler.getTipsCount(context) - 1;
		// With four tips the stored number cycles 0, 1, 2, 3, then back to 0.
		if (num == position) {
			SPValueHandler.setLastPushNum(context, 0);
		} else {
			SPValueHandler.setLastPushNum(context, position + 1);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.v("PushEventHandler", "onDestroy");
		// The tip index is advanced whether or not another alarm follows.
		updatePushNum(context);
		if (checkAndUpdateIntervalNum(context)) {
			LogUtils.v("PushEventHandler", "未超过最大离线时间，继续push");
			PushAlarmSender.sendAlarm(context);
		} else {
			LogUtils.v("PushEventHandler", "已超过最大离线时间，不再push，用户通过通知打开应用或自行打开应用会重置");
		}
	}
}
