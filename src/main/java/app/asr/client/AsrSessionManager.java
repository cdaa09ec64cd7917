/*
 * Wraps a streaming speech-recognition client in a single keyword session that callers start, stop
 * or destroy on the main thread. startSession builds the client from the credential fields, which
 * must be set before the first start, then passes it a config along with sessionListener.
 * Responses come back through sessionListener.onReceived, which turns each one into a HitResult
 * for the listener supplied by the request. The start/stop path and the callbacks share
 * sessionActive, hitHandled, keywords and listener, and resetState clears all of them together.
 */
package app.asr.client;

import android.content.Context;

import com.ishumei.smrtasr.SessionConfig;
import com.ishumei.smrtasr.SmAsrResponse;
import com.ishumei.smrtasr.SmAsrSessionListener;
import com.ishumei.smrtasr.SmRtAsrClient;

import app.mgp.core.asr.api.AsrSession;
import app.mgp.core.asr.api.HitListener;
import app.mgp.core.asr.api.HitResult;
import app.mgp.core.asr.api.SessionRequest;
import app.mgp.keyword.KeywordHitReporter;
import app.game.core.logging.LogUtil;
import lib.os.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsrSessionManager implements AsrSession {
    public static final String TAG = "SudMGP " + AsrSessionManager.class.getSimpleName();

    // SMRT ASR session
    public boolean sessionActive = false;
    /**
     * Set once a hit has been handled, so that later hits in the same session skip onHitResult and
     * the stop or destroy step; startSession clears it.
     */
    public boolean hitHandled = false;
    public SmRtAsrClient client = null;
    public HitListener listener = null;
    /**
     * Copied from the request after the client starts; "number" turns on number parsing, and
     * "number" or "text" decides which misses are forwarded. It is empty until the first
     * successful start.
     */
    public String matchMode = "";
    public String organization;
    public String accessKey;
    public String appId;
    public String wsUrl;
    public String httpUrl;
    public Context context;

    public byte[] audioBuffer = new byte[12800];
    public int pendingBytes = 0;

    /**
     * Holds the keywords of the running session. They are used to skip identical restarts and are
     * copied into the keyword list of a miss.
     */
    public List<String> keywords = new ArrayList<>();

    /**
     * Both callbacks ignore events that arrive while no session is active, so anything delivered
     * after stopSession or destroySession is dropped.
     */
    public final SmAsrSessionListener sessionListener = new SmAsrSessionListener() {
        @Override
        public void onError(String appId, String reqId, int errCode, String errMsg) {
            LogUtil.info(TAG, "onError errCode = " + errCode + " message = " + errMsg);
            if (!sessionActive) {
                return;
            }
            // An error ends the session and clears all state, so the caller has to call
            // startSession again.
            stopSession();
        }

        @Override
        public void onReceived(String sn, String reqId, SmAsrResponse resp) {
            if (!sessionActive) {
                return;
            }

            HitResult result = new HitResult();
            // Numbers are parsed only in "number" mode, and entries whose "number" is null are
            // skipped. A malformed entry stops the loop, but the numbers gathered so far are kept.
            if (matchMode.equals("number")) {
                JSONArray numbers = resp.getNumbers();
                if (numbers != null) {
                    try {
                        for (int i = 0; i < numbers.length(); i++) {
                            JSONObject jsonObject = numbers.getJSONObject(i);
                            if (!jsonObject.isNull("number")) {
                                int num = jsonObject.getInt("number");
                                result.numberList.add(num);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }           
            // On a hit, keywords come from each match's hitItemContent, skipping null or empty
            // ones. On a miss, the session keywords are copied instead: with keywords [apple,
            // pear] and no hit, keyWord becomes "apple".
            if (resp.isHit()) {
                JSONArray json = resp.getMatchResults();
                if (json != null) {
                    try {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = json.getJSONObject(i);
                            if (!jsonObject.isNull("hitItemContent")) {
                                String kw = jsonObject.getString("hitItemContent");
                                if (!kw.isEmpty()) {
                                    result.keyWordList.add(kw);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                result.keyWordList.addAll(keywords);
            }
            result.isHit = resp.isHit();
            if (result.keyWordList.size() > 0) {
                result.keyWord = result.keyWordList.get(0);
            } else {
                result.keyWord = "";
            }

            result.text = resp.getText();
            if (result.text == null) {
                result.text = "";
            }
            result.wordType = matchMode;
            // Without a listener, the parsed result is discarded.
            if (listener != null) {
                if (resp.isHit()) {  // hit
                    LogUtil.info(TAG, "命中： keyWord = " + result.keyWord + " text = " + result.text);
                    // The cast relies on the listener being the reporter's HitListenerImpl,
                    // because the reporter is what leads to the session to stop.
                    KeywordHitReporter.HitListenerImpl hitListener = (KeywordHitReporter.HitListenerImpl) listener;
                    // Only the first hit of a session is reported; then the session is stopped or destroyed
                    if (!hitHandled) {
                        hitListener.onHitResult(result);
                        KeywordHitReporter reporter = hitListener.reporter;
                        AsrSession session = reporter.gameHost;
                        if (session != null) {
                            // autoPlay chooses between destroying the client, so the next start
                            // builds a new one, and only stopping the session.
                            if (reporter.autoPlay) {
                                ((AsrSessionManager) session).destroySession();
                            } else {
                                ((AsrSessionManager) session).stopSession();
                            }
                        }
                    }
                    // This runs after the stop or destroy, whose resetState clears the flag, so it
                    // stays true until the next startSession.
                    hitHandled = true;
                } else if((matchMode.equals("number") && result.numberList.size() > 0)
                 ||
                 (matchMode.equals("text") && !result.text.isEmpty())
                ){
                    // A miss is forwarded only when it carries content for its mode: numbers in
                    // "number" mode, or non-empty text in "text" mode. Misses in any other mode
                    // are never forwarded.
                    LogUtil.info(TAG, "没有命中： keyWord = " + result.keyWord + " text = " + result.text);
                    listener.onHitResult(result);
                }
            }
        }
    };

    /**
     * Start Speech recognition
     * If is listening, stopSession and start will be called automatically
     *
     * @param req The actual session request
     * @return true has an actual start, or else false (like config unchanged)
     */
    public boolean startSession(SessionRequest req) {
        // The thread check only logs an error; the call carries on either way.
        if (!ThreadHelper.Checker.isMainThread()) {
            LogUtil.error(TAG, "Please call on UI or Main thread");
        }

        // A matching request needs at least one keyword, while a non-matching request may have
        // none.
        if (req.keywords.size() <= 0 && req.enableMatch) {
            return false;
        }

        // The client is built once and kept across stop and start, and destroySession nulls it so
        // the next start rebuilds it. An IllegalArgumentException during creation is logged and
        // leaves client null, so the method returns false.
        if (client == null) {
            // Delayed initialization
            try {
                SmRtAsrClient.AsrOption asrOption = new SmRtAsrClient.AsrOption();
                asrOption.setOrganization(organization);
                asrOption.setAccessKey(accessKey);
                asrOption.setAppId(appId);
                asrOption.setWsUrl(wsUrl);
                asrOption.setHttpUrl(httpUrl);
                client = SmRtAsrClient.create(context, asrOption);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (client == null) {
            return false;
        }

        // Do not restart a running session whose keywords are unchanged
        if (sessionActive) {
            // Only the keyword lists are compared, element by element in order, so [a, b] and [b,
            // a] count as different.
            if (keywords.size() == req.keywords.size() &&
                    keywords.equals(req.keywords)) {
                return false;
            }
        }

        if (sessionActive) {
            // Stopping runs resetState, which empties keywords and listener, so both are filled
            // afresh below.
            stopSession();
        }

        keywords.clear();
        keywords.addAll(req.keywords);

        listener = req.listener;

        LogUtil.info(TAG, "startSession ：" + req.keywords);

        SessionConfig config = new SessionConfig();
        config.setLanguage(req.language);
        config.setEnableMatch(req.enableMatch);
        config.setMatchMode(req.matchMode);
        config.setKeywords(req.keywords);
        config.setReturnText(req.returnText);
        // Numbers are requested only in "number" mode, which matches the parsing in onReceived.
        if(req.matchMode.compareTo("number") == 0){
            config.setReturnNumbers(true);
        }else{
            config.setReturnNumbers(false);
        }
        config.setExtra(req.extra);
        config.setListener(sessionListener);
        client.startSession(config);

        // Session state is set only after client.startSession returns, and each new session starts
        // with hitHandled false and pendingBytes zero.
        matchMode = req.matchMode;
        sessionActive = true;
        hitHandled = false;
        pendingBytes = 0;

        return true;
    }

    /**
     * How to destroy speech recognition
     */
    public void destroySession() {
        if (!ThreadHelper.Checker.isMainThread()) {
            LogUtil.error(TAG, "Please call on UI or Main thread");
        }

        // Without a client there is nothing to release, and the state is left as it is.
        if (client == null) {
            return;
        }

        client.destroy();
        client = null;
        LogUtil.info(TAG, "client.destroy()");

        // The state is reset even if no session was running.
        resetState();
    }

    /**
     * Speech recognition session stop
     * Once it stops, if you want to start again, you need to configure the keywords and then start
     */
    public void stopSession() {
        if (!ThreadHelper.Checker.isMainThread()) {
            LogUtil.error(TAG, "Please call on UI or Main thread");
        }

        // Stopping an inactive session does nothing, and the client is kept for the next start.
        if (!sessionActive) {
            return;
        }

        if (client != null) {
            client.stopSession();
            LogUtil.info(TAG, "stopSession");
        }

        resetState();
    }

    /**
     * Clears per-session state but keeps the client and credential fields, so a later startSession
     * can reuse them.
     */
    public final void resetState() {
        listener = null;
        sessionActive = false;
        hitHandled = false;
        pendingBytes = 0;
        keywords.clear();
    }

}
