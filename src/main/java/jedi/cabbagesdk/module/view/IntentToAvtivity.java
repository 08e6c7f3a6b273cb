/*
 * Once the splash ends, reads a target activity class name from this activity's manifest
 * meta-data, then either launches that activity at once or first shows a privacy dialog. The
 * context and target name are kept in static fields so the static jumpToActivity can launch the
 * target later without an instance.
 */
package jedi.cabbagesdk.module.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;

import jedi.cabbagesdk.module.proxy.SplashActivity;
import jedi.cabbagesdk.module.util.CabbageUtil;

public class IntentToAvtivity extends SplashActivity {

    private static String jumpActivity;
    private static Context mContext;
    @Override
    public void onSplashFinish() {
        try {
            mContext = this;
            // The class name comes from this activity's own manifest entry under
            // GAME_FIRST_ACTIVITY.
            jumpActivity = String.valueOf(getApplicationContext().getPackageManager().getActivityInfo(getComponentName(),PackageManager.GET_META_DATA).metaData.get("GAME_FIRST_ACTIVITY"));
            Log.d("xcc", "jumpActivity====>>>>>" + jumpActivity);
            // On the "yyb" channel the privacy step is skipped entirely.
            if(CabbageSDKAPP.thirdChannelFlag.equals("yyb")){
                jumpToActivity();
            }else {
                showPrivacy();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showPrivacy(){
        // Either flag being "0" skips the dialog; otherwise the dialog is shown on the UI thread.
        if(CabbageUtil.checkIsAgreePrivacy(mContext).equals("0") || CabbageSDKAPP.isShowPrivacy.equals("0")){
            jumpToActivity();
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("xcc","showPrivacy");
                    new CabbagePrivacyDialog(mContext).show();
                }
            });
        }
    }

    /**
     * Needs onSplashFinish to have set both static fields first; afterwards mContext is null, so a
     * second call has no context to use.
     */
    public static void jumpToActivity(){
        CabbageUtil.setIsAgreePrivacy(mContext);
        Intent intent = new Intent();
        intent.setClassName(mContext,jumpActivity);
        mContext.startActivity(intent);
        Log.d("xcc","IntentToActivity finish");
        ((Activity) mContext).finish();
        mContext = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a full-screen layout with the status bar hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
