/*
 * Test screen that wires each button to one static GalrovelHDsdk call, mostly passing this
 * activity and the current text of the mobinum field. The init button registers an
 * ActivityCallBack whose four methods each receive a list of maps for one kind of activity and log
 * its startdate and reward fields, or a fixed marker when the list is null. Mission and level
 * lists are also kept in static fields. The other buttons post or write the typed text, or show
 * the result of an onoff call in a toast.
 */
package com.galrovel.huodongsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrovel.convertsdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test screen that drives each GalrovelHDsdk call from a button and shows the result in the log or a
 * toast.
 */
public class MainActivity extends Activity {

	public static EditText mobinum;
	public static Button mobilnumup,login,dengji,guanqia,init,cguanqia,cdengji,clogin;
	public static Button cmobilnumup;
	/**
	 * Assigned inside the MissionsState loop, so an empty list leaves the previous value in place.
	 * Being static, it lives as long as the process rather than this activity instance.
	 */
	static List<Map<String, Object>> mission = new ArrayList<Map<String, Object>>();
	/**
	 * Assigned before the LevelState loop, so an empty list is still stored here, unlike mission.
	 */
	static List<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Lookups must follow setContentView, since findViewById returns null before a layout is
		// set.
		mobinum=(EditText) findViewById(com.example.huodongsdk.R.id.mobinum);
		init=(Button) findViewById(com.example.huodongsdk.R.id.init);
		mobilnumup=(Button) findViewById(com.example.huodongsdk.R.id.phonenum);
		dengji=(Button) findViewById(com.example.huodongsdk.R.id.dengji);
		guanqia=(Button) findViewById(com.example.huodongsdk.R.id.guanqia);
		cdengji=(Button) findViewById(com.example.huodongsdk.R.id.cdengji);
		cguanqia=(Button) findViewById(com.example.huodongsdk.R.id.cguanqia);
		login=(Button) findViewById(com.example.huodongsdk.R.id.login);
		
		init.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				GalrovelHDsdk.initHDSDK(MainActivity.this,new GalrovelHDsdk.ActivityCallBack() {
					
					@Override
					public void PhonenumState(List<Map<String, Object>> phonenum) {
						// Only entry 0 is read, so a non-null list must hold at least one map.
						if (phonenum!=null) {
						Log.e("-----phonenum", "--------活动开始时间="+phonenum.get(0).get("startdate")+"\n--上报手机号在那个关卡显示="+phonenum.get(0).get("show_massion")+"\n---活动奖励="+phonenum.get(0).get("reward"));
						
						}else {
							Log.e("---------------4444", "-----------------4444");
						}
					}
					
					@Override
					public void MissionsState(List<Map<String, Object>> missions) {
						if (missions!=null) {
						for (int i = 0; i < missions.size(); i++) {
							// Reassigns the same reference on every pass; with three entries it is
							// set three times to the same list.
							mission=missions;
							Log.e("-----missions"+i, "--------关卡活动开始时间="+missions.get(i).get("startdate")+"\n--关卡活动的奖励条件当关卡="+missions.get(i).get("missions")+"的时候\n---活动奖励="+missions.get(i).get("reward"));
						}
						}else {
							Log.e("---------------3333", "-----------------3333");
						}
						
					}
					
					@Override
					public void LevelState(List<Map<String, Object>> level) {
						if (level!=null) {
						levels=level;
						for (int i = 0; i < level.size(); i++) {
							Log.e("-----level"+i, "--------等级活动开始时间="+level.get(i).get("startdate")+"\n--等级活动的奖励条件LV="+level.get(i).get("level")+"时\n---活动奖励="+level.get(i).get("reward"));
						}
					}else {
						Log.e("---------------2222", "-----------------2222");
					}
					}
					
					@Override
					public void LoginState(List<Map<String, Object>> login) {
						if (login!=null) {
							Log.e("-----login", "--------活动开始时间="+login.get(0).get("startdate")+"\n---活动奖励="+login.get(0).get("reward"));
						}else {
							Log.e("---------------11111", "-----------------11111");
						}
					}
				}); 
				 
			}
		});
		
		mobilnumup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The field text is read at click time, so whatever is typed when the button is
				// pressed is what gets posted.
				GalrovelHDsdk.postPhoneNum(MainActivity.this,mobinum.getText().toString() , new GalrovelHDsdk.PostPhoneNumCallBack() {
					
					@Override
					public void PostPhonenumState(String state) {
						Log.e("----------PostPhoneNumCallBack", "--------PostPhoneNumCallBack="+state);
					}
				});
			}
		});
		
		dengji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The same mobinum field supplies the value here and in the guanqia, cdengji and
				// cguanqia handlers.
				GalrovelHDsdk.writeLV(MainActivity.this, mobinum.getText().toString());
			}
		});
		
		guanqia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GalrovelHDsdk.writeGQ(MainActivity.this, mobinum.getText().toString());
			}
		});
		
		cdengji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Concatenating with an empty string turns the result into text for the
				// CharSequence overload; a duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(MainActivity.this, GalrovelHDsdk.onoffLV(MainActivity.this, mobinum.getText().toString())+"", 0).show();
			}
		});
		
		cguanqia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Toast.makeText(MainActivity.this, GalrovelHDsdk.onoffGQ(MainActivity.this, mobinum.getText().toString())+"", 0).show();
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Takes no field text, only the context.
				GalrovelHDsdk.writeLogin(MainActivity.this);
			}
		});
		
		// Looked up later than the other buttons, but still before its listener is set, which
		// needs the non-null view.
		cmobilnumup=(Button) findViewById(com.example.huodongsdk.R.id.cphonenum);
		cmobilnumup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Toast.makeText(MainActivity.this, GalrovelHDsdk.onoffPhoneNum(MainActivity.this)+"", 0).show();
			}
		});
		
		clogin = (Button) findViewById(com.example.huodongsdk.R.id.clogin);
		clogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other onoff buttons, the returned value is dropped and nothing is
				// shown.
				GalrovelHDsdk.onoffLogin(MainActivity.this);
			}
		});
		
	}
	
	
}
