/*
 * Declares static onCreate and setUserId entry points, and neither method body runs any code.
 */
package com.lanvelor.buglySdk;

import android.os.Bundle;

public class BuglySdk
{
    public static void onCreate(Bundle savedInstanceState)
    {
    }
    
    public static void setUserId(String userId)
    {
    }
}
