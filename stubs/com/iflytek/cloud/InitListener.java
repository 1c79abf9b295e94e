// Stand-in for the cloud speech recogniser's init callback (com.iflytek.cloud).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
