/*
 * Holds string identifiers shared across the app. The fields are public static but not final, so
 * any code can reassign them at run time. Their values are used exactly as written, including
 * mixed case and spelling, so editing one changes the identifier every user of the constant sees.
 */
package com.cyrovio.security.screenlock.analytics;

public class SettingKeys {

    public static String ServiceLiveScreenOn = "servicelive_screenon";
    public static String ServiceLiveLaunch = "servicelive_launch";

    public static String SettingBtnMain = "setting_btnmain";
    public static String SettingRelockBtnMain = "setting_Relock_btnmain";
    public static String SettingRelockConfirmState = "setting_Relock_confirm_state";
    public static String SettingEnableLockState = "setting_Enablelock_state";
    public static String SettingDelayToRelockState = "setting_Delaytorelock_state";
    public static String SettingHideTrackState = "setting_Hidetrack_state";

    public static String ExitAppLockAppState = "ExitApp_LockApp_State";
    public static String ExitAppLockAppCount = "ExitApp_LockApp_Count";

    public static String PermissionState = "Premission_state";

    public static String AppListLockClickState = "Applist_lock_click_state";

    public static String LockedAppUsePage = "LockedApp_usePage";
    public static String AddNewAppDialogState = "AddNewApp_dialog_state";
    public static String RecentListState = "RecentList_state";


}
