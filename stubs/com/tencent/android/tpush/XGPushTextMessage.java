// Stand-in for the push service's record of a text message (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
