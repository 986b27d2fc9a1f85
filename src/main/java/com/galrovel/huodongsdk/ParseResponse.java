/*
 * Runs on a worker thread, parses the campaign reply requested by HDSDK_Init, fills
 * GalrovelHDsdk's shared lists and reports each campaign kind through activitycallback. Only a
 * msg.text of "OK" leads to parsing; any other text sends null for all four kinds. An entry is
 * kept only when the matching onoff* check finds no stored claim flag for its start date.
 */
package com.galrovel.huodongsdk;

import android.app.Activity;
import android.util.Log;

import com.galrovel.huodongsdk.utils.HDJSONParser;
import com.galrovel.huodongsdk.utils.HDLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the raw reply and the activity used for the SharedPreferences lookups made while filtering
 * entries.
 */
class ParseResponse implements Runnable {
	private final String json;
	private final Activity activity;
	ParseResponse(String string, Activity activity) {
		this.json = string;
		this.activity = activity;
	}
	public void run(){
		Log.e("------------------arg0", "--------arg0"+json);
		JSONObject object = HDJSONParser.buildJSON(json);
		try {
			JSONObject msg_object = object.getJSONObject("msg");
			String text = msg_object.getString("text").toString();
			if (text.equals("OK")) {
				JSONObject data = object.getJSONObject("data");
				JSONArray loginhd = data.optJSONArray("login");				//登录活动
				JSONArray levelhd = data.optJSONArray("level");				//关卡活动
				JSONArray missionhd = data.optJSONArray("mission");			//任务活动
				JSONArray phone_num = data.optJSONArray("phonenum");		//号码活动

				// Only the first login entry is considered; it is added and reported only when
				// unclaimed, otherwise null is reported even though the server listed it.
				if (loginhd!=null && loginhd.length()>0) {
					JSONObject login_object = loginhd.getJSONObject(0);
					if (GalrovelHDsdk.onoffLogin(activity, login_object.getString("startdate"))) {
						Map<String, Object> map_loginhd = new HashMap<String, Object>();				//初始化一个map对象来存放数据内容
						map_loginhd.put("startdate", login_object.getString("startdate"));
						map_loginhd.put("where", login_object.getString("where"));
						map_loginhd.put("reward", login_object.optJSONArray("reward"));
						GalrovelHDsdk.logins.add(map_loginhd);
						// The shared list object itself is passed, so later clears or additions in
						// GalrovelHDsdk are visible to the receiver.
						GalrovelHDsdk.activitycallback.LoginState(GalrovelHDsdk.logins);
					}else {
						GalrovelHDsdk.activitycallback.LoginState(null);
					}
				}else {
					GalrovelHDsdk.activitycallback.LoginState(null);
				}

				// Every level entry is checked, and the list is reported even when nothing passes:
				// three levels that are all claimed yield an empty list, not null.
				if (levelhd!=null) {
					for (int i = 0; i < levelhd.length(); i++) {
						JSONObject level_object = levelhd.getJSONObject(i);
						if (GalrovelHDsdk.onoffLV(activity, level_object.getString("where")+"", level_object.getString("startdate"))) {
							Map<String, Object> map_levelhd = new HashMap<String, Object>();				//初始化一个map对象来存放数据内容
							map_levelhd.put("startdate", level_object.getString("startdate"));
							map_levelhd.put("level", level_object.getString("where"));
							map_levelhd.put("reward", level_object.optJSONArray("reward"));
							GalrovelHDsdk.levels.add(map_levelhd);
						}

					}
					GalrovelHDsdk.activitycallback.LevelState(GalrovelHDsdk.levels);
				}else {
					GalrovelHDsdk.activitycallback.LevelState(null);
				}

				if (missionhd!=null) {
					for (int i = 0; i < missionhd.length(); i++) {
						JSONObject mission_object = missionhd.getJSONObject(i);
						if (GalrovelHDsdk.onoffGQ(activity, mission_object.getString("where")+"", mission_object.getString("startdate")+"")) {

							Map<String, Object> map_missionhd = new HashMap<String, Object>();				//初始化一个map对象来存放数据内容

							map_missionhd.put("startdate", mission_object.getString("startdate"));
							map_missionhd.put("missions", mission_object.getString("where"));
							// Mission reward is kept as a string via optString, while the other
							// kinds keep a JSONArray or null.
							map_missionhd.put("reward", mission_object.optString("reward"));
							GalrovelHDsdk.missions.add(map_missionhd);
						}

					}
					GalrovelHDsdk.activitycallback.MissionsState(GalrovelHDsdk.missions);
				}else {
					GalrovelHDsdk.activitycallback.MissionsState(null);
				}


				// Phone campaign uses only the first entry, and its "where" value is stored under
				// "show_massion".
				if (phone_num!=null && phone_num.length()>0) {
					JSONObject phonenum_object = phone_num.getJSONObject(0);
					if (GalrovelHDsdk.onoffPhoneNum(activity, phonenum_object.get("startdate")+"")) {
						Map<String, Object> map_phonenum = new HashMap<String, Object>();				//初始化一个map对象来存放数据内容
						map_phonenum.put("startdate", phonenum_object.getString("startdate"));
						map_phonenum.put("show_massion", phonenum_object.getString("where"));
						map_phonenum.put("reward", phonenum_object.optJSONArray("reward"));
						GalrovelHDsdk.phonenums.add(map_phonenum);
						GalrovelHDsdk.activitycallback.PhonenumState(GalrovelHDsdk.phonenums);
					}else {
						GalrovelHDsdk.activitycallback.PhonenumState(null);
					}

				}else {
					GalrovelHDsdk.activitycallback.PhonenumState(null);
				}

			}else {
				GalrovelHDsdk.activitycallback.LoginState(null);
				GalrovelHDsdk.activitycallback.PhonenumState(null);
				GalrovelHDsdk.activitycallback.LevelState(null);
				GalrovelHDsdk.activitycallback.MissionsState(null);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			HDLog.e("-------e1", "--------e1="+e1);
		}				
	}
}
