package com.galrovel.sdk.permission;

/**
 * What the user chose in PermissionNotice's dialogs.
 */
public interface PermissionNoticeListener {
    void onAllowed();
    void onRefused();
    void onSetting();
}
