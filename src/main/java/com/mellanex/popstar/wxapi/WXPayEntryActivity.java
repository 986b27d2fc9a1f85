/*
 * Receives WeChat's result by handing each incoming intent to IWXAPI.handleIntent, which calls
 * back onResp on this activity. For pay responses it sets WechatPayActivity's status to 2 and
 * reports through the static GalrovelPay.callback: code 1 when errCode is 0, 2 when it is -2, and
 * 0 otherwise. It then resets the stored order id and number to sentinel values and finishes.
 * Responses of other types change nothing, and the activity stays open.
 */
package com.mellanex.popstar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrovel.android.sdk.offlinepay.libs.utils.ConfigValueHandler;
import com.galrovel.android.sdk.pay.GalrovelPay;
import com.galrovel.android.sdk.pay.utils.SPValueHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, ConfigValueHandler.getWechatAPP_ID(WXPayEntryActivity.this));

		Intent intent = getIntent();
        // Requires the launching intent to carry extras, since getExtras() is dereferenced
        // directly. Each key and non-null value is logged at error level.
        for (String key : intent.getExtras().keySet()) {
            Log.e("mikoto", "payresult activity " + key);
            Object value = intent.getExtras().get(key);
            if (value != null) {
                Log.e("mikoto", "bundle key " + key + " /  values " + value.toString());
            }

        }
        Log.e("mikoto", "payresult activity intent component " + intent.getComponent().getClassName());

		// Dispatches the intent to onReq or onResp on this activity.
		api.handleIntent(WXPayEntryActivity.this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the redelivered one before it is
		// handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Set before branching, so every pay result, whatever its errCode, leaves the status
			// at 2.
			WechatPayActivity.setStatus(2);
            Log.e("WXPayEntryActivity", "onResume STATUS = " + WechatPayActivity.STATUS);
			// Maps WeChat errCode to callback codes: 0 becomes 1, -2 becomes 2, and anything else
			// becomes 0.
			if (resp.errCode == 0) {
				// 支付成功
				GalrovelPay.callback.callback(1, GalrovelPay.chargePointID, "支付成功!");
                // All three branches reset the order id to "no_orderid" and the order number to
                // "000" before finishing.
                SPValueHandler.setWechatOrderId(this, "no_orderid");
                SPValueHandler.setWechatOrderNum(this, "000");
                finish();
			} else if (resp.errCode == -2) {
				// 取消支付
				GalrovelPay.callback.callback(2, GalrovelPay.chargePointID, "支付取消!,code= " + resp.errCode);
                // 微信的支付取消也清空defult值
                SPValueHandler.setWechatOrderId(this, "no_orderid");
                SPValueHandler.setWechatOrderNum(this, "000");
                finish();
			} else {
				// 其他操作失败
				GalrovelPay.callback.callback(0, GalrovelPay.chargePointID, "支付失败!,code= " + resp.errCode);
				// 支付出错，清空defult
                SPValueHandler.setWechatOrderId(this, "no_orderid");
                SPValueHandler.setWechatOrderNum(this, "000");
                finish();
			}
		}
	}
}
