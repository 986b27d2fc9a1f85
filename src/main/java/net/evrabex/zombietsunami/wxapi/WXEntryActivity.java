/*
 * Serves as both the app's launch step and the receiver of WeChat SDK callbacks. onCreate loads
 * appid, secretid and channel from assets/proConfig.xml into a config stored in
 * ZombieGalrovelConfigMgr. It then registers the WeChat API with the app id, handles the incoming
 * intent, starts ZombieActivity and finishes. The api and handler fields are static so they
 * outlive this short-lived instance, and onNewIntent relies on onCreate having set api. onResp
 * picks its action from ZombieActivity.scene and closes the activity afterwards.
 */
package net.evrabex.zombietsunami.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galrovel.sdk.bean.GalrovelChannel;
import com.galrovel.sdk.common.JniCall;
import com.galrovel.sdk.common.PlatformSDK;
import com.galrovel.sdk.common.XmlLoader;

import net.evrabex.zombietsunami.ZombieActivity;
import net.evrabex.zombietsunami.config.ZombieGalrovelConfig;
import net.evrabex.zombietsunami.config.ZombieGalrovelConfigMgr;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {
	
	private static final String TAG= "WXEntryActivity";
	
	public static IWXAPI api;
	
	public static IWXAPIEventHandler handler;
	
	/**
	 * Defaults used when proConfig.xml does not supply an appid or secretid.
	 */
	public String APPID = "YOUR_WX_APP_ID";
	public String SECRETID = "YOUR_WX_SECRET";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmlLoader loader = new XmlLoader(this, "assets/proConfig.xml");
		ZombieGalrovelConfig info = new ZombieGalrovelConfig();
		String aid = loader.GetTagName("appid");
		String sid = loader.GetTagName("secretid");
		String cid = loader.GetTagName("channel");
		info.set_wxappid(aid);
		info.set_wxsecretid(sid);
		info.set_channel(GalrovelChannel.valueOf((cid)));
		ZombieGalrovelConfigMgr.getInstance().SetConfig(info);
		// A config value replaces the default only when it is non-empty.
		if(!info.get_wxappid().equals("")){
			APPID = info.get_wxappid();
		}
		if(!info.get_wxsecretid().equals("")){
			SECRETID = info.get_wxsecretid();
		}
		handler = this;
		api = WXAPIFactory.createWXAPI(this, APPID, false);
		api.registerApp(APPID);
		// Handling the launch intent here lets a WeChat reply that started this activity reach
		// onResp before the activity closes.
		api.handleIntent(getIntent(), this);	
		Intent intent = new Intent(WXEntryActivity.this, ZombieActivity.class);
		startActivity(intent);
		WXEntryActivity.this.finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		Log.e(TAG, "onReq..."+arg0);
		switch (arg0.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp arg0) {
		Log.e("---------------BaseResp", "------------BaseResp="+arg0);
		Log.e(TAG, "onResp..."+arg0);
		switch (arg0.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			String sceneStr = ZombieActivity.scene;
			if(sceneStr.equals("login")){
				// In the login scene the response is cast to SendAuth.Resp. Its code is sent with
				// appid and secretid as JSON to native code under the weixinLoginFinish command.
				SendAuth.Resp ret = (SendAuth.Resp) arg0;
				Log.e("---------------SendAuth.Resp", "------------code="+ret.code);
				JSONObject jsonStr = new JSONObject();
				try {
					jsonStr.put("code", ret.code);
					jsonStr.put("appid", APPID);
					jsonStr.put("secretid", SECRETID);
				} catch (Exception e3) {
					Log.e("jsonStrErrar", e3.getMessage(), e3);
				}
				String retValue = jsonStr.toString();
				JniCall.invokeCommandToC("weixinLoginFinish", retValue);
				break;
			}else if(sceneStr.equals("moments")){
				PlatformSDK.getInstance().WeiXinShare("moments");
				break;
			}else if(sceneStr.equals("friend")){
				// The friend branch has no break and falls into default, which breaks. Every path,
				// including error codes, reaches finish below.
				PlatformSDK.getInstance().WeiXinShare("friend");
			}
		default:
			break;
		}
        WXEntryActivity.this.finish();
	}
}
