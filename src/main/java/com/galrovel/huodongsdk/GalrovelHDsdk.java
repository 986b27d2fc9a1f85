package com.galrovel.huodongsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;

import com.galrovel.huodongsdk.utils.HDEncrypter;
import com.galrovel.huodongsdk.utils.HDJSONBuilder;
import com.galrovel.huodongsdk.utils.HDJSONParser;
import com.galrovel.huodongsdk.utils.HDLog;
import com.galrovel.huodongsdk.utils.HDMapBuilder;
import com.galrovel.huodongsdk.utils.HDMobileNum;
import com.galrovel.huodongsdk.utils.HDPhoneInfoHandler;
import com.galrovel.huodongsdk.utils.HDWebParamsMapBuilder;
import com.galrovel.huodongsdk.utils.HDWebTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *  GalrovelSDK活动入口接口，通过该接口调用SDK提供的所有功能
 */
public class GalrovelHDsdk {

	/**
	 * Set by pullxml from the config file; both must be non-null before initHDSDK requests
	 * campaign data, and both enter the request signature.
	 */
	public static String gameID = null;
	public static String channelID = null;
	/**
	 * Cached by getAppVersionName on each call; stays null until a package lookup succeeds.
	 */
	public static String versionName = null;
	public static String tag = "--------GalrovelHDsdk";
	/**
	 * Filled by ParseResponse from the server reply and cleared at the start of each HDSDK_Init;
	 * the check and write methods look up start dates here, so they find entries only after a
	 * reply has been parsed. Mission maps use the key "missions", level maps use "level", and all
	 * entries carry "startdate" and "reward".
	 */
	static List<Map<String, Object>> missions = new ArrayList<Map<String,Object>>();
	static List<Map<String, Object>> levels = new ArrayList<Map<String,Object>>();
	static List<Map<String, Object>> logins = new ArrayList<Map<String,Object>>();
	static List<Map<String, Object>> phonenums = new ArrayList<Map<String,Object>>();
	/**
	 * Set by initHDSDK; ParseResponse reports each campaign kind through it, passing the shared
	 * list or null.
	 */
	public static ActivityCallBack activitycallback;

	/**
	 * 获取应用的版本号
	 * @param activity
	 * @return
	 */
	public static String getAppVersionName(Activity activity){
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi;
			pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty version name returns "" but leaves the field holding what was
			// read; if the lookup throws, the previously cached value, possibly null, is returned.
			if (versionName == null || versionName.length()<=0) {
				return "";
			}
		}catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 初始化huodongSDk
	 * @param activity
	 * @param activitycallback
	 */
	public static void initHDSDK(Activity activity,ActivityCallBack activitycallback) {
		// Stored first because both the failure paths below and the asynchronous parsing report
		// through it.
		GalrovelHDsdk.activitycallback = activitycallback;

		//将config配置文件初始化到sdk中
		try (InputStream in = activity.getAssets().open("GalrovelConfig.xml")) {
			// A missing or malformed asset is only logged, leaving gameID and channelID unchanged;
			// if they are still null, every callback gets null below.
			pullxml(in);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//获取网络状态
		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Proceeds only when an active network reports itself available; with no active network
		// info is null and all four callbacks get null immediately.
		if (info != null && (info == null || info.isAvailable())) {
			//判断gameid和channelid是否不为空
			if (gameID != null && channelID != null) {
				HDSDK_Init(activity);
			}else {
				// Without both identifiers no request is made, so each campaign kind is reported
				// as absent.
				activitycallback.LoginState(null);
				activitycallback.PhonenumState(null);
				activitycallback.LevelState(null);
				activitycallback.MissionsState(null);
			}
		}else {
			activitycallback.LoginState(null);
			activitycallback.PhonenumState(null);
			activitycallback.LevelState(null);
			activitycallback.MissionsState(null);
		}
	}

	/**
	 * 解析配置文件，读取GameID和ChannelID
	 * @param in InputStream
	 * @throws Exception
	 */
	public static void pullxml(InputStream in) throws Exception{
		//获取pull解析器
		XmlPullParser parser = Xml.newPullParser();
		//初始化pull解析器
		parser.setInput(in, "UTF-8");
		//获取当前解析的事件类型
		int event = parser.getEventType();
		//循环读取事件类型,直到文档的末尾END_DOCUMENT
		while(event != XmlPullParser.END_DOCUMENT){
			// Only GameID and ChannelID start tags are acted on; for each, the very next event is
			// read and its text taken, and a null text keeps the earlier value.
			switch(event){
			//如果遇到开始标签
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("GameID")) {
					parser.next();
					if (parser.getText() != null) {
						gameID = parser.getText();
					}
				}else if (parser.getName().equals("ChannelID")) {
					parser.next();
					if (parser.getText() != null) {
						channelID = parser.getText();
					}
				}
				break;
				//如果遇到结束标签
			case XmlPullParser.END_TAG:
				break; 
			}
			//如果xml没有结束的话,获取下一个节点
			event = parser.next();
		}
	}

	/**
	 * 初始化活动数据
	 * @param activity
	 */
	public static void HDSDK_Init(Activity activity){
		//请求时间戳
		long ts = System.currentTimeMillis();
		//获取IMEI号
		String device = HDPhoneInfoHandler.getIMEI(activity);
		//组合MD5
		String str = gameID + channelID + device + "YOUR_SIGN_SALT";
		// Signature is the lowercase MD5 of gameID, channelID, device ID and a fixed suffix
		// concatenated in that order; PhoneNum builds it the same way.
		String sign = HDEncrypter.doMD5EncodeWithLowercase(str);

		//清除之前的所有缓存数据
		logins.clear();
		// With the clear just above, a repeated init starts from empty lists, and until the new
		// reply is parsed the list-based onoff* checks find no entries.
		missions.clear();
		levels.clear();
		phonenums.clear();
		//创建连网task,通过接口拿到数据
		try {
			// The body is {"data":{gameID, channelID, device, devicetype "2", versionID, ts},
			// "sign":...} serialized to a string and passed with the endpoint to
			// HDWebParamsMapBuilder; the reply is parsed on a new thread by ParseResponse, which
			// fills the lists and fires the callbacks.
			Map data = HDWebParamsMapBuilder.buildParams("http://push.hd.example/interface/activity.php",HDJSONBuilder.buildJSON(
					HDMapBuilder.buildMap(
							new String[]{"data","sign"},
							new Object[]{HDMapBuilder.buildMap(
									new String[]{"gameID","channelID","device","devicetype"
											,"versionID","ts"},
											new String[]{gameID,channelID,device,"2",getAppVersionName(activity),String.valueOf(ts)}),
											sign}
							)).toString()
							);
			(new HDWebTaskHandler(activity,new HDWebTaskHandler.DataFetchCallBack() {
				@Override
				public void taskDataFetched(final String arg0) {
					//解析获取的数据
					new Thread(new ParseResponse(arg0,activity)).start();
				}
			},true,false)).execute(new Map[]{data});
		}catch (Exception e) {
			e.printStackTrace();
			// Failures while building or starting the request are only logged; no callback fires
			// from this method in that case.
			HDLog.e(tag,"------初始化失败:"+e);
		}
	}
	
	/**
	 *传入号码回调 
	 */
	public static abstract class PostPhoneNumCallBack{
		public abstract void PostPhonenumState(String state);
	}
	
	/**
	 * Holds the callback from the latest postPhoneNum call; a later call replaces it, so the reply
	 * to an earlier upload is reported to the newer callback.
	 */
	public static PostPhoneNumCallBack postphonenumcallback;
	
	
	/**
	 * 传入回调num号
	 */
	
	public static void postPhoneNum(Activity activity,String phonenum,PostPhoneNumCallBack postphonenumcallback){
		// State "1" means the server accepted the number; "0" means a bad format, a reply code
		// other than "00" or an unparsable reply.
		GalrovelHDsdk.postphonenumcallback = postphonenumcallback;
		//校验手机号
		if (HDMobileNum.isMobileNum(phonenum)) {
			//上传号码
			PhoneNum(activity,phonenum);
		}else {
			postphonenumcallback.PostPhonenumState("0");
		}
	}
	
	/**
	 * 传入号码
	 */
	public static void PhoneNum(Activity activity,String phonenum){
		//请求时间戳
		long ts = System.currentTimeMillis();
		//获取IMEI号
		String device = HDPhoneInfoHandler.getIMEI(activity);
		//组合MD5
		String str = gameID + channelID + device + "YOUR_SIGN_SALT";
		String sign = HDEncrypter.doMD5EncodeWithLowercase(str);

		//创建连网task,通过接口拿到数据
		try {
			// Same signed envelope as HDSDK_Init with phonenum added to data; the sign still
			// covers only gameID, channelID and device.
			Map data = HDWebParamsMapBuilder.buildParams("http://push.hd.example/interface/postPhoneNum.php",HDJSONBuilder.buildJSON(
					HDMapBuilder.buildMap(
							new String[]{"data","sign"},
							new Object[]{HDMapBuilder.buildMap(
									new String[]{"gameID","channelID","device","devicetype","phonenum"
											,"versionID","ts"},
											new String[]{gameID,channelID,device,"2",phonenum,getAppVersionName(activity),String.valueOf(ts)}),
											sign}
							)).toString()
							);
			(new HDWebTaskHandler(activity,new HDWebTaskHandler.DataFetchCallBack() {
				@Override
				public void taskDataFetched(final String arg0) {
					//解析获取的数据
					new Thread(new Runnable() {
						@Override
						public void run() {
							// msg.code "00" maps to "1"; any other code or a JSON error maps to
							// "0", reported from this worker thread rather than the UI thread.
							JSONObject steJsonObject = HDJSONParser.buildJSON(arg0);
							JSONObject object;
							try {
								object = steJsonObject.getJSONObject("msg");
								String code = object.getString("code");
								if (code.equals("00")) {
									postphonenumcallback.PostPhonenumState("1");
								}else {
									postphonenumcallback.PostPhonenumState("0");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								postphonenumcallback.PostPhonenumState("0");
							}				
						}
					}).start();
				}
			},true,false)).execute(new Map[]{data});
		}catch (Exception e) {
			e.printStackTrace();
			HDLog.e(tag,"------初始化失败:"+e);
		}
	}
	
	/**
	 * 写入号码活动记录
	 */
	public static void writePhoneNum(Activity activity){
		// Flag name is "phone" plus the first phone campaign's start date, so a start date value d
		// gives file and key "phone"+d.
		if (!phonenums.isEmpty()) {
			WriteData(activity, "phone" + phonenums.get(0).get("startdate"), "1");
		}
	}

	/**
	 * 判断号码活动数据
	 */
	public static boolean onoffPhoneNum(Activity activity,String string){
		// True while no flag is stored for this start date, i.e. the claim has not been recorded
		// yet.
		boolean onoff = false;
		//活动判断
		if (ReadData(activity, "phone" + string) == null) {
			onoff = true;
		}
		return onoff;
	}

	/**
	 * 判断号码活动数据---空参数
	 */
	public static boolean onoffPhoneNum(Activity activity){
		boolean onoff = false;

		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// Without an available network this returns false; otherwise only the first cached phone
		// campaign is checked, and with an empty list get(0) throws and the catch leaves false.
		if (info != null && (info == null || info.isAvailable())) {

			//活动判断
			try {
				if (ReadData(activity, "phone" + phonenums.get(0).get("startdate")) == null) {
					onoff = true;
				}
			} catch (Exception e) {

			}	
		}
		return onoff;

	}

	/**
	 * 写入登录记录
	 */
	public static void writeLogin(Activity activity){
		Log.e("------logins", "----------logins="+logins);
		if (logins != null) {
			try {
				// With an empty list get(0) throws; the exception is only logged, so nothing is
				// written.
				WriteData(activity, "login" + logins.get(0).get("startdate"), "1");
			} catch (Exception e1) {
				HDLog.e("----------HDsdk", "----hdsdk"+e1);
			}
		}
	}

	/**
	 * 判断登录活动数据
	 */
	public static boolean onoffLogin(Activity activity,String startdate){
		boolean onoff = false;
		//活动判断
		if (ReadData(activity, "login" + startdate) == null) {
			onoff = true;
		}
		return onoff;
	}

	/**
	 * 判断登录活动数据---空参数
	 */
	public static boolean onoffLogin(Activity activity){
		boolean onoff = false;

		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && (info == null || info.isAvailable())) {

			//活动判断
			try {
				// Only the first login campaign is checked; an empty list or no network yields
				// false.
				if (ReadData(activity, "login" + logins.get(0).get("startdate")) == null) {
					onoff = true;
				}
			} catch (Exception e) {

			}	
		}
		return onoff;

	}


	/**
	 * 写入关卡任务记录
	 */
	public static void writeGQ(Activity activity,String missions_hd){
		if (missions != null) {
			for (int i = 0; i < missions.size(); i++) {
				// Writes the flag for the first entry whose "missions" value equals missions_hd,
				// named missions_hd + "mission" + its start date; with no match nothing is
				// written.
				if (missions_hd.equals(missions.get(i).get("missions"))) {
					WriteData(activity, missions_hd + "mission" + missions.get(i).get("startdate"), "1");
					return;
				}
			}
		}
	}

	/**
	 * 判断关卡任务活动数据
	 */
	public static boolean onoffGQ(Activity activity,String missions_hd,String startdate){
		boolean onoff = false;
		//活动判断
		if (ReadData(activity, missions_hd + "mission" + startdate) == null) {
			onoff = true;
		}
		return onoff;
	}

	/**
	 * 判断关卡任务活动数据---空参数
	 */
	public static boolean onoffGQ(Activity activity,String missions_hd){
		boolean onoff = false;

		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && (info == null || info.isAvailable())) {

			// Returns the state of the first matching mission; no match, or no network, yields
			// false.
			for (int i = 0; i < missions.size(); i++) {
				if (missions_hd.equals(missions.get(i).get("missions"))) {
					//活动判断
					if (ReadData(activity, missions_hd + "mission" + missions.get(i).get("startdate")) == null) {
						onoff = true;
					}
					return onoff;
				}
			}
		}else {
			return false;
		}
		return onoff;

	}
	/**
	 * 写入关卡记录
	 */
	public static void writeLV(Activity activity,String level){
		if (levels != null) {
			for (int i = 0; i < levels.size(); i++) {
				// Flag name is level + "LV" + start date, so level "3" with start date d gives
				// "3LV"+d; only the first matching entry is written.
				if (level.equals(levels.get(i).get("level"))) {
					WriteData(activity, level + "LV" + levels.get(i).get("startdate"), "1");
					return;
				}
			}
		}
	}

	/**
	 * 判断关卡活动数据---非空参数
	 */
	public static boolean onoffLV(Activity activity,String mLevel,String startdate){
		boolean onoff = false;
		//活动判断
		if (ReadData(activity, mLevel + "LV" + startdate) == null) {
			onoff = true;
		}
		return onoff;
	}

	/**
	 * 判断关卡活动数据---空参数
	 */
	public static boolean onoffLV(Activity activity,String mLevel){
		boolean onoff = false;

		ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && (info == null || info.isAvailable())) {
			// Mirrors onoffGQ: the first entry whose "level" matches decides the result; no match
			// or no network gives false.
			for (int i = 0; i < levels.size(); i++) {
				if (mLevel.equals(levels.get(i).get("level"))) {
					//活动判断
					if (ReadData(activity, mLevel + "LV"+ levels.get(i).get("startdate")) == null) {
						onoff = true;
					}
					return onoff;
				}
			}
		}else {
			return false;
		}
		return onoff;

	}

	//向Preferences中写入数据
	public static void WriteData(Activity activity,String filename,String num){
		// Each flag gets its own preferences file whose name is also the key, so ReadData must use
		// the identical string; commit writes synchronously before returning.
		SharedPreferences mySharedPreferences= activity.getSharedPreferences(filename,
				Activity.MODE_PRIVATE);
		//实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		//用putString的方法保存数据
		editor.putString(filename,num);
		//提交当前数据
		editor.commit();		
	}

	/**
	 * Preferences写读取
	 * @param activity
	 * @param filename
	 * @return
	 */
	public static String ReadData(Activity activity,String filename){
		// Returns null when this file and key were never written, which the onoff* methods read as
		// not yet claimed.
		String show = null;
		//使用getSharedPreferences函数获得SharedPreferences对象
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(filename, Activity.MODE_PRIVATE);
		//通过getString方法提取存入SharedPreferences数据
		show = mySharedPreferences.getString(filename, null);
		return show;
	}

	/**
	 * 时间转时间戳
	 * @param string
	 * @return
	 */
	public static long getStringToDate(String string) {
		// Parses "yyyy-MM-dd HH:mm" in the default time zone; if parsing fails the current time is
		// returned, so a bad string yields the same kind of value as a valid one.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		try{
			date = sdf.parse(string);
		} catch(Exception e){
		}
		return date.getTime();
	}

	/**
	 * Each kind gets at most one call per init: the shared list when parsed, or null when absent
	 * or when init cannot proceed. Calls made from ParseResponse arrive on a background thread.
	 */
	public static abstract class ActivityCallBack {
		/**
		 * 登录获取
		 * @param loginhd
		 */
		public abstract void LoginState(List<Map<String, Object>> loginhd);	
		/**
		 * 号码获取
		 * @param phone_num
		 */
		public abstract void PhonenumState(List<Map<String, Object>> phone_num);
		/**
		 * 关卡获取
		 * @param levelhd
		 */
		public abstract void LevelState(List<Map<String, Object>> levelhd);
		/**
		 * 关卡任务获取
		 * @param missionhd
		 */
		public abstract void MissionsState(List<Map<String, Object>> missionhd);
	}
}
