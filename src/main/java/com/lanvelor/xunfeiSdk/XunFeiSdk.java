/*
 * Connects a cloud speech recognizer to a Cocos2d-x Lua game. onCreate builds the recognizer,
 * registerXunfeiLuaFunc stores Lua callback handles, and startSpeechRecognizer configures and
 * starts a session that saves audio as a .pcm file under the setXunFeiPath directory. Recognizer
 * callbacks are forwarded to the matching Lua handles on the GL thread. Partial results are joined
 * into mCurSpeechTxt; on the last result, Lua gets "1" and then an upload string. All state is
 * static and shared, and onCreate must run before startSpeechRecognizer, because that path uses
 * mIat without a null check.
 */
package com.lanvelor.xunfeiSdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class XunFeiSdk {

    private static String TAG = XunFeiSdk.class.getSimpleName();

    /**
     * Stays null until onCreate; the stop and cancel calls check for null, but
     * startSpeechRecognizer and setParam do not.
     */
    private static SpeechRecognizer mIat; // 语音识别器
    private static String mEngineType = SpeechConstant.TYPE_CLOUD;

    /**
     * A LinkedHashMap keeps insertion order, so the joined text follows arrival order. A chunk
     * whose key repeats replaces the earlier text in place. Cleared at the start of every session.
     */
    private static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private static int mRet = 0; // 函数调用返回值
    /**
     * Rebuilt from every stored chunk on each result and sent as the first field of the upload
     * string.
     */
    private static String mCurSpeechTxt = "";

    /**
     * Empty until setXunFeiPath is called; with it empty, getCurRecordFilePath yields "/a1.pcm"
     * for file name "a1".
     */
    private static String mStoragePath = "";
    /**
     * Only read when the upload string is built, where String.valueOf gives "5".
     */
    private static Number mVoiceLen = 5;
    private static String mRecordFileName = "";

    /**
     * Lua function handles for the registered callbacks; 0 means no handle is registered, and
     * every sender skips the call in that case.
     */
    private static int resultId = 0;
    private static int eventId = 0;
    private static int errorId = 0;
    private static int endOfSpeechId = 0;
    private static int beginOfSpeechId = 0;
    private static int uploadFileId = 0;

    /**
     * 初始化监听。
     */
    private static InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "" + code);
            }
        }
    };
    /**
     * Each callback that reaches Lua first checks its handle, then posts the call through
     * runOnGLThread so that the Lua function runs on the Cocos GL thread.
     */
    private static RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "");
            if (beginOfSpeechId != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(beginOfSpeechId, "XunfeiSdk.java.beginOfSpeechId:123");
                    }
                });
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (errorId != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(errorId, "XunfeiSdk.java.onError:123");
                    }
                });
            }
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "");
            if (endOfSpeechId != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(endOfSpeechId, "XunfeiSdk.java.onEndOfSpeech:123");
                    }
                });
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "onResult::" + results.getResultString());
            printResult(results);
            if (isLast) {
                if (resultId != 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(resultId, "1");
                        }
                    });
                }
                // Queued after the result notification, so the upload handle is posted once per
                // session, after the final chunk.
                XunFeiSdk.compressFile();
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "" + volume);
            Log.d(TAG, "" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (eventId != 0) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(eventId, "XunfeiSdk.java.onEvent:123");
                    }
                });
            }
        }
    };

    /**
     * Registers the engine with the app id string, then creates the recognizer on the Cocos
     * activity; mInitListener only logs the init code.
     */
    public static void onCreate(Bundle savedInstanceState) {
        Activity activity = Cocos2dxHelper.getActivity();
        SpeechUtility.createUtility(activity, "appid=XUNFEI_APP_ID");
        mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
    }

    /**
     * Each handle already held is released before it is replaced, so old Lua references are freed;
     * passing 0 clears a slot.
     */
    public static void registerXunfeiLuaFunc(int resultFunc, int eventFunc, int errorFunc, int endOfSpeechFunc, int beginOfSpeechFunc, int uploadVoiceFileFunc) {
        if (resultId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(resultId);
        }
        resultId = resultFunc;
        if (eventId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(eventId);
        }
        eventId = eventFunc;
        if (errorId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(errorId);
        }
        errorId = errorFunc;
        if (endOfSpeechId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(endOfSpeechId);
        }
        endOfSpeechId = endOfSpeechFunc;
        if (beginOfSpeechId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(beginOfSpeechId);
        }
        beginOfSpeechId = beginOfSpeechFunc;

        if (uploadFileId != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(uploadFileId);
        }
        uploadFileId = uploadVoiceFileFunc;
    }

    /**
     * Ends recording but keeps the session, so remaining results still arrive through onResult.
     */
    public static void stopSpeechRecognizer() {

        if (mIat != null) {
            mIat.stopListening();
        }
    }

    /**
     * Aborts the session, unlike stopSpeechRecognizer.
     */
    public static void cancelSpeechRecognizer() {
        if (mIat != null) {
            mIat.cancel();
        }
    }

    /**
     * The file name must be set before setParam, because setParam reads it through
     * getCurRecordFilePath for the audio path. A failed start is only logged, and no Lua callback
     * is made.
     */
    public static void startSpeechRecognizer(String fileName) {
        // 执行监听开始调用
        mRecordFileName = fileName;
        mIatResults.clear();
        setParam();
        mRet = mIat.startListening(mRecognizerListener);
        if (mRet != ErrorCode.SUCCESS) {
            Log.d(TAG, "" + mRet);
        } else {
            Log.d(TAG, "");
        }
    }

    /**
     * True for any non-null, non-empty string, including " ".
     */
    public static boolean checkString(String str) {
        return (str != null && !str.equals(""));
    }

    /**
     * Text comes from JsonParser and the key comes from the same JSON. If parsing fails, the key
     * stays null and the text is stored under the null key, which LinkedHashMap permits. Example:
     * chunks "ab" and "cd" under distinct keys give mCurSpeechTxt "abcd".
     */
    private static void printResult(RecognizerResult results) {

        String text = JsonParser.parseIatResult(results.getResultString());
        String resultKey = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            resultKey = resultJson.optString("");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(resultKey, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        Log.d(TAG, "printResult::" + resultBuffer.toString());
        mCurSpeechTxt = resultBuffer.toString();

    }


    /**
     * Clearing PARAMS with null first stops settings from an earlier session carrying over. Then
     * the cloud engine, JSON results, the mandarin accent and 8000 Hz pcm output to the current
     * record path are applied.
     */
    public static void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

        mIat.setParameter("", "15000");

        mIat.setParameter("", "15000");

        mIat.setParameter("", "1");

        // 设置采样率、音频格式和音频保存路径
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, getCurRecordFilePath());

    }

    /**
     * Example: directory "dir" and file name "a1" give "dir/a1.pcm".
     */
    public static String getCurRecordFilePath() {
        return mStoragePath + "/" + mRecordFileName + ".pcm";
    }

    /**
     * Same base as the pcm path but with no extension added, e.g. "dir/a1".
     */
    public static String getMp3FilePath() {
        return mStoragePath + "/" + mRecordFileName + "";
    }

    public static void setXunFeiPath(String path) {
        mStoragePath = path;
        Log.d(TAG, "" + path);
    }

    /**
     * Always returns the string "yes" to the Lua caller.
     */
    public static String hasRecordPermission() {
        return "yes";
    }

    /**
     * Implemented in native code; takes a source pcm path and a target mp3 path.
     */
    public static native void convertpcm2mp3(String filePath, String mp3FilePath);

    /**
     * Only forwards to uploadFile; no conversion happens here.
     */
    public static void compressFile() {
        uploadFile();
    }

    /**
     * The string is built inside the runnable, so it reads mCurSpeechTxt as it is when the GL
     * thread runs. Example: text "ab", directory "dir", file "a1" gives "ab&5&dir/a1.pcm&a1". Text
     * that itself contains '&' adds extra fields for a reader that splits on '&'.
     */
    public static void uploadFile() {
        if (uploadFileId != 0) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    sb.append(mCurSpeechTxt);
                    sb.append("&");
                    sb.append(String.valueOf(mVoiceLen));
                    sb.append("&");
                    sb.append(getCurRecordFilePath());
                    sb.append("&");
                    sb.append(mRecordFileName);
                    Log.d(TAG, "uploadFileSuccessHandler.run::" + sb.toString());
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(uploadFileId, sb.toString());
                }
            });
        }
    }

}
