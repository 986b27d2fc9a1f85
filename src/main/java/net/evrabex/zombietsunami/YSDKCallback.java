/*
 * Receives the SDK's callbacks for login, wakeup, friend relations, crash reports and payments,
 * and turns each result code into calls on one ZombieActivity held in a static field. Login and
 * wakeup results log the user in or out, or show a different-account prompt. Payment results show
 * a message, report success or failure to native code through MobiActivity with the activity's
 * current _sku, and then clear that _sku. The constructor must run before any login, wakeup or pay
 * callback, because those handlers use mainActivity.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.evrabex.artemis.MobiActivity;

public class YSDKCallback implements UserListener, BuglyListener, PayListener {
    
    /**
     * Static, so all instances share it: each constructor call replaces the activity that every
     * callback uses, and it stays null until the first instance is built.
     */
    public static ZombieActivity mainActivity;
    
    public YSDKCallback(Activity activity) {
        // The cast throws ClassCastException unless the activity is a ZombieActivity.
        mainActivity = (ZombieActivity ) activity;
    }

    @Override
    public void OnLoginNotify(final UserLoginRet ret) {
        Log.d("ZombieActivity--OnLoginNotify", "called");
        Log.d("ZombieActivity--OnLoginNotify", "--ret.flag"+ret.flag);
        Log.d("ZombieActivity--OnLoginNotify", "--"+ret.toString());
        // Only this log line and the success branch are posted to the UI thread; the toast and
        // logout branches run on whichever thread delivers the callback.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.w("TSSDK", "UserLoginRet:" + ret.flag);
            }
        });

        // 按登录结果码处理：0 为登录成功，其余均登出
        switch (ret.flag) {
        // 3100 takes the same path as the default branch: logout with no tip.
        case 3100:
            mainActivity.letUserLogout();
            break;

        case 0:
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mainActivity.letUserLogin();
                }
            });
            break;

        // Each listed failure code shows its own retry tip and then logs out; unlisted codes fall
        // to default and log out without a tip.
        case 1001:
            mainActivity.showToastTips("用户取消授权，请重试");
            mainActivity.letUserLogout();
            break;

        case 1002:
            mainActivity.showToastTips("QQ登录失败，请重试");
            mainActivity.letUserLogout();
            break;

        case 1003:
            mainActivity.showToastTips("QQ登录异常，请重试");

            mainActivity.letUserLogout();
            break;

        case 1004:
            mainActivity.showToastTips("手机未安装手Q，请安装后重试");
            mainActivity.letUserLogout();
            break;

        case 1005:
            mainActivity.showToastTips("手机手Q版本太低，请升级后重试");
            mainActivity.letUserLogout();
            break;

        case 2000:
            mainActivity.showToastTips("手机未安装微信，请安装后重试");
            mainActivity.letUserLogout();
            break;

        case 2001:
            mainActivity.showToastTips("手机微信版本太低，请升级后重试");
            mainActivity.letUserLogout();
            break;

        case 2002:
            mainActivity.showToastTips("用户取消授权，请重试");
            mainActivity.letUserLogout();
            break;

        case 2003:
            mainActivity.showToastTips("用户拒绝了授权，请重试");
            mainActivity.letUserLogout();
            break;

        case 2004:
            mainActivity.showToastTips("微信登录失败，请重试");
            mainActivity.letUserLogout();
            break;

        case 3101:
            mainActivity.showToastTips("您的账号没有进行实名认证，请实名认证后重试");
            mainActivity.letUserLogout();
            break;

        default:
            mainActivity.letUserLogout();
            break;
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d("ZombieActivity--OnWakeupNotify", "called");
        Log.d("ZombieActivity--OnWakeupNotify", "flag:" + ret.flag);
        Log.d("ZombieActivity--OnWakeupNotify", "msg:" + ret.msg);
        Log.d("ZombieActivity--OnWakeupNotify", "platform:" + ret.platform);

        // 3302 时不做处理，3303 为不同账号，3301 为需要登录
        if (3302 != ret.flag) {
            if (ret.flag == 3303) {
                Log.d("ZombieActivity--OnWakeupNotify", "diff account");
                mainActivity.showDiffLogin();
            } else if (ret.flag == 3301) {
                Log.d("ZombieActivity--OnWakeupNotify", "need login");
                mainActivity.letUserLogout(); // 这里不自动登录
            }
            else {
                Log.d("ZombieActivity--OnWakeupNotify", "logout");
                mainActivity.letUserLogout(); // 这里不自动登录
            }
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        // Builds a text dump that is only logged; nothing is stored or passed to the activity.
        String result = "";
        result += "flag:" + relationRet.flag + "\n";
        result += "msg:" + relationRet.msg + "\n";
        result += "platform:" + relationRet.platform + "\n";

        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            // Only the first person is described; firstElement throws on an empty Vector, which
            // the null and size checks above prevent.
            PersonInfo info = (PersonInfo) relationRet.persons.firstElement();

            String nickName = "nick_name: " + info.nickName + "\n";
            String openId = "open_id: " + info.openId + "\n";
            String userId = "userId: " + info.userId + "\n";
            String gender = "gender: " + info.gender + "\n";
            String pictureSmall = "picture_small: " + info.pictureSmall + "\n";
            String pictureMiddle = "picture_middle: " + info.pictureMiddle
                    + "\n";
            String pictureLarge = "picture_large: " + info.pictureLarge + "\n";
            String province = "provice: " + info.province + "\n";
            String city = "city: " + info.city + "\n";
            String country = "country: " + info.country + "\n";

            result += "UserInfoResponse json: \n" + nickName + openId + userId
                    + gender + pictureSmall + pictureMiddle + pictureLarge
                    + province + city + country;
        } else {
            result += "relationRet.persons is bad";
        }
        Log.d("ZombieActivity--OnWakeupNotify", "OnRelationNotify"+result); 
    }

    @Override
    public String OnCrashExtMessageNotify() {
        // 随崩溃一起上报的附加描述
        Log.d("ZombieActivity--OnCrashExtMessageNotify",
                String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));

        Date nowTime = new Date();
        // Formats the current time with the device's default locale, unlike the Locale.CHINA given
        // for the log line, and builds a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on "
                + sdf.format(nowTime);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d("ZombieActivity--OnPayNotify", ret.toString());
        // A ret.ret of 0 means payState holds the outcome; a payState other than 0, 1, 2 or -1
        // matches no case, so no native callback fires, though _sku is still cleared at the end.
        if (ret.ret == 0) {
            switch (ret.payState) {
            case 0:
                mainActivity.sendResult("支付成功！");
                // Success reaches native code with the activity's current _sku, after the result
                // text is sent.
                MobiActivity.externCallNnativeOnPurchaseFinished(mainActivity._sku);
                break;

            case 1:
                // 游戏处理取消支付逻辑
                mainActivity.sendResult("取消支付！");
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                break;

            case 2:
                // 游戏处理支付异常逻辑
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                
                mainActivity.sendResult("支付异常！");
                break;
            
            case -1:
                // 支付结果未知，按失败处理
                mainActivity.sendResult("用户支付结果未知，建议查询余额！");
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                break;
            }
        } else {
            // A nonzero ret.ret leaves the outcome to flag; every branch here except 3100 reports
            // failure to native code.
            switch (ret.flag) {
            case 3100:
                // 登录态过期，登出后按原平台重新登录
                mainActivity.sendResult("登录态过期，请重新登录");
                // The platform is read before letUserLogout, so the relogin uses the value held
                // before logout. A platform that is neither WX nor QQ gets no relogin, and this
                // branch sends no native purchase callback.
                ePlatform eplatform = mainActivity.getPlatform();
                mainActivity.letUserLogout();
                if (ePlatform.WX == eplatform) {
                    mainActivity.loginWeixin();
                }
                if (ePlatform.QQ == eplatform) {
                    mainActivity.loginQQ();
                }
                break;

            case 4001:
                // 游戏处理取消支付逻辑
                mainActivity.sendResult("取消支付");
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                break;

            case 4002:
                mainActivity.sendResult("支付失败，参数错误");
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                break;
                
            default:
                mainActivity.sendResult("支付异常");
                MobiActivity.externCallNativeOnPurchaseFailed(mainActivity._sku);
                break;
            }
        }
        // Runs after every pay result, success or not, so each native callback above must read
        // _sku before this reset.
        mainActivity._sku = "";
    }
}
