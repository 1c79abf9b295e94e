/*
 * Sends the push library's notification-clicked broadcast through the application. It then checks
 * that PushReceiver handles the broadcast and logs exactly one message under its tag once the main
 * looper has run.
 */
package com.lanvelor.pushSdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanvelor.Game;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    @Test
    public void notificationClickReachesPushReceiver() {
        Game.app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_CLICKED));
        Game.idle(0);

        assertEquals(List.of("onNotifactionClickedResult=================================>>>>>>"), Game.messages("PushReceiver"));
    }
}
