/*
 * Drives the speech-recognition bridge against the recogniser stub. Set-up registers Lua handles
 * 21 to 26 and points recording at the app's cache directory. Each test then starts, hears, stops
 * or cancels, and compares Game.lua() with the expected bridge lines in order: 25 for speech
 * start, 24 for speech end, 21 then 26 for a result, and 23 for an error.
 */
package com.lanvelor.xunfeiSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechRecognizer;
import com.lanvelor.AppActivity;
import com.lanvelor.Game;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class XunFeiSdkTest {
    private static final String BEGIN = "function 25: XunfeiSdk.java.beginOfSpeechId:123";
    private static final String END = "function 24: XunfeiSdk.java.onEndOfSpeech:123";
    private ActivityController<AppActivity> game;
    private String path;

    @Before
    public void start() {
        game = Game.startGame();
        XunFeiSdk.registerXunfeiLuaFunc(21, 22, 23, 24, 25, 26);
        path = Game.app().getCacheDir().getAbsolutePath();
        XunFeiSdk.setXunFeiPath(path);
        // Clearing after registration means each expected list holds only what the test itself
        // triggers.
        ShadowLog.clear();
    }

    @After
    public void destroy() {
        game.destroy();
    }

    @Test
    public void registerKeepsTheSixHandlesAndReleasesThoseItReplaces() {
        XunFeiSdk.registerXunfeiLuaFunc(31, 32, 33, 34, 35, 36);
        XunFeiSdk.startSpeechRecognizer("v0");

        // Registering again releases all six old handles first, in order; speech start then goes
        // to 35, the new counterpart of 25.
        assertEquals(List.of("release 21", "release 22", "release 23", "release 24", "release 25", "release 26",
                "function 35: XunfeiSdk.java.beginOfSpeechId:123"), Game.lua());
    }

    @Test
    public void startRecordsToTheNamedFileUnderThePath() {
        XunFeiSdk.startSpeechRecognizer("v1");

        assertEquals(path + "/v1.pcm", XunFeiSdk.getCurRecordFilePath());
        assertEquals(List.of(BEGIN), Game.lua());
    }

    @Test
    public void stopWithWordsHeardGivesTheResultAndTheUploadString() {
        XunFeiSdk.startSpeechRecognizer("v2");
        // On the next stop, the stub reports these words as one final result, each word with a
        // single candidate.
        SpeechRecognizer.hear("集合", "打副本");
        XunFeiSdk.stopSpeechRecognizer();

        String file = path + "/v2.pcm";
        assertEquals(List.of(BEGIN, END, "function 21: 1", "function 26: 集合打副本&5&" + file + "&v2"), Game.lua());
        // The stub's stopListening creates an empty file at the path given as the audio-path
        // parameter, so the file's existence shows that this path reached the recogniser.
        assertTrue(new File(file).exists());
    }

    @Test
    public void stopWithNothingHeardGivesTheError() {
        XunFeiSdk.startSpeechRecognizer("v3");
        XunFeiSdk.stopSpeechRecognizer();

        assertEquals(List.of(BEGIN, END, "function 23: XunfeiSdk.java.onError:123"), Game.lua());
    }

    @Test
    public void cancelGivesNoResult() {
        XunFeiSdk.startSpeechRecognizer("v4");
        SpeechRecognizer.hear("撤退");
        XunFeiSdk.cancelSpeechRecognizer();
        // Cancel drops the stub's listener, so the later stop returns at once, with no end, result
        // or error callback.
        XunFeiSdk.stopSpeechRecognizer();

        assertEquals(List.of(BEGIN), Game.lua());
    }

    @Test
    public void filePathsAndRecordPermission() {
        XunFeiSdk.startSpeechRecognizer("v5");

        assertEquals(path + "/v5", XunFeiSdk.getMp3FilePath());
        assertEquals("yes", XunFeiSdk.hasRecordPermission());
    }

    @Test
    public void resultTextJoinsEachWordsFirstCandidateUpToAFault() {
        // Only each word's first cw candidate is kept, so 是 is taken over 事 before the words are
        // joined.
        assertEquals("是集合", JsonParser.parseIatResult(
                "{\"sn\":1,\"ws\":[{\"cw\":[{\"w\":\"是\"},{\"w\":\"事\"}]},{\"cw\":[{\"w\":\"集合\"}]}]}"));
        // The second entry has no cw, so joining stops after 快.
        assertEquals("快", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"快\"}]},{\"bg\":0}]}"));
        // Truncated JSON yields an empty string rather than an exception.
        assertEquals("", JsonParser.parseIatResult("{\"ws\":[{\"cw\""));
    }
}
