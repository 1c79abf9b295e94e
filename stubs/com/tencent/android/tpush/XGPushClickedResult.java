// Stand-in for the push service's record of a clicked notification (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
