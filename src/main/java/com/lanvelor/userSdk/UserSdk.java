/*
 * Connects the Cocos2d-x game's Lua side to the QuickSDK channel SDK for login, account switching,
 * payment, role reporting and exit. The activity's lifecycle calls are passed one-to-one to Sdk.
 * onCreate registers the SDK notifiers and initSdk starts initialization. Calls from the game
 * (login, switchAccount, payGoods, the notify* methods) are moved onto the UI thread before they
 * reach the SDK. The notifiers send results back through UserSdkHelper to the Lua functions
 * registered with registerLuaFunc, and JSON strings carry the data both ways.
 */
package com.lanvelor.userSdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.Utils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdk {

	private static final String TAG = "testsnsy" ;

	// 是否调试环境(true:为调试环境     false:关闭，与日志输入有关)
	private static final boolean isDebugMode = false;

	// SDK 是否初始化成功
	private static boolean initSuccess;

	/**
	 * These flags, like isDebugMode, isSdkLogin and isCustomQuit, are only reported to the game
	 * through getInfo; no branch in this class reads them.
	 */
	private static final boolean isPayGoods = true;

	private static final boolean isPayGold = false;

	private static final boolean isSdkLogin = true;

	// 不需要自定义退出
	private static final boolean isCustomQuit = false;
	
	private static final String channel = "101"; 

	/**
	 * Creation goes to Sdk first, then every notifier is registered. All but the exit notifier are
	 * set through runOnUiThread, so they run or are queued ahead of any later UI-thread work,
	 * including the init that initSdk posts. The Bundle is not passed on.
	 */
	public static void onCreate(Bundle savedInstanceState) {

		Sdk.getInstance().onCreate(Cocos2dxHelper.getActivity());
		setInitCallback();
		setLoginCallback();
		setLogoutCallback();
		setSwitchAccountCallback();
		setPayCallback();
		setExitCallback();

	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}

	// 以下是生命周期,必须要写的
	public static void onStart() {
		Sdk.getInstance().onStart(Cocos2dxHelper.getActivity());
	}

	public static void onRestart() {
		Sdk.getInstance().onRestart(Cocos2dxHelper.getActivity());
	}

	public static void onResume() {
		Sdk.getInstance().onResume(Cocos2dxHelper.getActivity());
	}

	public static void onPause() {
		Sdk.getInstance().onPause(Cocos2dxHelper.getActivity());
	}

	public static void onStop() {
		Sdk.getInstance().onStop(Cocos2dxHelper.getActivity());
	}

	public static void onDestroy() {
		Sdk.getInstance().onDestroy(Cocos2dxHelper.getActivity());
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Sdk.getInstance().onActivityResult(Cocos2dxHelper.getActivity(),
				requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		// Unlike the other lifecycle forwards, this one passes only the Intent and not the
		// activity.
		Sdk.getInstance().onNewIntent(intent);

	}

	// ---- 生命周期
	public static void registerLuaFunc(int loginFunId, int switchFunId,
			int payFunId, int logoutFunId) {
		// UserSdkHelper stores the handles and releases any earlier ones. A 0 handle means that
		// callback is never called, so the game can pass 0 for a result it does not need.
		UserSdkHelper.registerLuaFunc(loginFunId, switchFunId, payFunId,
				logoutFunId);
	}

	/**
	 * Builds a JSON object of the fixed flags, with subChannel2 always empty, isPayGoods true and
	 * isPayGold false. It returns null if building throws JSONException, so the caller must handle
	 * null.
	 */
	public static String getInfo() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("subChannel2", "");
			jsonObject.put("isPayGoods", isPayGoods);
			jsonObject.put("isPayGold", isPayGold);
			jsonObject.put("isCustomQuit", isCustomQuit);
			jsonObject.put("isDebugMode", isDebugMode);
			jsonObject.put("isSdkLogin", isSdkLogin);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void login() {

		// The call is posted with runOnUiThread, so the SDK always sees the UI thread whatever
		// thread calls this. Nothing is returned; the outcome comes through the login notifier.
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				User.getInstance().login(Cocos2dxHelper.getActivity());
			}
		}

		);
	}

	/**
	 * Switching is done by calling the SDK's logout. Nothing is returned here; any outcome is
	 * reported by the notifiers registered in onCreate.
	 */
	public static void switchAccount() {

		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				User.getInstance().logout(Cocos2dxHelper.getActivity());
			}
		}

		);

	}

	/**
	 * Expects a JSON string with every key read below. A missing key or a wrong type throws
	 * JSONException before anything is posted, so no payment starts and only a stack trace is
	 * printed. notifyUrl and userId are required and logged but are not sent to the SDK.
	 */
	public static void payGoods(String data) {

		try {
			JSONObject params = new JSONObject(data);
			final String orderId = params.getString("orderId");
			final double price = params.getDouble("price");
			final String notifyUrl = params.getString("notifyUrl");
			final String ext = params.getString("ext");

			final String goodsId = params.getString("goodsId");
			final String goodsName = params.getString("goodsName");
			final String userId = params.getString("userId");
			final int serverId = params.getInt("serverId");
			final String serverName = params.getString("serverName");
			final String playerId = params.getString("playerId");
			final String playerName = params.getString("playerName");
			final int playerLevel = params.getInt("playerLevel");
			final int vipLevel = params.getInt("vip");
			final String balance = params.getString("balance");
			final String partyName = params.getString("partyName");
			final String gold = params.getString("gold");
			final int playerCreateTime = params.getInt("playerCreateTime");

			Log.d(TAG, "payGoods: orderId=" + orderId + ",price=" + price
					+ ",notifyUrl=" + notifyUrl + ",ext=" + ext + ",goodsId="
					+ goodsId + ",goodsName=" + goodsName + ",userId="
					+ userId + ",serverId=" + serverId + ",serverName="
					+ serverName + ",playerId=" + playerId + ",playerName="
					+ playerName + ",playerLevel=" + playerLevel + ",gold="
					+ gold + ",playerCreateTime=" + playerCreateTime);

			// The role and order objects are built on the UI thread from the final copies captured
			// above. Integers become strings for GameRoleInfo, so serverId 12 becomes "12" and
			// playerLevel 35 becomes "35".
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					GameRoleInfo gameRole = new GameRoleInfo();
					gameRole.setServerID("" + serverId);
					gameRole.setServerName(serverName);
					gameRole.setGameRoleName(playerName);
					gameRole.setGameRoleID(playerId);
					gameRole.setGameUserLevel(playerLevel + "");
					gameRole.setVipLevel(vipLevel + "");
					gameRole.setGameBalance(balance);
					gameRole.setPartyName(partyName);
					gameRole.setRoleCreateTime(playerCreateTime + "");
					OrderInfo orderInfo = new OrderInfo();
					orderInfo.setCpOrderID(orderId);
					// The goods name sent to the SDK is a fixed string. The game's goodsName goes
					// into the description instead. The count comes from gold, which must hold a
					// decimal integer string such as "60" for Integer.parseInt.
					orderInfo.setGoodsName("元宝");
					orderInfo.setCount(Integer.parseInt(gold));
					orderInfo.setAmount(price);
					orderInfo.setGoodsID(goodsId);
					orderInfo.setExtrasParams(ext);
					orderInfo.setGoodsDesc(goodsName);
					Payment.getInstance().pay(Cocos2dxHelper.getActivity(),
							orderInfo, gameRole);
				}
			}

			);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses and logs the gold-purchase fields. Every listed key is required, and a missing one
	 * ends in a printed stack trace.
	 */
	public static void payGold(String data) {
		try {
			JSONObject params = new JSONObject(data);
			String orderId = params.getString("orderId");
			double ratio = params.getDouble("ratio");
			String notifyUrl = params.getString("notifyUrl");
			String ext = params.getString("ext");
			String goldName = params.getString("goldName");
			String goodsId = params.getString("goodsId");
			String userId = params.getString("userId");
			int serverId = params.getInt("serverId");
			String serverName = params.getString("serverName");
			String playerId = params.getString("playerId");
			String playerName = params.getString("playerName");
			int playerLevel = params.getInt("playerLevel");

			Log.d(TAG, "payGold: orderId=" + orderId + ",ratio=" + ratio
					+ ",notifyUrl=" + notifyUrl + ",ext=" + ext + ",goldName="
					+ goldName + ",goodsId=" + goodsId + ",userId=" + userId
					+ ",serverId=" + serverId + ",serverName=" + serverName
					+ ",playerId=" + playerId + ",playerName=" + playerName
					+ ",playerLevel=" + playerLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isCreate true marks the report as a role creation. notifyEnterGame and notifyLevelChange
	 * send the same kind of data with false.
	 */
	public static void notifyCreateRole(String data) {
		upLoadRoleInfo(data, true);
	}

	// 登陆游戏之后调用
	public static void notifyEnterGame(String data) {
		upLoadRoleInfo(data, false);
	}

	public static void notifyLevelChange(String data) {
		upLoadRoleInfo(data, false);
	}

	public static void quit() {
		// When the SDK shows its own exit dialog, exit is called at once. Otherwise the game first
		// asks with its own dialog, and exit is called only on the positive button. If the SDK
		// then reports success through the exit notifier, the handler from setExitCallback
		// finishes the activity and ends the process.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(Cocos2dxHelper.getActivity());
		} else {
			new AlertDialog.Builder(Cocos2dxHelper.getActivity())
					.setTitle("退出").setMessage("是否退出游戏?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Sdk.getInstance().exit(Cocos2dxHelper.getActivity());
						}
					}).setNegativeButton("取消", null).show();

		}
	}

	public static void showFCM() {

	}

	private static void setInitCallback() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

					// Init failure is fatal. The message is shown and dismissing the alert
					// ends the game.
					public void onFailed(String message, String trace) {
						// initSuccess is written only by these two handlers.
						initSuccess = false;
						Utils.showAlert(Cocos2dxHelper.getActivity(), "Notice",
								message, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										exitGame();
									}
								});
					}

					@Override
					public void onSuccess() {
						// Success only sets the flag and logs; nothing is sent to Lua.
						initSuccess = true;
						Log.e(TAG, "initsdkSuccess");
					}
				});

			}
		}

		);
	}

	private static void setLoginCallback() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						Log.e(TAG, "getUID" + userInfo.getUID());
						// Success sends status 0 with the UID and token. The message slot is null,
						// which UserSdkHelper.onLogin leaves out, so Lua receives only status,
						// userId and token.
						UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_SUCCESS,
								userInfo.getUID(), userInfo.getToken(), null);
					}

					@Override
					public void onFailed(String message, String trace) {
						// Failure and cancel look the same to Lua: status 1 and no other fields,
						// since checkString drops the null values.
						UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL, null,
								null, null);
					}

					@Override
					public void onCancel() {
						UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL, null,
								null, null);
					}
				});
			}
		});

	}

	private static void setLogoutCallback() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
					
					@Override
					public void onSuccess() {
						// checkString drops the empty message, so Lua receives only {"status":0}.
						UserSdkHelper.onLogout(
								UserSdkHelper.LOGOUT_RESULT_SUCCESS, "");
					}

					public void onFailed(String message, String trace) {
					}
				});
			}
		});
	}

	private static void setSwitchAccountCallback() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
					
					@Override
					public void onSuccess(UserInfo userInfo) {
						// Reports the new account's UID and token with status 0. Failure and
						// cancel send nothing to Lua.
						UserSdkHelper.onSwitch(
								UserSdkHelper.SWITCH_RESULT_SUCCESS, userInfo.getUID(),
								userInfo.getToken(), "");

					}
					
					@Override
					public void onFailed(String message, String trace) {
						
						
					}
					
					@Override
					public void onCancel() {
						
						
					}
				});
			}
		});
	}

	private static void setPayCallback() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

					@Override
					public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
						// Only a result code and a fixed message reach Lua; the SDK and game order
						// IDs are not passed on. Cancel is reported exactly like failure.
						UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS,"支付成功");
					}


					@Override
					public void onCancel(String cpOrderID) {
						UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL,"支付失败");
					}

					@Override
					public void onFailed(String cpOrderID, String message, String trace) {
						UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL,"支付失败");
					}
				});
			}
		});
	}

	private static void setExitCallback() {
		// Unlike the other notifiers, this one is set directly, on whatever thread calls onCreate.
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onSuccess() {

				// 结束当前界面并终止进程
				Cocos2dxHelper.getActivity().finish();
				// The activity is finished first and then the process is ended; exitGame uses the
				// same three steps.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}

			@Override
			public void onFailed(String message, String trace) {

			}
		});
	}

	public static void loginRsp(String date) {

	}

	/**
	 * Starts SDK initialization on the UI thread. onCreate must run before this call so the init
	 * notifier is in place for the outcome.
	 */
	public static void initSdk() {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().init(Cocos2dxHelper.getActivity(),
						"YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
			}
		});
	}
	

	/**
	 * Called from the init-failure alert. It ends the game directly, without the SDK exit flow
	 * used by quit.
	 */
	public static void exitGame() {

		Cocos2dxHelper.getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Parses the role JSON on the UI thread and passes it to User.setGameRoleInfo. userId,
	 * account, gold and lastLevelUpTime are read, so they must be present, though they are not
	 * sent. The party role, profession and friend list get fixed values. A missing key or a wrong
	 * type throws JSONException, and the report is skipped with a printed stack trace.
	 */
	private static void upLoadRoleInfo(final String data,final boolean isCreate) {
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					Log.e(TAG, "upLoadRoleInfoupLoadRoleInfo");
					// Integer fields such as playerVip are read with getInt and turned back into
					// strings, so a value of 5 is sent as "5".
					JSONObject params = new JSONObject(data);

					String userId = params.getString("userId");
					String account = params.getString("account");
					int serverId = params.getInt("serverId");
					String serverName = params.getString("serverName");
					String playerId = params.getString("playerId");
					String playerName = params.getString("playerName");
					int playerLevel = params.getInt("playerLevel");
					int playerVip = params.getInt("playerVip");
					int gold = params.getInt("gold");
					String guildName = params.getString("guildName");
					int playerCreateTime = params.getInt("playerCreateTime");
					int lastLevelUpTime = params.getInt("lastLevelUpTime");
					String balance =params.getString("balance");

					String sex= params.getString("sex");
					String power= params.getString("power");
					String guildId= params.getString("guildId");
					GameRoleInfo gameRole = new GameRoleInfo();
					gameRole.setServerID(""+serverId);
					gameRole.setServerName(serverName);
					gameRole.setGameRoleName(playerName);
					gameRole.setGameRoleID(playerId);
					gameRole.setGameBalance(balance);
					gameRole.setVipLevel(String.valueOf(playerVip));
					gameRole.setGameUserLevel(String.valueOf(playerLevel));
					gameRole.setPartyName(guildName);
					gameRole.setRoleCreateTime(String.valueOf(playerCreateTime));

					gameRole.setPartyId(guildId);
					gameRole.setGameRoleGender(sex);
					gameRole.setGameRolePower(power);
					gameRole.setPartyRoleId("0");
					gameRole.setPartyRoleName("");
					gameRole.setProfessionId("0");
					gameRole.setProfession("无");
					gameRole.setFriendlist("无");

					User.getInstance().setGameRoleInfo(
							Cocos2dxHelper.getActivity(), gameRole, isCreate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
