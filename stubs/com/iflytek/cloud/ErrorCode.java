// Stand-in for the cloud speech recogniser's error codes (com.iflytek.cloud).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
