/*
 * Runs a full-screen splash that subclasses end through onSplashFinish. initView finds numbered
 * image resources for the current orientation and adds them to a ViewSwitcher, and SplashHandler
 * steps through them every two seconds. After the last image, or at once when there are none, a
 * raw video plays if one exists, and its completion calls startGame. Before playback the music
 * volume is set from the gameVolume preference, and startGame puts back the level saved at the
 * start before handing over to the subclass.
 */
package jedi.cabbagesdk.module.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jedi.cabbagesdk.module.util.CabbageResFinder;
import jedi.cabbagesdk.module.view.CabbageCustomVideoView;

public abstract class SplashActivity extends Activity {

    /**
     * The handler holds this activity only weakly, so queued delayed messages do not keep a
     * finished splash alive.
     */
    private Handler mHandler = new SplashHandler(this);

    private ViewSwitcher mViewSwitcher;
    private List<ImageView> mImageViews = new ArrayList<>();

    private CabbageCustomVideoView video;
    /**
     * Zero when no raw resource of that name exists; the code checks it before starting playback.
     */
    private int videoId;

    /**
     * Index of the second image: the ViewSwitcher already shows child 0, so the first message
     * moves to child 1.
     */
    private static final int FIRST = 1;
    /**
     * Milliseconds each image stays on screen.
     */
    private static final long DURATION = 2000;
    private static final String PIC_HORIZONTAL_NAME = "cbg_sdk_horizontal_";
    private static final String PIC_VERTICAL_NAME = "cbg_sdk_vertical_";

    /**
     * Preferences file read by getIntegerForKey for the gameVolume key.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    /**
     * Music volume captured in initView and restored by startGame.
     */
    private static int sBeforeVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("xcc", "onSplash start");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The framework requires requestWindowFeature to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(CabbageResFinder.getId(this, "layout", "cbg_sdk_activity_splash"));

        // From Android P on, content extends into the display cutout on short edges so the splash
        // fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        hideBottomUIMenu();
        initView();
    }

    /**
     * Called by startGame after the volume is restored; the subclass moves on from the splash
     * here.
     */
    abstract public void onSplashFinish();

    private void initView() {
        // Read before setVoiceVolume changes the level, so startGame can restore it.
        sBeforeVolume = getVoiceVolume();

        video = findViewById(CabbageResFinder.getId(this, "id", "cbg_sdk_video"));
        String packageName = this.getPackageName();

        videoId = CabbageResFinder.getId(this, "raw", "cbg_sdk_video");
        Uri videoUri = Uri.parse("android.resource://" + packageName + "/"
                + CabbageResFinder.getId(this, "raw", "cbg_sdk_video"));

        if (videoId != 0) {
            video.setVideoURI(videoUri);
        }

        video.setZOrderMediaOverlay(true);

        //设置视频的声音
        int gameVoiceVolume = getIntegerForKey("gameVolume", 1);
        // A value of 0 mutes the stream, and 1 (the default when the key is absent) sets the
        // stream's maximum volume. Any other value is passed to setStreamVolume unchanged.
        setVoiceVolume(gameVoiceVolume, this);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The background is cleared only once the first video frame renders.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //设置视频播放过程中背景为透明色
                            video.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });
            }
        });

        // Video completion is one path to startGame; the other is SplashHandler when there is no
        // video.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                startGame();
            }
        });

        mViewSwitcher = findViewById(CabbageResFinder.getId(this, "id", "cbg_sdk_splash"));

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setFillAfter(true);

        // The orientation picks the prefix. Because mImageViews.size() is 0 right after clear, the
        // search starts at index 0 and continues with 1, 2 and so on.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mImageViews.clear();
            mImageViews = initSplash(PIC_HORIZONTAL_NAME + mImageViews.size(), PIC_HORIZONTAL_NAME);
        } else {
            mImageViews.clear();
            mImageViews = initSplash(PIC_VERTICAL_NAME + mImageViews.size(), PIC_VERTICAL_NAME);
        }
        if (mImageViews.size() > 0) {
            for (ImageView imageView : mImageViews) {
                mViewSwitcher.addView(imageView);
            }
            // Child 0 is already showing; the first message arrives after DURATION to move past
            // it.
            mHandler.sendEmptyMessageDelayed(FIRST, DURATION);
        } else {
            // Without images, the video plays straight away and its completion listener ends the
            // splash.
            if (videoId != 0) {
                video.setVisibility(View.VISIBLE);
                video.start();
            } else {
                // With no images and no video, the message arrives at once. Its what value of 1 is
                // not below a child count of 0, so startGame() runs straight away.
                mHandler.sendEmptyMessage(FIRST);
            }
        }
    }

    protected void hideBottomUIMenu() {
        // Between Honeycomb and KitKat only the older visibility call is made. From KitKat on,
        // immersive sticky mode hides the navigation and status bars and lets them return briefly
        // on a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    public void hideSoftKeyboard(Activity ac) {
        View view = ac.getCurrentFocus();
        // Only a focused view supplies the window token the input method needs, so nothing happens
        // without one.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) ac.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void startGame() {

        setVoiceVolume(sBeforeVolume, this);
        Log.d("XCC", "end");
        onSplashFinish();
    }

    /**
     * 从上下文获取布局Id
     */
    public int getLayoutId(Context context, String layoutName) {
        // Returns 0 when no layout of that name exists in the context's package.
        return this.getResourcesIdentifier(context, layoutName, "layout");
    }

    private int getResourcesIdentifier(Context context, String resName, String defType) {
        Resources resources = context.getResources();

        return resources.getIdentifier(resName, defType, context.getPackageName());
    }

    private void setVoiceVolume(int volume, Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 0 stays 0 and 1 becomes the stream maximum, for example 15 if that is the maximum;
            // any other value is used as the raw volume index. Flags of 0 change the level without
            // showing the volume UI.
            if (volume == 0) {
                volume = 0;
            } else if (volume == 1) {
                volume = maxStreamVolume;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getVoiceVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getIntegerForKey(String key, int defaultValue) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int value;
        try {
            // getInt throws ClassCastException when the key holds a value of another type; a
            // missing key just returns defaultValue.
            value = settings.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back on the stored value's own type: "3" parses to 3, 2.7f truncates to 2,
            // true gives 1 and false 0, and any other type gives 0.
            Object returnValue = settings.getAll().get(key);
            if (returnValue instanceof String) {
                value = Integer.parseInt(returnValue.toString());
            } else if (returnValue instanceof Float) {
                value = ((Float) returnValue).intValue();
            } else if (returnValue instanceof Boolean) {
                value = ((Boolean) returnValue) ? 1 : 0;
            } else {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Static, so it holds no implicit reference to the activity; msg.what carries the index of the
     * next child to show.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityWeakReference;

        SplashHandler(SplashActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped.
            SplashActivity activity = activityWeakReference.get();
            if (activity != null) {
                // With three images, message 1 shows child 1 and message 2 shows child 2. Message
                // 3 fails the test and ends the slideshow, so each image stays up for DURATION.
                if (msg.what < activity.mViewSwitcher.getChildCount()) {
                    activity.mViewSwitcher.showNext();
                    activity.mHandler.sendEmptyMessageDelayed(msg.what + 1, DURATION);
                } else {
                    // Clears and hides the slideshow before the video starts, so only the video is
                    // visible.
                    if (activity.videoId != 0) {
                        activity.mImageViews.clear();
                        activity.mViewSwitcher.reset();
                        activity.mViewSwitcher.setVisibility(View.GONE);
                        activity.video.setVisibility(View.VISIBLE);
                        activity.video.start();
                    } else {
                        Log.d("XCC", "onSplashFinish");
                        activity.startGame();
                    }
                }
            }
        }
    }

    /**
     * Recursively adds one ImageView for each consecutive raw resource pName0, pName1 and so on,
     * stopping at the first index with no resource. A gap therefore ends the sequence. It appends
     * to mImageViews and returns that same list.
     */
    private List<ImageView> initSplash(String key, String pName) {
        ImageView imageView = new ImageView(this);

        int imageId = CabbageResFinder.getId(this, "raw", key);
        if (imageId == 0) {
            return mImageViews;
        } else {
            imageView.setBackgroundResource(imageId);
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews.add(imageView);
        // With _0 and _1 present and _2 absent, the calls look up _0, _1 and _2 and leave two
        // views.
        initSplash(pName + mImageViews.size(), pName);
        return mImageViews;
    }

}
