/*
 * Hosts the Cocos2d-x game view and forwards Android lifecycle, result and intent callbacks to
 * UserSdk, while MonitorPowerSignal gets the create, resume, pause and destroy calls. onCreate
 * hides the system bars and sets up the SDKs. It then checks runtime permissions, with
 * UserSdk.initSdk running either at once or from the grant result. It also wipes the Cocos
 * writable directory when the installed version code changes, and builds an orientation listener.
 * That listener is active only between onResume and onPause, as is a screen-bright wake lock taken
 * and released in the same pair. Orientation changes are applied to the activity and, once UtilSdk
 * reports Lua ready, passed to the Lua global onOrientationChanged on the GL thread.
 */
package com.lanvelor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;
import com.lanvelor.xunfeiSdk.XunFeiSdk;
import com.lanvelor.yodaSdk.YodaSdk;
import com.quicksdk.QuickSDK;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity
{
    private static final String TAG = "AppActivity";
    private ContentResolver mContentResolver;
    private PowerManager.WakeLock mWakeLock = null;
    //定义一个变量与sharepreference文件名相同
    private static final String appSettingFile = "lanvelorSetting";
    /**
     * Key under which the last seen package versionCode is kept in appSettingFile; checkVersion
     * compares the installed code against it.
     */
    private static final String versionCode = "versionCode";
    private OrientationEventListener mOrientationDetector;

    /**
     * Codes local to this class, taken by setOrientation and sent to Lua as text; they are not
     * ActivityInfo's values, where 0 means landscape and 1 means portrait.
     */
    static final int SCREEN_ORIENTATION_PORTRAIT = 0x00000000;
    static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 0x00000001;
    static final int SCREEN_ORIENTATION_LANDSCAPE = 0x00000002;
    static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 0x00000003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG,"AppActivityAppActivityAppActivity");
        doHideSoftKey();

        //设置sdk横竖屏模式
        QuickSDK.getInstance().setIsLandScape(true);

        UserSdk.onCreate(savedInstanceState);
        MonitorPowerSignal.onCreate(savedInstanceState);
        YodaSdk.onCreate(savedInstanceState);
        XunFeiSdk.onCreate(savedInstanceState);
        // Either calls UserSdk.initSdk directly or leaves it to onRequestPermissionsResult once
        // the user answers the request.
        checkMyAllPermission(savedInstanceState);
        checkVersion();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContentResolver = getContentResolver();
        // Writes 0 for LOCK_PATTERN_ENABLED through setBoolean, which uses the resolver cached on
        // the line above, so that assignment must come first.
        setLockPatternEnabled(false);

        // Created here but enabled only in onResume and disabled in onPause, so readings arrive
        // only while the activity is in the foreground.
        mOrientationDetector = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                int nScreenLock = Settings.System.getInt(AppActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (nScreenLock == 0) {
                    // 屏幕旋转开关已被关闭，不适配
                    return;
                }
                // ORIENTATION_UNKNOWN is reported when the device lies near flat.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                //渲染方向变化
                int nCurOrientation = AppActivity.this.getRequestedOrientation();
                // Readings strictly inside 225..315, e.g. 270, ask for landscape, and those
                // strictly inside 45..135, e.g. 90, ask for reverse landscape; every other value,
                // including the boundaries 45, 135, 225 and 315, leaves the orientation unchanged.
                if( orientation > 225 && orientation < 315) {
                    // getRequestedOrientation returns ActivityInfo values, in which 0 is
                    // landscape, so comparing with this class's 0 skips the call when landscape is
                    // already requested.
                    if( nCurOrientation!=SCREEN_ORIENTATION_PORTRAIT){
                        AppActivity.this.setOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if( orientation > 45 && orientation < 135) {
                    // Compared with ActivityInfo's reverse-landscape value, so a repeat request
                    // for the same orientation is skipped.
                    if( nCurOrientation!=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
                        AppActivity.this.setOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };

    }

    /**
     * Applied here, again in onResume and on every window focus change, because the decor view's
     * immersive flags can be cleared while the activity is in the background or unfocused.
     */
    private void doHideSoftKey(){
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    //旋转多方向方法
    private void setOrientation(final int orientation){
        //处理旋转
        Log.d(TAG, "setOrientation: orientation="+orientation);
        // Codes other than LANDSCAPE and REVERSE_LANDSCAPE return before any request is made, so
        // neither the activity nor Lua sees them.
        switch(orientation)
        {
            case SCREEN_ORIENTATION_LANDSCAPE:
                AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                AppActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                return;
        }
        //通知Lua设置方向
        if(UtilSdk.isLuaInit() == true) {
            // Lua runs on the GL thread, so the call is queued there; the code arrives as a
            // string, e.g. "2" for landscape or "3" for reverse landscape. Until
            // UtilSdk.getDeviceInfo has run once, isLuaInit is false and Lua is not told.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onOrientationChanged",""+orientation);
                }
            });
        }
    }

    /**
     * Reached through UtilSdk.hideKingKong; it assigns LOW_PROFILE as the whole systemUiVisibility
     * of the window's layout parameters and pushes them back with setAttributes.
     */
    public void setFullScreen()
    {
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.systemUiVisibility= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(p);
    }

    private void checkVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences mySharedPreferences = getSharedPreferences(appSettingFile, Activity.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored, so a first install with a non-zero versionCode
            // also clears the writable path; e.g. stored 5 and installed 6 deletes the directory
            // and stores 6.
            int oldversion = mySharedPreferences.getInt(versionCode, 0);
            if (info.versionCode != oldversion) {
                Log.d(TAG,"clear writable path." + oldversion + "->" + info.versionCode);
                String oldPath = Cocos2dxHelper.getCocos2dxWritablePath();
                deleteDir(new File(oldPath));
                // Written only after the deletion; commit writes synchronously, so the new code is
                // on disk before onCreate continues.
                mySharedPreferences.edit().putInt(versionCode,info.versionCode).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, both the stored code and the writable directory are
            // left as they were.
            e.printStackTrace();
        }
    }

    /**
     * Depth-first: children are removed before their directory because File.delete only removes
     * empty directories; a plain file skips the loop and is deleted directly, and a failed delete
     * is not reported.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            // 获取目录下文件
            File[] files = dir.listFiles();
            for(File f : files) {
                // 递归删除
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to the SDKs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        UserSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        doHideSoftKey();
        PowerManager manager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A new lock is built on every resume and released in onPause, so at most one is held;
        // ON_AFTER_RELEASE makes the release reset the user-activity timer, keeping the screen lit
        // a little longer.
        mWakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        mWakeLock.acquire();
        mOrientationDetector.enable();
        UserSdk.onResume();
        MonitorPowerSignal.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mWakeLock is set in onResume, which always runs before onPause, so it is non-null here.
        mWakeLock.release();
        mOrientationDetector.disable();
        UserSdk.onPause();
        MonitorPowerSignal.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSdk.onDestroy();
        MonitorPowerSignal.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 检测屏幕的方向：纵向或横向
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE) {
            int nCurOrientation = this.getResources().getConfiguration().orientation;
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    public void setLockPatternEnabled(boolean enabled) {
        setBoolean(Settings.System.LOCK_PATTERN_ENABLED, enabled);
    }

    /**
     * The boolean is stored as the integer 1 or 0; mContentResolver must already be set, which
     * onCreate does before its call to setLockPatternEnabled.
     */
    private void setBoolean(String systemSettingKey, boolean enabled) {
        Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        doHideSoftKey();
    }

    private void checkMyAllPermission(final Bundle savedInstanceState) {
        try {
            // Below API 23 the condition is false and initSdk runs at once. On newer versions, any
            // one of the three checked permissions missing triggers a request for all four, CAMERA
            // included, though CAMERA is not checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},20190929);
            } else {
                UserSdk.initSdk();
            }
        }catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},20190929);
            } else {
                UserSdk.initSdk();
            }

        }

    }

    /**
     * requestCode is not examined; only grantResults[0], which belongs to WRITE_EXTERNAL_STORAGE
     * as the first requested permission, decides, so initSdk runs even if the other three were
     * refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请求被中断时结果数组为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UserSdk.initSdk();
        } else {
            // On refusal the SDK is never started; the alert's OK button calls UserSdk.exitGame.
            Utils.showAlert(Cocos2dxHelper.getActivity(),"Notice","初始化失败，请重新打开游戏", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserSdk.exitGame();
                }
            });
        }
    }

}
