// Stand-in for the push service's record of a shown notification (com.tencent.android.tpush).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
