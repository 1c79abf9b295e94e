/*
 * Holds the Lua callback handles the game registers and turns each SDK result into a JSON string
 * for them. Each on* method builds an object with status plus any non-empty optional fields. It
 * queues the matching Lua function on the GL thread when that function's handle is non-zero, then
 * calls setFullScreen on the activity, which must be an AppActivity. The handle fields are the
 * state shared between registerLuaFunc and these result methods. getMethodAndExcute is a separate
 * reflection helper that calls a method by name.
 */
package com.lanvelor.userSdk;

import android.util.Log;

import com.lanvelor.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdkHelper {
	/**
	 * Status codes sent to Lua in the status field: 0 for success, 1 for failure.
	 */
	static final int LOGIN_RESULT_SUCCESS = 0;
	static final int LOGIN_RESULT_FAIL = 1;

	static final int SWITCH_RESULT_SUCCESS = 0;
	static final int SWITCH_RESULT_FAIL = 1;

	static final int PAY_RESULT_SUCCESS = 0;
	static final int PAY_RESULT_FAIL = 1;

	static final int LOGOUT_RESULT_SUCCESS = 0;
	static final int LOGOUT_RESULT_FAIL = 1;

    /**
     * Lua function handles from registerLuaFunc. 0 means none, and a zero handle is never released
     * or called.
     */
    private static int loginFuncId;
    private static int switchFuncId;
    private static int payFuncId;
    private static int logoutFuncId;

    /**
     * Each old non-zero handle is released through the bridge before it is replaced, so
     * registering again does not keep the earlier Lua function held. A 0 argument clears that
     * callback.
     */
    public static void registerLuaFunc(int loginFunId, int switchFunId, int payFunId,int logoutFunId)
    {
        if(loginFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFuncId);
        }
        loginFuncId = loginFunId;

        if(switchFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(switchFuncId);
        }
        switchFuncId = switchFunId;

        if(logoutFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutFuncId);
        }
        logoutFuncId = logoutFunId;

        if(payFuncId != 0)
        {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(payFuncId);
        }
        payFuncId = payFunId;
    }

    /**
     * True only for a non-null, non-empty string; a single space counts as set.
     */
    public static boolean checkString(String str)
    {
        return str != null && !str.equals("");
    }

    /**
     * Looks up a method declared on the class itself (getDeclaredMethod, so not inherited ones)
     * and invokes it with a null receiver, so it must be static. The caught lookup and call
     * failures are only logged; nothing is returned.
     */
    public static void getMethodAndExcute(String className, String methodName, Class[] paramsType,Object[] params) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                Method method = cls.getDeclaredMethod(methodName, paramsType);
                try {
                    Log.d("CommonTask", method.getName());
                    method.invoke(null,params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.d("CommonTask", className + "has no method "+ methodName);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: onLogin(0, "u1", "t1", null) sends {"status":0,"userId":"u1","token":"t1"} to the
     * login function; msg is left out because null fails checkString. setFullScreen runs at the
     * end whether or not the JSON was built or a callback is registered.
     */
    public static void onLogin(int status,final String userId,final String token,String msg)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(userId))
            {
                jsonObject.put("userId", userId);
            }

            if(checkString(token))
            {
                jsonObject.put("token", token);
            }

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            // The string is built now and captured as final, so the GL-thread call gets a fixed
            // value.
            final String jsonString = jsonObject.toString();
            if(loginFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Works like the other onLogin but adds ext as a nested JSON object when its text is
     * non-empty. An empty JSONObject still prints as {}, so it is added too.
     */
    public static void onLogin(final int status,String userId,String token,String msg,final JSONObject ext)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(userId))
            {
                jsonObject.put("userId", userId);
            }

            if(checkString(token))
            {
                jsonObject.put("token", token);
            }

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            if(checkString(ext.toString()))
            {
                jsonObject.put("ext", ext);
            }

            final String jsonString = jsonObject.toString();
            if(loginFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * The JSON string is built only when a switch handler is registered. Otherwise the method ends
     * after filling the object and still calls setFullScreen.
     */
    public static void onSwitch(final int status,String userId,final String token,final String msg)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(token))
            {
                jsonObject.put("token", token);
            }

            if(checkString(userId))
            {
                jsonObject.put("userId", userId);
            }

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            if(switchFuncId != 0)
            {
                final String jsonString = jsonObject.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Unlike the ext overload of onLogin, this one stores ext as its string text. Lua receives ext
     * as a quoted JSON string rather than a nested object.
     */
    public static void onSwitch(final int status,String userId,String token,final String msg,JSONObject ext)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(userId))
            {
                jsonObject.put("userId", userId);
            }

            if(checkString(token))
            {
                jsonObject.put("token", token);
            }

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            if(checkString(ext.toString()))
            {
                jsonObject.put("ext", ext.toString());
            }

            final String jsonString = jsonObject.toString();
            if(switchFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Example: onLogout(0, "") gives {"status":0}, since the empty message is left out.
     */
    public static void onLogout(int status,String msg)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            final String jsonString = jsonObject.toString();
            if(logoutFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Example: onPay(1, msg) with a non-empty msg sends status 1 and that msg to the pay function.
     * As in every method here, the Lua call is queued on the GL thread rather than made directly.
     */
    public static void onPay(int status,String msg)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);

            if(checkString(msg))
            {
                jsonObject.put("msg", msg);
            }

            final String jsonString = jsonObject.toString();
            if(payFuncId != 0)
            {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFuncId, jsonString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ((AppActivity)Cocos2dxHelper.getActivity()).setFullScreen();
    }
}
