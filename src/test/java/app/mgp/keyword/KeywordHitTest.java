/*
 * Sets the static GlobalSettings fields first, because the KeywordHitReporter reads them when it
 * checks its config and prepares its session. The reporter's gameHost is cast to AsrSessionManager
 * so the test can start sessions and pass recognition answers straight to
 * sessionListener.onReceived. The Game stub records every state the host pushes, and these records
 * are then compared as whole strings. At the end the main looper is drained to run work that the
 * client posted, and two restarts with the same request must be accepted.
 */
package app.mgp.keyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.asr.client.AsrSessionManager;
import app.mgp.core.asr.api.SessionRequest;
import app.sud.config.model.PackageConfig;
import app.sud.settings.GlobalSettings;

import com.ishumei.smrtasr.SmAsrResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.renlefen.mgp.core.ISudFSTAPP;
import tech.renlefen.mgp.core.ISudListenerNotifyStateChange;

/**
 * The game asks for spoken keywords; a recognised keyword reaches the game's state
 * "app_common_self_text_hit" once, and the session stops after the hit.
 */
@RunWith(RobolectricTestRunner.class)
public class KeywordHitTest {

    /** The game: it keeps the states the host pushes to it. */
    static final class Game implements ISudFSTAPP {
        /**
         * Each entry is the state, one space, then dataJson, so the assertions compare the JSON
         * text exactly, key order included.
         */
        final List<String> states = new ArrayList<>();
        /**
         * The listener argument is ignored; only the pushed state and its data are kept.
         */
        public void notifyStateChange(String state, String dataJson, ISudListenerNotifyStateChange l) { states.add(state + " " + dataJson); }
        public void updateCode(String code, ISudListenerNotifyStateChange listener) { }
        public void startMG() { }
        public void playMG() { }
        public void pauseMG() { }
        public void reloadMG() { }
        public void stopMG() { }
        public boolean destroyMG() { return true; }
        public View getGameView() { return null; }
        public String getGameState(String key) { return null; }
        public String getPlayerState(String userId, String key) { return null; }
        public void pushAudio(ByteBuffer data, int length) { }
    }

    @Test
    public void spokenKeywordReachesTheGameOnce() throws Exception {
        PackageConfig.GameManifest manifest = new PackageConfig.GameManifest();
        manifest.files = new PackageConfig.FileList();
        manifest.files.organization = " demo-org ";
        manifest.files.accessKey = "ak-1";
        manifest.files.wsUrl = "wss://asr.example/v1";
        manifest.files.httpUrl = "https://asr.example/v1";
        GlobalSettings.config.gameManifest = manifest;
        GlobalSettings.token = "tok";

        Game game = new Game();
        KeywordHitReporter reporter = new KeywordHitReporter(RuntimeEnvironment.getApplication(), game);
        assertTrue(reporter.isConfigValid());
        reporter.prepareSession();
        AsrSessionManager session = (AsrSessionManager) reporter.gameHost;
        // The manifest's organization is " demo-org " with surrounding spaces; the session keeps
        // it trimmed to "demo-org".
        assertEquals("demo-org", session.organization);

        SessionRequest request = new SessionRequest();
        request.matchMode = "text";
        request.language = "zh-CN";
        request.listener = reporter.hitListener;
        // SessionRequest's keyword list is empty at this point, so startSession returns false.
        assertFalse("no keywords, no session", session.startSession(request));
        request.keywords.add("apple");
        request.keywords.add("banana");
        assertTrue(session.startSession(request));

        // The recognition service's answers: a sentence without a keyword, then one with a hit.
        session.sessionListener.onReceived("sn", "r1", new SmAsrResponse(new JSONObject("{\"text\":\"hello there\",\"isHit\":false}")));
        // Second answer: the first hit, for "apple".
        session.sessionListener.onReceived("sn", "r2", new SmAsrResponse(new JSONObject(
                "{\"text\":\"an apple please\",\"isHit\":true,\"matchResults\":[{\"hitItemContent\":\"apple\"}]}")));
        // Third answer: a hit for "banana" that arrives after the first hit.
        session.sessionListener.onReceived("sn", "r3", new SmAsrResponse(new JSONObject(
                "{\"text\":\"banana\",\"isHit\":true,\"matchResults\":[{\"hitItemContent\":\"banana\"}]}")));

        // Three answers produce two states, one for the sentence without a hit and one for the
        // first hit. The banana answer adds nothing.
        assertEquals(2, game.states.size());
        // The expected text fixes the key order isHit, keyWord, text, wordType, keyWordList.
        // wordType repeats the request's matchMode "text". For the answer without a hit, keyWord
        // is still "apple" and the list holds both keywords.
        assertEquals("app_common_self_text_hit {\"isHit\":false,\"keyWord\":\"apple\",\"text\":\"hello there\",\"wordType\":\"text\","
                + "\"keyWordList\":[\"apple\",\"banana\"]}", game.states.get(0));
        assertEquals("app_common_self_text_hit {\"isHit\":true,\"keyWord\":\"apple\",\"text\":\"an apple please\",\"wordType\":\"text\","
                + "\"keyWordList\":[\"apple\"]}", game.states.get(1));
        // sessionActive is read directly from the manager's field.
        assertFalse("the session stops after its hit", session.sessionActive);

        // The recognition service cannot be reached: the client reports an error on the main thread,
        // which ends the session, so the game may start again with the same keywords.
        shadowOf(Looper.getMainLooper()).idle();
        // A new session is accepted after the stop that the hit caused.
        assertTrue(session.startSession(request));
        // idle runs the work queued on the main looper, including the error report that ends this
        // session.
        shadowOf(Looper.getMainLooper()).idle();
        // The same request object is reused, so its keywords are still apple and banana.
        assertTrue("a restart after an error is not refused", session.startSession(request));
    }
}
