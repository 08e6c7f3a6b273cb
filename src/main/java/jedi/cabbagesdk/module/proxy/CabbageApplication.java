/*
 * Starts up the application process: MultiDex is installed in attachBaseContext, then onCreate
 * initializes JLibrary and calls the entry methods of two optional modules by reflection. It then
 * copies five manifest meta-data values into static fields of CabbageSDKAPP and registers
 * lifecycle callbacks that log activity transitions. Each step has its own try block, so a caught
 * failure in one is printed and the later steps still run.
 */
package jedi.cabbagesdk.module.proxy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import java.lang.reflect.Method;

public class CabbageApplication extends Application {

    private static boolean valueCopareResult = false;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Runs before the reflective module calls below; an exception here is printed and
            // startup continues.
            JLibrary.InitEntry(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The class is looked up by name at run time. If it is not on the classpath,
            // Class.forName throws, the trace is printed and startup goes on. The method must be
            // declared with exactly one Context parameter.
            Class app_cls = Class.forName("cabbage.ad.module.CabbageADModule");
            Object object = app_cls.newInstance();
            Method method = app_cls.getDeclaredMethod("onApplication", Context.class);
            method.invoke(object, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //toufang_application
        try {
            // Same reflective pattern as above; onApplicationCreat must match the declared method
            // name exactly.
            Class app_cls = Class.forName("toufang.sdk.module.TouFangModule");
            Object object = app_cls.newInstance();
            Method method = app_cls.getDeclaredMethod("onApplicationCreat", Context.class);
            method.invoke(object, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // GET_META_DATA is what makes appInfo.metaData carry the manifest's meta-data entries.
            ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf(Object) turns an absent key into the text "null", so the field holds
            // that string rather than a null reference.
            CabbageSDKAPP.thirdChannelFlag = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_NAME"));
            CabbageSDKAPP.isShowPrivacy =  String.valueOf(appInfo.metaData.get("IS_SHOW_PRIVACY"));
            CabbageSDKAPP.isShowPermission =  String.valueOf(appInfo.metaData.get("IS_SHOW_PERMISSION"));
            CabbageSDKAPP.thirdChannelID = String.valueOf(appInfo.metaData.get("THIRD_CHANNEL_APP_ID"));
            CabbageSDKAPP.gameID = String.valueOf(appInfo.metaData.get("CABBAGE_GAME_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //设置Activity 生命周期回调
        try {
            // The callbacks only log under the tag GQ; save-state and destroy events do nothing.
            registerActivityLifecycleCallbacks(
                    new ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle bundle) {
                            Log.d("GQ", "activity_create_name =" + activity.getClass().getSimpleName());
                        }
                        @Override
                        public void onActivityStarted(Activity activity) {
                            Log.d("GQ","activity_name ="+activity.getClass().getSimpleName()) ;
                        }
                        @Override
                        public void onActivityResumed(Activity activity) {
                            Log.d("GQ", "activity_resume_name =" + activity.getClass().getSimpleName());
                        }
                        @Override
                        public void onActivityPaused(Activity activity) {
                            Log.d("GQ", "activity_paused_name =" + activity.getClass().getSimpleName());
                        }
                        @Override
                        public void onActivityStopped(Activity activity) {
                            Log.d("GQ", "activity_stop_name =" + activity.getClass().getSimpleName());
                        }
                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }
                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }
                    }
            );
        } catch (Exception e) {
            Log.d("huchi","bug =" + e.toString());
        }


    }


    /**
     * The default process is named after the package, so this is false in a separately named
     * process, or when no running entry matched and the name came back empty.
     */
    public boolean isMainProcess() {
        return  getApplicationContext().getPackageName().equals(getCurrentProcessName()) ;
    }


    /**
     * Scans the running processes for this pid and returns the empty string when none matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String pName  = "";
        ActivityManager manager = (ActivityManager)getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                pName = process.processName;
            }
        }
        Log.d("XCC", "processName =" + pName);
        return pName;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Comes after super.attachBaseContext because installing the secondary dex files needs the
        // base context, and before onCreate so their classes can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private String getState(String prefsFileName, String key) {
        // Returns "-1" when the key has never been saved.
        return getApplicationContext().getSharedPreferences(prefsFileName, MODE_PRIVATE).getString(key, "-1");
    }

    private void saveState(String prefsFileName, String key, String value) {
        // commit writes synchronously, so the value is stored by the time this returns.
        getApplicationContext().getSharedPreferences(prefsFileName, MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

}
