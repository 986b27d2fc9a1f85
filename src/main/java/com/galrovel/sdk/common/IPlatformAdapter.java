/*
 * Declares the channel-specific hooks that a platform adapter supplies: channel identity, game
 * entry, music setting, dialogs, sharing, ads, banners and exit. JniCall reaches moreGame and
 * loginWeixin through PlatformSDK.GetPlatformAdapter().
 */
package com.galrovel.sdk.common;

import android.graphics.Bitmap;

import com.galrovel.sdk.bean.GalrovelChannel;

public interface IPlatformAdapter {
    GalrovelChannel GetChannel();
    void EnterGame();
    boolean IsMusicEnabled();
    void ShowantiAddiction();
    void ScreenShotShare(Bitmap bitmap);
    void GalrovelExitGame();
    void ShowPermission();
    void showInstertitial();
    void showSetsceneBtn();
    void hideSetsceneBtn();
    void moreGame();
    void loginWeixin();
    void showBanner();
    void hideBanner();
    void showMidea();
    void canShowVideo();
}
