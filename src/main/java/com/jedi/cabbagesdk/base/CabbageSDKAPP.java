package com.jedi.cabbagesdk.base;

/**
 * The SDK's settings, copied from the application meta-data by CabbageApplication.
 */
public class CabbageSDKAPP {

    public static String thirdChannelFlag;
    public static String isShowPrivacy;
    public static String isShowPermission;
    public static String thirdChannelID;
    public static String gameID;
}
