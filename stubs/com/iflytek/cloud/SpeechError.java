// Stand-in for the cloud speech recogniser's error (com.iflytek.cloud).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
