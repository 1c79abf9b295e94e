// Stand-in for the cloud speech recogniser (com.iflytek.cloud): no audio is recorded and no server
// is asked. It answers as the service would; what is heard is set only by a test's own call.
package com.iflytek.cloud;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static String[] heard = new String[0];
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        initListener.onInit(ErrorCode.SUCCESS);
        return recognizer;
    }

    /** Only a test's own call: the words the next stopListening reports as heard. */
    public static void hear(String... words) {
        heard = words;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        RecognizerListener current = listener;
        String[] words = heard;
        listener = null;
        heard = new String[0];
        if (current == null) {
            return;
        }
        current.onEndOfSpeech();
        if (words.length == 0) {
            current.onError(new SpeechError("no speech heard"));
            return;
        }
        try {
            new FileOutputStream(params.get(SpeechConstant.ASR_AUDIO_PATH)).close();
            JSONArray ws = new JSONArray();
            for (String word : words) {
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
            }
            String result = new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
            current.onResult(new RecognizerResult(result), true);
        } catch (IOException | JSONException e) {
            current.onError(new SpeechError(e.getMessage()));
        }
    }

    public void cancel() {
        listener = null;
    }
}
