/*
 * Full-screen announcement screen: it hides the title bar, shows the announcement layout, keeps
 * itself in the static activity field, and initialises AnnouncentConfig with a callback that shows
 * the announcement when the reported state is 1 or 2. A button bound to the webview id also shows
 * the announcement, each click from a new thread.
 */
package com.galrovel.ann;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galrovel.sdk.R;

import java.util.Map;

public class MainActivity extends Activity {
	public  static  String ANNOUNCEMENT_ADDR  = "http://announcement.example/activity/index.html";
	  private static final String CHARSET = "utf-8";
	  public  static Map<String, String> params;
		public static Activity 	activity;
	 public Button guanzhu ;
	 public Button webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first; requesting
		// them later throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		activity = this;
		
	 guanzhu = (Button) findViewById(com.example.guanzhu.R.id.guanzhu);
	 webview = (Button) findViewById(com.example.guanzhu.R.id.webview);
		
		AnnouncentConfig.initSDK(activity, new AnnouncentConfig.InitCallBack() {
			
			@Override
			public void State(int isshow) {
				Log.e("---------------showstate", "---------------------show"+isshow );
				if(isshow == 1||isshow ==2){
					
					AnnouncentConfig.showAnnouncement(MainActivity.this);
				}
				
				
			}

			@Override
			public void ShowState(int showstate) {
				Log.e("---------------showstate", "---------------------showstate"+showstate );
			}
		}); 
		
		webview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
// A new thread starts on each click, so repeated taps can run several showAnnouncement calls at
// once.
new Thread(new Runnable() {
					
					@Override
					public void run() {
						AnnouncentConfig.showAnnouncement(MainActivity.this);
					}
				}).start();
				
				
			}
		});
	
	}

	

	
}
