// Stand-in for the push service's record of a registration (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
