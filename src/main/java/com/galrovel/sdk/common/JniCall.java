/*
 * Bridges native game code and the Java SDK through string commands. invokeCommandFromC takes a
 * command name and a parameter string, dispatches to the PlatformSDK singleton, and returns a
 * string. Most commands run for their side effects and return an empty string. A few query
 * commands return a value directly. enterMain returns a JSON snapshot of channel, device and
 * feature settings after calling enterGame.
 */
package com.galrovel.sdk.common;

import android.util.Log;

import org.json.JSONObject;

public class JniCall {
    /**
     * Implemented in native code; Java uses it to send a command name and parameter to the native
     * side.
     */
    public static native void invokeCommandToC(String cmd,String param);

    /**
     * Ignores all its arguments and returns "true".
     */
    public static String callShareFunc(String shareText,String useShareImage,String index,String showMenu,String callID){
        return "true";
    }
    /**
     * Each case either returns its own value or breaks to the final return. Side-effect commands,
     * no-op commands and unknown names all yield "". A null cmd throws NullPointerException at the
     * switch.
     */
    public static String invokeCommandFromC(String cmd,String prms){
        Logger.Info("FromC-cmd:" + cmd + ",prms" + prms);
        // A string switch matches with equals, so command names must match exactly, including
        // case.
        switch (cmd) {
            // Several commands, such as this one, Camera and uploadPhone, are accepted but do
            // nothing.
            case "Announcent":
                break;
            case "ShowPermission":
                PlatformSDK.getInstance().ShowPermission();
                break;
            case "ShowantiAddiction":
                PlatformSDK.getInstance().ShowantiAddiction();
                break;
            case "Camera":
                break;
            case "uploadPhone":
                break;
            case "enterMain":
                // Uses the enum ordinal, so reordering GalrovelChannel constants changes the id sent.
                // For example, a channel declared third is sent as 2.
                String channelId = String.valueOf(PlatformSDK.getInstance().getChannel().ordinal());
                String deviceId = PlatformSDK.getInstance().getDeviceId();
                String mac =PlatformSDK.getInstance().getMacAddress();
                boolean music = PlatformSDK.getInstance().getIsMusicEnabled();
                String zombieChannelId= PlatformSDK.getInstance().GetZombieChannelId();
                String version = PlatformSDK.getInstance().getAppVersionName();
                String DeviceMNO = PlatformSDK.getInstance().getDeviceMNO();
                // All values are read before the try block, so only the put calls can fail. If one
                // fails, the error is logged and the partly filled object is still returned.
                JSONObject jsonStr =new JSONObject();
                boolean videoVisible = PlatformSDK.getInstance().videoVisible();
                boolean InterstitialVisible = PlatformSDK.getInstance().InterstitialVisible();
                boolean ShowNewUI = PlatformSDK.getInstance().isShowNewUI();
                boolean isHaveBanner = PlatformSDK.getInstance().isHaveBanner();
                try {
                    // Converting back to Integer stores channelId as a JSON number rather than a
                    // string.
                    jsonStr.put("channelId",Integer.valueOf(channelId));
                    // With org.json, putting a null value removes the key. A null deviceId, mac or
                    // other string is therefore absent from the output instead of being null.
                    jsonStr.put("deviceId",deviceId);
                    jsonStr.put("android",true);
                    jsonStr.put("ios",false);
                    jsonStr.put("music",music);
                    jsonStr.put("mac",mac);
                    jsonStr.put("zombieChannelId", zombieChannelId);
                    jsonStr.put("version",version);
                    jsonStr.put("DeviceMNO",DeviceMNO);
                    jsonStr.put("videoVisible",videoVisible);//视频开关
                    jsonStr.put("InterstitialVisible",InterstitialVisible);//插屏开关
                    jsonStr.put("ShowNewUI",ShowNewUI);//是否展示新UI
                    jsonStr.put("isHaveBanner",isHaveBanner);
                }catch(Exception e){
                    Log.e("jsonStrErrar",e.getMessage(),e);
                }
                // The JSON is serialized before enterGame runs, so it reflects the state before
                // entering the game.
                String jsonStrInfo = jsonStr.toString();
                PlatformSDK.getInstance().enterGame();
                return jsonStrInfo;
            case "convertSdk":
                PlatformSDK.getInstance().convertSdk(prms);
                break;
            case "exitGame":
                PlatformSDK.getInstance().exitGame();
                break;
            case "isWifiEnable":
                // Returns the boolean as "true" or "false".
                return String.valueOf(PlatformSDK.getInstance().getWifiEnable());
            case "screenshot":
                PlatformSDK.getInstance().screenshot();
                break;
            case "weiboAuthorize":
                PlatformSDK.getInstance().weiboAuthorize();
                break;
            case "talkingData":
                // cmd is always "talkingData" at this point.
                PlatformSDK.getInstance().notifyTalking(cmd, prms);
                break;
            case "getChannelID":
                // Returns the zombie channel id string, not the enum ordinal that enterMain sends
                // as channelId.
                return PlatformSDK.getInstance().GetZombieChannelId();
            case "getAppVersionName":
                return PlatformSDK.getInstance().getAppVersionName();
            case "videoAdCanShow":
                PlatformSDK.getInstance().canShowVideo();
                break;
            case "videoAdStartCacheAd":
                break;
            // All six reward-video commands, and RevivevideoAdShowAd below, pass their own command
            // name to showMidea.
            case "videoAd_main_diamond":
            case "videoAd_car_coin":
            case "videoAd_bomb_coin":
            case "videoAd_get_diamond":
            case "videoAd_haohuaPack":
            case "videoAd_FreeLottery":
                PlatformSDK.getInstance().showMidea(cmd);
                break;
            case "ShowantiAddictionConsumption":
                break;
            case "RevivevideoAdShowAd":
                PlatformSDK.getInstance().showMidea(cmd);
                break;
            case "showInstertitial":
                PlatformSDK.getInstance().showInstertitial();
                break;
            case "getuploadPhoneOnOff":
                // Always answers "0".
                return "0";
            case "DeviceMNO":
                String DevMNO = PlatformSDK.getInstance().getDeviceMNO();
                Log.e("ZombieActivity  DeviceMNO",DevMNO);
                return DevMNO;
            case "bilingswitch":
                // Only the exact string "true" enables the switch. Any other value, for example
                // "TRUE" or "", disables it. A null prms throws NullPointerException.
                if(prms.compareTo("true")==0)
                {
                    PlatformSDK.getInstance().setbilingswitch(true);
                }else
                {
                    PlatformSDK.getInstance().setbilingswitch(false);
                }
                break;
            case "showBanner":
                PlatformSDK.getInstance().showBanner();
                break;
            case "hideBanner":
                PlatformSDK.getInstance().hideBanner();
                break;
            case "showSetsceneBtn":
                PlatformSDK.getInstance().showSetsceneBtn();
                break;
            case "hideSetsceneBtn":
                PlatformSDK.getInstance().hideSetsceneBtn();
                break;
            case "moreGame":
                // Unlike most commands, this one and loginWeixin call the platform adapter
                // directly instead of a PlatformSDK method.
                PlatformSDK.getInstance().GetPlatformAdapter().moreGame();
                break;
            case "loginWeixin":
                PlatformSDK.getInstance().GetPlatformAdapter().loginWeixin();
                break;

        }
        // Reached after every case that breaks and for every unrecognized command.
        return "";
    }
}
