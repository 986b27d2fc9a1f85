/*
 * Runs a WeChat payment. pay checks that the WeChat client is installed and recent enough, then
 * posts device, game and charge point data to an order server through TaskHandler. On a reply with
 * errno "0", it stores the returned orderId and passes prepay_id to genPayReq, which fills and
 * signs a PayReq before sendPayReq hands it to WeChat. Each failure reports code 0 through the
 * callback and finishes the activity. orderId is static, so every instance shares the last order,
 * while api and req belong to the instance and are created inside pay.
 */
package com.galrovel.android.sdk.pay.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galrovel.android.sdk.offlinepay.libs.utils.ConfigValueHandler;
import com.galrovel.android.sdk.offlinepay.libs.utils.ConsumeInfoHandler;
import com.galrovel.android.sdk.offlinepay.libs.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.pay.GalrovelPayCallback;
import com.galrovel.android.sdk.pay.utils.Encrypter;
import com.galrovel.android.sdk.pay.utils.PackageInfoGetter;
import com.galrovel.android.sdk.pay.utils.ParamsMapBuilder;
import com.galrovel.android.sdk.pay.utils.SPValueHandler;
import com.galrovel.android.sdk.pay.utils.Task;
import com.galrovel.android.sdk.pay.utils.TaskHandler;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay {
    /**
     * Created fresh on each pay call and reused by sendPayReq, so sending only works after pay has
     * run.
     */
    private IWXAPI api;
    /**
     * Created only in pay's supported-version branch and filled later by genPayReq, which would
     * dereference null if reached without that branch.
     */
    private PayReq req;
    private final static String TAG = "MicroMsg.WechatPay";

    private String chargePointID;
    /**
     * Holds the orderId from the latest successful order reply and stays empty until then. It is
     * static, so a second payment overwrites the value for all readers.
     */
    private static String orderId = "";

    /***
     *
     * @param params : 微信参数
     * @param key : 微信API的key
     * @return 将前端微信的参数进行md5加密，验证是否合法
     */
    private String genAppSign(List<NameValuePair> params, String key) {
        // Joins each pair as name=value& in list order, then appends key=<key>. For appid=A and
        // noncestr=N with key K, this gives "appid=A&noncestr=N&key=K", and its MD5 hex is
        // uppercased. The caller's list order therefore decides the signature.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(key);

        String appSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();

        return appSign;
    }

    /***
     * 获取随机的字符串
     */
    private String genNonceStr() {
        Random random = new Random();
        // Only the 100000 values 0 to 99999 are possible, each turned into its decimal string and
        // then its MD5 hex.
        return MD5.getMessageDigest(String.valueOf(random.nextInt(100000)).getBytes());
    }

    /***
     * 调用微信的支付接口
     */
    private void genPayReq(Activity activity, String prepayId) {
        req.appId = ConfigValueHandler.getWechatAPP_ID(activity);
        req.partnerId = ConfigValueHandler.getWechatPARTNER_ID(activity);
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        req.timeStamp = String.valueOf(genTimeStamp());

        // Keys are added in ascending alphabetical order. genAppSign keeps list order, so this
        // order goes into the signed string as written.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        String PARTNER_KEY = ConfigValueHandler.getWechatPARTNER_KEY(activity);
        // Sign is set last because it covers every field assigned above. Changing any field
        // afterward would leave req.sign stale.
        req.sign = genAppSign(signParams, PARTNER_KEY);

        sendPayReq(activity);
    }

    private long genTimeStamp() {
        // Seconds since the epoch, truncated, so 1700000000999 ms becomes 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    /***
     * 获取当前的订单号
     */
    private String getTraceId() {
        return orderId;
    }

    /***
     * 获取当前的订单号
     */
    public static String getTraceId1(){
        // Static reader of the shared orderId, usable without an instance.
        return orderId;
    }

    /**
     * Registers the configured app ID again right before sending, after pay has already registered
     * it.
     */
    private void sendPayReq(Activity activity) {
        // 将用户的appid在微信API做注册
        api.registerApp(ConfigValueHandler.getWechatAPP_ID(activity));
        // 发起连接微信
        api.sendReq(req);
    }

    /***
     * 弹出支付微信并且进行相关的初始化
     */
    public void pay(final Activity activity, final String chargePointID, GalrovelPayCallback callback) {

        try {
            // A null app ID is passed here. Registration with the configured ID happens later,
            // once the version check passes.
            api = WXAPIFactory.createWXAPI(activity, null);

            Log.e("mikoto", "appRegister is on received and call the registerApp method");

            // Missing client: reports code 0, shows a toast on the UI thread and finishes the
            // activity, returning before any network request.
            if (!api.isWXAppInstalled()) {
                callback.callback(0, chargePointID, "请安装微信客户端");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "缺少微信哦，请下载安装微信。", Toast.LENGTH_SHORT).show();
                    }
                });
                activity.finish();
                return;
            }

            // Read before the version check and used twice below, as pointfee and inside the
            // request sign.
            String money = ConsumeInfoHandler.getConsumeInfo(activity, chargePointID)
                    .getMoney();

            // 微信客户端支持支付的最低API版本
            if (api.getWXAppSupportAPI() >= 570425345) {
                req = new PayReq();
                this.chargePointID = chargePointID;
                api.registerApp(ConfigValueHandler.getWechatAPP_ID(activity));

                PackageManager pm = activity.getPackageManager();

                String Cmccbody = ConsumeInfoHandler.getCmccInfo(activity).getGameName();

                // 生成获取orderId的参数
                Map<String, Object> params = ParamsMapBuilder
                        .buildParams(
                                "http://g.account.paysdk.example/single/orderID",
                                new String[] {"userid", "gameid", "platform", "version", "channel", "plmn", "imei", "androidid",
                                        "package", "model", "system", "pointid", "pointfee", "body", "sign"},
                                new String[] {"",
                                        ConfigValueHandler.getGameID(activity),
                                        "weixin",
                                        PackageInfoGetter.getAppVersionName(pm, activity.getPackageName()),
                                        ConfigValueHandler.getChannel(activity),
                                        PhoneInfoGetter.getPLMN(activity),
                                        PhoneInfoGetter.getIMEI(activity),
                                        PhoneInfoGetter.getAndroid(activity),
                                        activity.getPackageName(),
                                        PhoneInfoGetter.getManufacture(),
                                        PhoneInfoGetter.getSysVersion(),
                                        chargePointID, money, Cmccbody,
                                        Encrypter.doMD5EncodeWithLowercase(ConfigValueHandler.getGameID(activity)
                                                + activity.getPackageName() + money + "YOUR_SIGN_SALT")});
                
                // Logs every outgoing parameter at error level, device identifiers included.
                for (Map.Entry<String,Object> entry : params.entrySet()) {
                	Log.e(TAG, "post params is "+entry.getKey() + " / " + entry.getValue());
				}
                
                // Shown before the request starts and dismissed first in doTask, whatever the
                // outcome.
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.show();
                new TaskHandler(activity, new Task() {

                    @Override
                    public void doTask(String response, String error) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // A null or empty body is treated as no network, reported with code 0.
                        if (response == null || response.equals("")) {
                            callback.callback(0, chargePointID, "请连接网络");
                            activity.finish();
                            return;
                        }
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // Only the string "0" counts as success. Any other errno value takes
                            // the else branch.
                            if (responseObject.getString("errno").equals("0")) {
                                // 获取orderId成功 调用微信支付接口

                                // 生成weixin的api参数
                                JSONObject object = responseObject.getJSONObject("data");
                                orderId = object.getString("orderId");

                                // Persists the orderId before WeChat is invoked, so it is on disk
                                // while the app is away in the WeChat client.
                                SPValueHandler.setWechatOrderId(activity, orderId);

                                /* 调用weixin API生成weixin呼出弹窗接口 */
                                genPayReq(activity, object.getString("prepay_id"));

                            } else {
                                // The server answered but refused the order. The payment flow ends
                                // here without contacting WeChat.
                                callback.callback(0, chargePointID, "获取orderId失败");
                                activity.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.callback(0, chargePointID, "解析服务端返回的orderID数据失败");
                            activity.finish();
                        }
                    }
                }).execute(new Map[] {params});

            } else {
                // 微信版本过低，不支持支付
                callback.callback(0, chargePointID, "该用户手机中微信app不支持微信支付!");
                // Same pattern as the missing-client case: failure callback first, then a toast on
                // the UI thread, then finish.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(activity, "您的微信版本过低，请升级微信版本。", Toast.LENGTH_SHORT).show();
                    }
                });
                activity.finish();
            }
        } catch (Exception e) {
            // Catches anything thrown during the synchronous part of pay, such as the config or
            // device-info lookups, and reports it as code 0.
            e.printStackTrace();
            callback.callback(0, chargePointID, "支付异常");
            activity.finish();
        }
    }

}
