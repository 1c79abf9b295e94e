/*
 * Shows the QuickSDK splash screen fullscreen, then gates the launch of AppActivity behind a
 * user-agreement check and runtime permissions. checkAgreement reads a saved flag and, after a 100
 * ms post, either proceeds or shows ProtocolDialog, whose callbacks drive the rest. Agreement
 * leads to agreeProtocolComplete, then checkMyAllPermission, and finally start, which opens
 * AppActivity and finishes this activity. Refusing the agreement or denying the first requested
 * permission ends the process with System.exit(0).
 */
package com.lanvelor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.sdk.view.AgreementView;
import com.lanvelor.sdk.view.ProtocolDialog;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    /**
     * Main-thread handler used only to delay the agreement step by 100 ms after onCreate.
     */
    private final Handler launchHandler = new Handler();
    /**
     * Built on the refusal path the first time it is needed and cleared in agreeProtocolComplete;
     * the two AgreementView fields are likewise built on first request and reused afterwards.
     */
    private ProtocolDialog protocolDialog;
    private AgreementView userAgreementView;
    private AgreementView privacyPolicyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate( savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e("SplashActivity","onCreateonCreateonCreateonCreateonCreate");


        checkAgreement();
    }

    /**
     * Only logs; the launch is driven by checkAgreement from onCreate, not by the end of the
     * splash.
     */
    @Override
    public void onSplashStop() {
        Log.e("SplashActivity","onSplashStoponSplashStoponSplashStop");

    }

    /**
     * 检查用户是否同意协议
     */
    private void checkAgreement() {
        // The flag defaults to false, so a fresh install goes through the dialog; nothing in this
        // class writes it.
        SharedPreferences sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);//私有数据
        boolean agree = sharedPreferences.getBoolean("protocol_isAgree",false);

        Runnable agreeRunnable = new Runnable() {
            @Override
            public void run() {
                agreeProtocolComplete();
            }
        };

        Runnable disAgreeRunnable = new Runnable() {
            @Override
            public void run() {
                if(protocolDialog==null){
                    // The dialog theme is looked up by name at run time in the app's own package.
                    protocolDialog = new ProtocolDialog(SplashActivity.this, SplashActivity.this.getResources().getIdentifier("Dialog","style", SplashActivity.this.getPackageName()));

                }
                // By position, the first callback continues the launch, the second exits the
                // process, the third and fourth open the type 1 and type 2 documents, and the last
                // two do nothing.
                protocolDialog.setAgreeCallback(
                        new Runnable() {
                            @Override
                            public void run() {
                                agreeProtocolComplete();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                showAgreement(1);
                            }
                        },new Runnable() {
                            @Override
                            public void run() {
                                showAgreement(2);
                            }
                        },new Runnable() {
                            @Override
                            public void run() {
                            }
                        },new Runnable() {
                            @Override
                            public void run() {
                            }
                        }
                );
                protocolDialog.show();
            }
        };

        Log.e("checkAgreement","checkAgreement_"+agree);
        // Both branches wait 100 ms before running, so the work happens after onCreate has
        // returned.
        if(agree){
            launchHandler.postDelayed(agreeRunnable, 100);
        }else{
            //隐私协议
            launchHandler.postDelayed(disAgreeRunnable, 100);
        }
    }

    /**
     * 显示用户协议or隐私协议
     * @param nType
     *   1 用户协议
     *   2 隐私协议
     */
    private void showAgreement(int nType){

        Log.e("SplashActivity","showAgreementshowAgreementshowAg__"+nType);

        // Any nType other than 1 or 2 shows nothing.
        if(nType==1){
            if(userAgreementView==null){
                userAgreementView = new AgreementView(this, this.getResources().getIdentifier("Dialog","style", this.getPackageName()), nType);
            }
            userAgreementView.show();
        }else if(nType == 2){
            if(privacyPolicyView==null){
                privacyPolicyView = new AgreementView(this, this.getResources().getIdentifier("Dialog","style", this.getPackageName()), nType);
            }
            privacyPolicyView.show();
        }

    }

    public void agreeProtocolComplete(){

        // Only the references are cleared, and no dismiss call is made here; the permission check
        // follows at once.
        protocolDialog=null;
        userAgreementView=null;
        privacyPolicyView=null;
        checkMyAllPermission();
    }

    public void checkMyAllPermission(){
        try {
            // Same gate as in AppActivity: on API 23+, any of three permissions missing requests
            // four, CAMERA included; otherwise start runs at once. The catch branch repeats it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},20190929);
            } else {
                start();
            }
        }catch(Exception e){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},20190929);
            } else {
                start();
            }
        }
    }

    /**
     * requestCode is ignored and only the first result, WRITE_EXTERNAL_STORAGE, decides; denial
     * exits the process instead of opening AppActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 请求被中断时结果数组为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }else{
            System.exit(0);
        }
    }

    //开始启动
    private void start() {
        startActivity(new Intent(SplashActivity.this,
                AppActivity.class));
        // finish removes the splash, so going Back from AppActivity does not return to it.
        finish();
    }

    //设置启动图背景色
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

}
