/*
 * Exercises the UserSdk calls that the scripts make (login, account switch, payment, role reports
 * and quit). It reads what reaches the SDK from the QuickSDK log tag and what returns to the
 * scripts from the Lua bridge log. Each test starts the game, registers Lua handles 1 to 4 and
 * clears the log, so it sees only its own output. destroy resets the SDK singletons to logged out,
 * unpaid and exit dialog off, because their state would otherwise carry into the next test. Going
 * by the results, handle 1 gets login, 2 account switches, 3 payment results and 4 logout.
 */
package com.lanvelor.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import com.lanvelor.AppActivity;
import com.lanvelor.Game;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UserSdkTest {
    /**
     * One payment order as the scripts send it; gold and goodsName feed the SDK's count and goods
     * description.
     */
    private static final String PAY = "{\"orderId\":\"o-1001\",\"price\":6.0,\"notifyUrl\":\"https://pay.example.com/cb\","
            + "\"ext\":\"s3\",\"goodsId\":\"g60\",\"goodsName\":\"60元宝\",\"userId\":\"u100\",\"serverId\":3,"
            + "\"serverName\":\"三区\",\"playerId\":\"p9\",\"playerName\":\"阿青\",\"playerLevel\":21,\"vip\":2,"
            + "\"balance\":\"15\",\"partyName\":\"青云\",\"gold\":\"60\",\"playerCreateTime\":1700000000}";
    /**
     * One role report as the scripts send it, with every field that the role conversion reads,
     * including sex.
     */
    private static final String ROLE = "{\"userId\":\"u100\",\"account\":\"qing\",\"serverId\":3,\"serverName\":\"三区\","
            + "\"playerId\":\"p9\",\"playerName\":\"阿青\",\"playerLevel\":21,\"playerVip\":2,\"gold\":60,"
            + "\"guildName\":\"青云\",\"playerCreateTime\":1700000000,\"lastLevelUpTime\":1700000100,"
            + "\"balance\":\"15\",\"sex\":\"f\",\"power\":\"880\",\"guildId\":\"g7\"}";
    private ActivityController<AppActivity> game;

    @Before
    public void start() {
        game = Game.startGame();
        // The handles are registered before the log is cleared, so release calls from earlier
        // registrations are not seen.
        UserSdk.registerLuaFunc(1, 2, 3, 4);
        ShadowLog.clear();
    }

    @After
    public void destroy() {
        User.getInstance().logout(game.get());
        Payment.getInstance().setPaid(false);
        QuickSDK.getInstance().setShowExitDialog(false);
        game.destroy();
    }

    private static List<String> sdk() {
        return Game.messages("QuickSDK");
    }

    @Test
    public void registerLuaFuncKeepsTheHandlesAndReleasesThoseItReplaces() {
        // Replacing the handles releases the old ones in the order 1, 2, 4, 3. Later callbacks
        // then go to the new login handle 11.
        UserSdk.registerLuaFunc(11, 12, 13, 14);
        UserSdk.login();

        assertEquals(List.of("release 1", "release 2", "release 4", "release 3", "function 11: {\"status\":1}"),
                Game.lua());
    }

    @Test
    public void getInfoGivesTheFlags() throws Exception {
        JSONObject info = new JSONObject(UserSdk.getInfo());

        // subChannel2 is an empty string, not absent.
        assertEquals("", info.getString("subChannel2"));
        assertTrue(info.getBoolean("isPayGoods"));
        assertFalse(info.getBoolean("isPayGold"));
        assertFalse(info.getBoolean("isCustomQuit"));
        assertFalse(info.getBoolean("isDebugMode"));
        assertTrue(info.getBoolean("isSdkLogin"));
    }

    @Test
    public void loginGivesTheAccountOrFailure() {
        // When not signed in, login answers status 1. After a sign-in, the same call answers
        // status 0 with the user id and token.
        UserSdk.login();
        User.getInstance().signIn("u100", "tk-1");
        UserSdk.login();

        assertEquals(List.of("function 1: {\"status\":1}", "function 1: {\"status\":0,\"userId\":\"u100\",\"token\":\"tk-1\"}"),
                Game.lua());
    }

    @Test
    public void switchAccountLogsOutAndASwitchInTheSdkGivesTheNewAccount() {
        // switchAccount logs out through handle 4. A switch inside the SDK then reports the new
        // account through handle 2, and so does a direct success call to onSwitch, which adds the
        // ext object as a string.
        UserSdk.switchAccount();
        User.getInstance().switchAccountInSdk("u200", "tk-2");
        UserSdkHelper.onSwitch(UserSdkHelper.SWITCH_RESULT_SUCCESS, "u300", "tk-3", "", new JSONObject());

        assertEquals(List.of("function 4: {\"status\":0}", "function 2: {\"status\":0,\"token\":\"tk-2\",\"userId\":\"u200\"}",
                "function 2: {\"status\":0,\"userId\":\"u300\",\"token\":\"tk-3\",\"ext\":\"{}\"}"), Game.lua());
    }

    @Test
    public void payGoodsSendsTheOrderAndRoleAndIsUnpaid() throws Exception {
        UserSdk.payGoods(PAY);

        // The SDK receives the order and the role. Gold "60" becomes count, the full goods name
        // becomes goodsDesc, ext becomes extrasParams and playerId becomes gameRoleID.
        assertEquals(List.of("pay {cpOrderID=o-1001, goodsName=元宝, count=60, amount=6.0, goodsID=g60, extrasParams=s3,"
                + " goodsDesc=60元宝} role {serverID=3, serverName=三区, gameRoleName=阿青, gameRoleID=p9, gameUserLevel=21,"
                + " vipLevel=2, gameBalance=15, partyName=青云, roleCreateTime=1700000000}"), sdk());
        // While unpaid, the payment handle gets status 1 with the failure message; once paid, it
        // gets status 0 with the success message.
        assertEquals(List.of("function 3: {\"status\":1,\"msg\":\"支付失败\"}"), Game.lua());
        Payment.getInstance().setPaid(true);
        UserSdk.payGoods(PAY);
        assertEquals("function 3: {\"status\":0,\"msg\":\"支付成功\"}", Game.lua().get(1));
        JSONObject missingGold = new JSONObject(PAY);
        missingGold.remove("gold");
        // Without gold, no order reaches the SDK, so the SDK log still holds only the two earlier
        // orders.
        UserSdk.payGoods(missingGold.toString());
        assertEquals(2, sdk().size());
    }

    @Test
    public void payGoldOnlyParsesAndLogs() {
        UserSdk.payGold("{\"orderId\":\"o-7\",\"ratio\":10,\"notifyUrl\":\"n\",\"ext\":\"e\",\"goldName\":\"元宝\","
                + "\"goodsId\":\"g\",\"userId\":\"u\",\"serverId\":1,\"serverName\":\"s\",\"playerId\":\"p\","
                + "\"playerName\":\"n\",\"playerLevel\":5}");

        // payGold logs the parsed order, with ratio as a float, and sends nothing to the SDK or
        // the scripts.
        assertTrue(Game.messages("testsnsy").get(0).startsWith("payGold: orderId=o-7,ratio=10.0,"));
        assertTrue(sdk().isEmpty());
        assertTrue(Game.lua().isEmpty());
    }

    @Test
    public void roleReportsReachTheSdkAndOnlyCreationIsFlagged() throws Exception {
        UserSdk.notifyCreateRole(ROLE);
        UserSdk.notifyEnterGame(ROLE);
        UserSdk.notifyLevelChange(ROLE);
        JSONObject missingSex = new JSONObject(ROLE);
        missingSex.remove("sex");
        // The report missing sex never reaches the SDK, which is why only three entries are
        // expected from four calls.
        UserSdk.notifyLevelChange(missingSex.toString());

        // playerVip becomes vipLevel, guildId becomes partyId, sex becomes gameRoleGender and
        // power becomes gameRolePower. The party role and profession fields carry fixed values.
        String role = "setGameRoleInfo {serverID=3, serverName=三区, gameRoleName=阿青, gameRoleID=p9, gameBalance=15,"
                + " vipLevel=2, gameUserLevel=21, partyName=青云, roleCreateTime=1700000000, partyId=g7, gameRoleGender=f,"
                + " gameRolePower=880, partyRoleId=0, partyRoleName=, professionId=0, profession=无, friendlist=无}";
        assertEquals(List.of(role + " create=true", role + " create=false", role + " create=false"), sdk());
    }

    @Test
    public void quitUsesTheSdkDialogOrAsksFirstAndExitGameEnds() {
        // With the SDK's exit-dialog flag on, quit ends the process without asking.
        QuickSDK.getInstance().setShowExitDialog(true);
        assertTrue(Game.exits(UserSdk::quit));

        QuickSDK.getInstance().setShowExitDialog(false);
        UserSdk.quit();
        // With the flag off, quit asks first. The negative button closes the question without
        // exiting, and the positive one ends the process.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(ask).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(ask).getMessage().toString());
        assertFalse(Game.exits(() -> Game.click(ask, DialogInterface.BUTTON_NEGATIVE)));
        assertFalse(ask.isShowing());
        UserSdk.quit();
        assertTrue(Game.exits(() -> Game.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)));

        // exitGame ends the process and also finishes the activity.
        assertTrue(Game.exits(UserSdk::exitGame));
        assertTrue(game.get().isFinishing());
    }

    @Test
    public void getMethodAndExcuteCallsAStaticMethodByNameAndSwallowsUnknownOnes() {
        // The first call finds the static method and puts "p9" on the clipboard. The unknown
        // method is logged under CommonTask as missing, and the unknown class adds no CommonTask
        // message.
        UserSdkHelper.getMethodAndExcute("com.lanvelor.UtilSdk", "setClipboard", new Class[]{String.class}, new Object[]{"p9"});
        UserSdkHelper.getMethodAndExcute("com.lanvelor.UtilSdk", "setClipboards", new Class[]{String.class}, new Object[]{"x"});
        UserSdkHelper.getMethodAndExcute("com.lanvelor.Nothing", "setClipboard", new Class[]{String.class}, new Object[]{"x"});

        ClipboardManager clipboard = game.get().getSystemService(ClipboardManager.class);
        assertEquals("p9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("setClipboard", "com.lanvelor.UtilSdkhas no method setClipboards"), Game.messages("CommonTask"));
    }
}
