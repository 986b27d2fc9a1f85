/*
 * Bridges the game to the MiCommplatform SDK for login, real-name age verification and single-item
 * purchases, reporting results to GameCenterManger and MobiActivity. onCreate must run first,
 * since it stores the activity that every later call uses and clears uid. A successful login
 * stores uid and session and posts them through ReqTask to an account server, whose age and adult
 * values feed getCertificationInfo. Failed logins call that method directly with status 0. It
 * either reports to GameCenterManger or starts real-name verification, and a successful
 * verification repeats the server check. pay needs a stored uid; without one it starts login and
 * reports the purchase as failed.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.galrovel.sdk.antiaddiction.GameCenterManger;
import com.galrovel.sdk.billing.BillingManager;
import com.galrovel.sdk.billing.BillingType;
import com.galrovel.sdk.billing.PayInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.zombietsunami.tool.ReqTask;

import org.json.JSONObject;

public class XiaoMiPlug {


    private Activity _activity;
    String _sku;
    private Handler mThirdHandler;

    private String session;
    /**
     * Null until a login succeeds, and pay checks it to choose between paying and logging in, so
     * it serves as the logged-in flag.
     */
    private String uid;

    public void onCreate(Bundle savedInstanceState, Activity activity)
    {
        _activity = activity;
        uid = null;
        MiCommplatform.getInstance().onUserAgreed(activity);
    }

    private void login(){
        // Callback code 0 is the only success; every other code passes status 0, which
        // getCertificationInfo turns into getVerifiedInfo(-1, 0).
        MiCommplatform.getInstance().miLogin(_activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code,MiAccountInfo arg1) {
                switch (code) {
                    case 0:
                        uid = arg1.getUid();
                        session = arg1.getSessionId();

                        Log.e("xiaomi", "--------登陆成功" + code);
                        // The age is taken from the server check, not from the login result.
                        sentCheckAge(uid,session);
                        break;

                    case -102://登录失败
                        Log.e("xiaomi", "--------登陆失败" + code);
                        getCertificationInfo(-1,0);
                        break;
                    case -12://取消登录
                        getCertificationInfo(-1,0);
                        break;

                    case -18006://正在登录
                        Log.e("xiaomi", "--------正在登陆" + code);
                        getCertificationInfo(-1,0);
                        break;

                    default:
                        Log.e("xiaomi", "--------默认登录失败" + code);
                        getCertificationInfo(-1,0);
                        break;
                }
            }
        });
    }

    private void sentCheckAge(String uid, String session) {
        Map<String, String> parans = new HashMap();
        parans.put("appid", "YOUR_XIAOMI_APP_ID");
        parans.put("uid", uid);
        parans.put("session", session);
        Log.e("xioamiPlug", "----------------------------------fff-------:装向后台发送小了");

        // A body that is not JSON, or that lacks an integer age or adult key, lands in the catch.
        // Its status -1 sends getCertificationInfo into real-name verification.
        new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String result) {
                Log.e("xioamiPlug", "-------------------------收到后台的消息---------fff-------:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int age = object.getInt("age");
                    int adult = object.getInt("adult");
                    getCertificationInfo(age, adult);
                } catch (Exception err) {
                    getCertificationInfo(-1, -1);
                }
            }
        }, parans, "https://account.example/xiaomi/Fangchenmi").execute();
    }

    /**
     * Status 407 or 408 forwards the given age, 0 forwards -1, and any other value starts
     * real-name verification. For example, a server reply of age 20 and adult 408 reports
     * getVerifiedInfo(20, 0).
     */
    public void getCertificationInfo(int age, int anti_addiction_status){

        if(anti_addiction_status==407) {
            GameCenterManger.getInstance().getVerifiedInfo(age,0);
        } else if(anti_addiction_status==408) {
            GameCenterManger.getInstance().getVerifiedInfo(age,0);
        } else if(anti_addiction_status==0) {
            GameCenterManger.getInstance().getVerifiedInfo(-1,0);
        } else {
            Log.e("xioamiPlug", "---------------未登录游戏---，开始实名认证");
            realNameVerify();
        }
    }
    public void realNameVerify(){
        MiCommplatform.getInstance().realNameVerify(_activity,
                new OnRealNameVerifyProcessListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(_activity, "实名认证成功", Toast.LENGTH_SHORT).show();
                        // Success reruns the server check with the stored uid and session. A
                        // status that is still outside 0, 407 and 408 then opens verification
                        // again.
                        sentCheckAge(uid,session);
                    }
                    @Override
                    public void onFailure() {
                        Toast.makeText(_activity, "实名认证失败", Toast.LENGTH_SHORT).show();
                        GameCenterManger.getInstance().getVerifiedInfo(-1,0);
                    }

                    @Override
                    public void closeProgress() {
                    }
                });
    }


    public void onDestroy()
    {
    }

    public void onKeyBack()
    {
    }

    /**
     * Only arg 1 has an effect: it keeps the string as _sku, and the posted runnable only logs.
     */
    public void onExecution(final int arg, final Object str,int extra)
    {
        if(arg == 1)
        {
            Log.e("xiaomi", "--------1");
            _sku = (String)str;
            _activity.runOnUiThread(new Runnable(){
                public void run(){
                    Log.e("xiaomi", "--------2");
                }
            });
        }
    }

    /**
     * Runs login on the activity's UI thread rather than on the caller's thread.
     */
    public void onLogin(){
        _activity.runOnUiThread(new Runnable(){
            public void run(){
                login();
            }
        });
    }

    /**
     * The _sku parameter hides the field of the same name, so every report below uses the
     * argument.
     */
    public void pay(final String _sku, String cpOrderId){

        // A sku with no XiaoMi billing entry fails at once, before any login check.
        final PayInfo payInfo = BillingManager.getInstance().GetPayInfo(BillingType.XiaoMi, _sku);
        if (payInfo == null) {
            MobiActivity.externCallNativeOnPurchaseFailed(_sku);
            return;
        } else {
            Log.e("xiaomi", "--------3");
            // With no uid, the purchase is reported as failed right away while login runs, and
            // nothing retries it after login.
            if (uid == null) {
                Log.e("xiaomi", "--------4");
                login();
                MobiActivity.externCallNativeOnPurchaseFailed(_sku);
                return;
            }else {
                Log.e("xiaomi", "--------5");
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                // An empty order id is replaced by a random UUID, so each such purchase gets a
                // distinct id; a null cpOrderId throws here.
                if(cpOrderId.compareTo("")==0)
                    cpOrderId = UUID.randomUUID().toString();
                miBuyInfo.setCpOrderId(cpOrderId);
                miBuyInfo.setProductCode(payInfo.get_billingCode());
                miBuyInfo.setCount(1);
                MiCommplatform.getInstance().miUniPay(_activity, miBuyInfo, new OnPayProcessListener() {

                    @Override
                    public void finishPayProcess(int code) {
                        // Code 0 reports the purchase finished, -18006 reports nothing either way,
                        // and -18004, -18003 and any other code report it failed.
                        switch (code) {
                            case 0://成功
                                Log.e("xiaomi", "--------suc");
                                MobiActivity.externCallNnativeOnPurchaseFinished(_sku);
                                Looper.prepare();
                                Toast.makeText(_activity, "购买成功", Toast.LENGTH_SHORT).show();
                                Looper.loop();
                                break;
                            case -18006://支付环境异常，执行中
                                Log.e("xiaomi", "--------executed");
                                break;
                            case -18004://用户取消
                                MobiActivity.externCallNativeOnPurchaseFailed(_sku);
                                Log.e("xiaomi", "--------cancle");
                                break;
                            case -18003://失败
                                MobiActivity.externCallNativeOnPurchaseFailed(_sku);
                                Log.e("xiaomi", "--------fail");
                                break;
                            default:
                                MobiActivity.externCallNativeOnPurchaseFailed(_sku);
                                Log.e("xiaomi", "--------1111--faildefault");
                                break;
                        }
                    }
                });
            }
        }
    }
}
