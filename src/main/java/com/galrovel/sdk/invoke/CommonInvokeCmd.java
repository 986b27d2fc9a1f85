/*
 * Forwards a named command to the PlatformSDK singleton in two steps: the first switch maps the
 * command name to an integer flag, and the second switch makes the platform call for that flag.
 * Only "enterMain" yields a value: a JSON string with channel and device data, returned after
 * calling enterGame. Every other command, known or not, returns null. The info argument reaches
 * only the "talkingData" and "convertSdk" calls.
 */
package com.galrovel.sdk.invoke;

import android.util.Log;

import com.galrovel.sdk.common.PlatformSDK;

import org.json.JSONObject;

public class CommonInvokeCmd extends BaseInvokeCmd {

    @Override
    public String onExecution(String cmd, String info) {

        int flag = -1;
        switch (cmd) {
            case "enterMain":
                flag = 0;
                break;
            case "talkingData":
                flag = 1;
                break;
            case "Announcent":
                flag = 2;
                break;
            case "Camera":
                flag = 3;
                break;
            case "showInstertitial":
                flag = 4;
                break;
            case "weiboAuthorize":
                flag = 5;
                break;
            case "convertSdk":
                flag = 6;
                break;
            case "isWifiEnable":
                flag = 7;
                break;
            case "exitGame":
                flag = 8;
                break;
            case "screenshot":
                flag = 9;
                break;
            case "getChannelID":
                flag = 10;
                break;
            default:
                break;
        }

        switch (flag) {

            case 0:
                // The channel goes out as its enum ordinal, made a String here and parsed back to
                // an Integer in the put below, so the third channel constant is sent as the number
                // 2.
                String channelID = String.valueOf(PlatformSDK.getInstance().getChannel().ordinal());
                PlatformSDK.getInstance().getTelephonyManager();
                String deviceID = PlatformSDK.getInstance().getDeviceId();
                String macAddress = PlatformSDK.getInstance().getMacAddress();
                boolean isMusicEnabled = PlatformSDK.getInstance().getIsMusicEnabled();
                String zombieChannelId = PlatformSDK.getInstance().GetZombieChannelId();
                JSONObject jsonObject = new JSONObject();
                // If a put throws, the keys after it are skipped and the error is only logged;
                // enterGame still runs, and the partly filled object is returned.
                try {
                    jsonObject.put("channelId", Integer.valueOf(channelID));
                    jsonObject.put("deviceId", deviceID);
                    jsonObject.put("android", true);
                    jsonObject.put("ios", false);
                    jsonObject.put("music", isMusicEnabled);
                    jsonObject.put("mac", macAddress);
                    jsonObject.put("zombieChannelId",zombieChannelId);
                } catch (Exception e) {
                    Log.e("jsonStrErrar", e.getMessage(), e);
                }

                PlatformSDK.getInstance().enterGame();
                return jsonObject.toString();
            case 1:
                PlatformSDK.getInstance().notifyTalking(cmd, info);
                break;
            case 4:
                PlatformSDK.getInstance().showInstertitial();
                break;
            case 5:
                PlatformSDK.getInstance().weiboAuthorize();
                break;
            case 6:
                PlatformSDK.getInstance().convertSdk(info);
                break;
            case 7:
                PlatformSDK.getInstance().getWifiEnable();
                break;
            case 8:
                PlatformSDK.getInstance().exitGame();
                break;
            case 9:
                PlatformSDK.getInstance().screenshot();
                break;
            case 10:
                PlatformSDK.getInstance().GetZombieChannelId();
                break;
            default:
                break;
        }
        return null;
    }
}
