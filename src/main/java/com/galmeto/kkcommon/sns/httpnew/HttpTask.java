/*
 * Runs one HTTP request per task on a pool thread and turns the outcome into a numeric error code,
 * a parsed result and, when the task asks for it, an error toast or dialog. run() opens the
 * connection with openConnection2, reads the body with readStream, then parseAndCache parses it,
 * stores successful responses in RequestCache and calls deliverResult when shouldDeliver allows.
 * The fields errorCode, responseCode, parser and state are shared across these steps, so each step
 * reads what the one before left behind. A KKBaseContext passed to the constructor gets this task
 * as a destroy listener; onDestroy cancels the task and drops the callback and context, and
 * notifyDone removes the listener again. Subclasses supply the URL, request type and parser, and
 * override the boolean and code hooks to change caching, silencing and how errors are shown.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.CallSuper;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.TCallback0;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.TimeWatcher;
import com.galmeto.kkcommon.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Implements KKDialog.OnClickListener so the retry button of its own error dialog can resubmit it,
 * and DestroyListener so a destroyed screen cancels it.
 */
public abstract class HttpTask<T extends Parser> implements Runnable, KKDialog.OnClickListener, KKBaseContext.DestroyListener, Cloneable {
    /**
     * Both timeouts are in milliseconds and are set on every connection that openConnection2
     * opens.
     */
    protected int connectTimeout = 20000;
    protected int readTimeout = 20000;
    /**
     * Filled by configureErrors in the no-argument constructor, which every other constructor
     * reaches through this(...).
     */
    ErrorBuilder errorBuilder = new ErrorBuilder();
    /**
     * Index j of this array is written out as the digit character j by mapVowelsToDigits, so 'a'
     * becomes '0' and '/' becomes '5'.
     */
    char[] vowels = {'a', 'o', 'e', 'i', 'u','/'};
    IHttpCallback<T> callback;
    /**
     * Set by onClick before resubmitting; HttpTaskManager then skips its duplicate check and does
     * not add the task to its list again, and run() clears it.
     */
    public boolean retryRequested = false;
    /**
     * These are plain static ints, not constants, so code elsewhere can reassign them.
     */
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 3;
    public static int STATE_CANCELLED = 2;
    public static int STATE_IDLE = 0;
    protected T parser;
    private Context context;
    private int state = STATE_IDLE;

    /**
     * Holds -1 until a request runs; openConnection2 sets it to 0 on status 200 or to a negative
     * transport code, parsing replaces it with the parser's result, and cancel() sets 80.
     */
    private long errorCode = -1;

    /**
     * Reset to 0 at the start of each connection, so it stays 0 when no HTTP status was received.
     */
    int responseCode = 0;

    public HttpTask() {
        // configureErrors runs before a subclass's own field initializers, so an override must not
        // read fields of the subclass.
        configureErrors(errorBuilder);
    }

    public static class HttpType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface HttpTypeDef {
        }

        public static boolean isGet(String method) {
            return method.equals("GET");
        }
    }

    public static class ErrorViewerType {
        /**
         * Bit 0 gates all error display in deliverResult and showErrorIfNeeded; for example
         * viewerType 5 (binary 101) has it set.
         */
        public static boolean isBit0Set(int viewerType) {
            return !isBit0Unset(viewerType);
        }

        public static boolean isBit0Unset(int viewerType) {
            return (viewerType & (bitMask(0))) == 0;
        }

        /**
         * Needs both bit 1 and bit 2: bitMask(1, 2) is 6, so viewerType 7 passes and viewerType 3
         * does not.
         */
        public static boolean isBits12Exact(int viewerType) {
            return (viewerType & bitMask(1, 2)) == bitMask(1, 2);
        }

        public static boolean isBit1Unset(int viewerType) {
            return (viewerType & (bitMask(1))) == 0;
        }

        /**
         * ORs one bit per index, for example bitMask(0, 2) gives 1 | 4 = 5; it reads bitIndices[0]
         * without a check, so at least one index must be passed.
         */
        static int bitMask(int... bitIndices) {
            int mask = 1 << bitIndices[0];
            for (int i = 1; i < bitIndices.length; i++) {
                mask |= (1 << bitIndices[i]);
            }
            return mask;
        }
    }

    /**
     * The default of 0 leaves bit 0 unset, so unless a subclass overrides this no error toast or
     * dialog is ever shown.
     */
    public int getViewerType() {
        return 0;
    }

    public HttpTask(IHttpCallback<T> callback) {
        this();
        // Only this constructor and the ones that chain to it set a cache key; a task made with
        // the no-argument or uiContext constructor has a null key.
        cacheKey = "single";
        this.callback = callback;
    }

    public HttpTask(Context context, IHttpCallback<T> callback) {
        this(callback);
        this.context = context;
        // Registers this task as a destroy listener on the context, so a destroyed screen cancels
        // the request and drops the callback.
        KKBaseContext.applyCallback(context, this::registerCancelListener);
    }

    public HttpTask(Context uiContext) {
        this();
        this.context = uiContext;
        KKBaseContext.applyCallback(uiContext, this::registerDestroyListener);
    }

    public boolean isCacheable() {
        return false;
    }

    public String getContentType() {
        return null;
    }

    public @HttpType.HttpTypeDef
    String getMethod() {
        return "GET";
    }

    protected int getHttpType() {
        return 1;
    }

    public abstract int getRequestType();

    /**
     * Called on every isCanceled() check, so a context destroyed without the listener firing still
     * stops the task before and after the connection.
     */
    private void cancelIfContextCanceled(KKBaseContext as) {
        if (as.isDestroyed()) {
            state = STATE_CANCELLED;
            callback = null;
            context = null;
            Log.logHttpReturn("hsw", "task cancel by activity isCanceled" + getClass().getSimpleName());
        }
    }

    protected Callback0 getRetryCallback() {
        return null;
    }

    /**
     * Runs on the calling thread up to the Handler post; the special login codes are handled
     * first, then the viewer bits decide between nothing, a toast, a retry dialog or a confirm
     * dialog.
     */
    protected void deliverResult(final T parser) {
        try {
            if (handleSpecialErrorCode()) {
                return;
            }
            if (ErrorViewerType.isBit0Unset(getViewerType())) return;
            // Without a context there is no main looper to post to, so only the toast path is
            // possible.
            if (getContext() == null) {
                if (ErrorViewerType.isBit1Unset(getViewerType()))
                    Util.showToastOnUiThread(getErrorMessage(parser));
            } else {
                // Dialogs must be built on the UI thread, so the choice is posted to the context's
                // main looper and reads errorCode when it runs.
                new Handler(getContext().getMainLooper()).post(() -> {
                    try {
                        if (errorCode == 20001006L) {
                            Util.showUpdateDialog(getContext());
                            return;
                        }
                        // Messages with the unknown-error prefix always get the error dialog,
                        // whatever the viewer bits are.
                        if (ErrorCode.startsWithUnknownError(getErrorMessage(parser))) {
                            Util.showErrorDialog(getContext(),
                                    getErrorMessage(parser), getRequestType(), getRetryCallback());
                        } else {
                            // Worked cases with bit 0 set: viewerType 1 gives a toast, 7 gives the
                            // retry dialog, and 3 falls through to the confirm dialog because bit
                            // 1 is set but bit 2 is not.
                            if (ErrorViewerType.isBit1Unset(getViewerType())) {
                                Util.showToastOnUiThread(getErrorMessage(parser));
                            } else if (ErrorViewerType.isBits12Exact(getViewerType())) {
                                new KKDialog.Builder(getContext()).setMessage(getErrorMessage(parser))
                                        .setPositiveButton(R.string.kk_retry, HttpTask.this)
                                        .create2()
                                        .show();
                            } else if (ErrorViewerType.isBit0Set(getViewerType())) {
                                Util.showConfirmDialog(getContext(), getErrorMessage(parser), getRetryCallback());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @CallSuper
    public void configureErrors(ErrorBuilder errorBuilder) {

    }

    /**
     * Joins all lines with their line breaks removed and decodes with the platform default
     * charset; the reader, and with it the stream, is closed even if reading fails.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            in.close();
        }
        String s = sb.toString();
        return s;
    }

    public IHttpCallback<T> getCallback() {
        return callback;
    }

    /**
     * Entry for a response that did not come over the network, such as a RequestCache hit; it
     * parses and delivers like run() but leaves state unchanged and does not store the response in
     * the cache again.
     */
    public void processResponse(String response) {
        if (!isSkipParse()) {
            errorCode = (parser = createParser()).parse(response);
            parser.setResultCode(errorCode);
            if (shouldDeliver()) {
                deliverResult(parser);
            }
            HttpMessageDump.getInstance().sendTask(this);
        }
        notifyDone();
    }

    public boolean isSkipParse() {
        return false;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Undoes the destroy listener registration once the task has finished or was turned away.
     */
    public void notifyDone() {
        KKBaseContext.applyCallback(context, ctx -> {
            registerLifecycle(ctx);
        });
    }

    private void registerDestroyListener(KKBaseContext as) {
        as.addDestroyListener(HttpTask.this);
    }

    private void registerLifecycle(final KKBaseContext as) {
        as.removeDestroyListener(HttpTask.this);
    }

    /**
     * Tasks count as equal when they have the same class and request type, whatever their URL;
     * HttpTaskManager relies on this to reject duplicates and to remove a finished task.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        HttpTask<T> task = (HttpTask) o;
        if (getRequestType() != task.getRequestType()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return getRequestType();
    }

    private String cacheKey;

    /**
     * Returns the response stream only for status 200 and null in every other case, with the
     * outcome left in errorCode and responseCode; synchronized on the task, so one task object
     * opens one connection at a time.
     */
    private synchronized InputStream openConnection2(String path) {
        responseCode = 0;
        InputStream stream = null;
        try {
            HttpURLConnection connection;
            if ((HttpType.isGet(getMethod()))) {
                connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                applyHeaders(connection);
            } else {
                String[] strings = path.split("\\?", 2);
                String uploadUrl = strings[0];
                String content = strings.length > 1 ? strings[1] : "";
                connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                applyHeaders(connection);
                // The body is written through getOutputStream, which sends the request before
                // connect() below is reached.
                PrintWriter printWriter = new PrintWriter(connection.getOutputStream());
                // 发送请求参数
                printWriter.write(content);
                printWriter.flush();
            }
            Log.logDoTaskMsgIn(tag, "connect...");
            long connectTime = System.currentTimeMillis();
            connection.connect();
            Log.logDoTaskMsgIn(tag, "connect complete->" + (System.currentTimeMillis() - connectTime));
            // Outcome codes: status 200 gives 0, any other status -103, SocketException -90,
            // SocketTimeoutException -91, and any other IOException or exception -92.
            responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                stream = connection.getInputStream();
                Log.logDoTaskMsgIn(tag, "getInputStream ->" + (System.currentTimeMillis() - connectTime));
                errorCode = 0;
            } else {
                Log.logError(tag, "status error----->" + responseCode);
                errorCode = -103L;
            }
        } catch (SocketException e) {
            // network unavailable
            errorCode = -90L;
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // timeout
            e.printStackTrace();
            errorCode = -91L;
        } catch (IOException e) {
            e.printStackTrace();
            errorCode = -92L;
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = -92L;
        }
        return stream;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getRequestKey() {
        return getUrl();
    }

    /**
     * Caches the raw response text, not the parsed object, so a cache hit goes through
     * processResponse and is parsed again.
     */
    private void parseAndCache(String response) {
        errorCode = (parser = createParser()).parse(response);
        parser.setResultCode(errorCode);
        // Only successful parses are cached, and only when the task is cacheable or asks for its
        // result to be stored, keyed by the request URL with the task's cache version.
        if (parser.isSuccess() && (isCacheable() || shouldCacheResult())) {
            String key = getRequestKey();
            if (!TextUtils.isEmpty(key)) {
                RequestCache.INSTANCE.putCached(key, response, getCacheVersion());
            }
        }
        if (shouldDeliver()) {
            deliverResult(parser);
        }
    }

    public int getCacheVersion() {
        return 0;
    }

    public boolean shouldCacheResult() {
        return false;
    }

    public abstract String getUrl();

    protected String tag = this.getClass().getSimpleName();

    public long getErrorCode() {
        return errorCode;
    }

    @Override
    protected HttpTask clone() throws CloneNotSupportedException {
        return (HttpTask) super.clone();
    }

    /**
     * Synchronized so the destroyed-context check and the state read happen together.
     */
    public synchronized boolean isCanceled() {
        KKBaseContext.applyCallback(context, ctx -> cancelIfContextCanceled(ctx));
        return state == STATE_CANCELLED;
    }

    /**
     * Only the first call sets the state and errorCode 80 and returns true; a task already running
     * sees the change at its next isCanceled() check.
     */
    public boolean cancel() {
        if (state != STATE_CANCELLED) {
            state = STATE_CANCELLED;
            errorCode = 80L;
            return true;
        }
        return false;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Negative request types are looked up as names in RequestTypeCache; others become their
     * decimal text, for example 1234 gives "1234".
     */
    public String getRequestTag() {
        return getRequestType() < 0 ? (String) RequestTypeCache.getInstance().get(Integer.valueOf(getRequestType())) : "" + getRequestType();
    }

    private void cancelOnContextDestroy(KKBaseContext as) {
        state = STATE_CANCELLED;
        callback = null;
        context = null;
        Log.logHttpReturn("hsw", "task cancel by activity onDestroy " + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        KKBaseContext.applyCallback(context, ctx ->
                cancelOnContextDestroy(ctx)
        );
    }

    /**
     * Returning true means an error should be shown; the default silent codes {0} keep a
     * successful result quiet, and a null array silences every code.
     */
    protected boolean shouldDeliver() {
        long[] silentCodes = getSilentCodes();
        if (silentCodes == null) {
            return false;
        }
        for (long c : silentCodes) {
            if (errorCode == c) return false;
        }
        return true;
    }

    /**
     * Code 31000000 uses the server's own message as is; every other code goes through
     * errorBuilder, with buildErrorMessage as the fallback.
     */
    public String getErrorMessage(T parser) {
        if (parser.getResultCode() == 31000000) {
            return parser.getMessage();
        }
        return errorBuilder.resolveMessage((int) parser.getResultCode(), this::appendHttpStatus,
                () -> buildErrorMessage(parser));
    }

    /**
     * Handles a failed or cancelled connection; with bits 1 and 2 both set it posts the retry
     * dialog, otherwise it falls through to deliverResult without consulting shouldDeliver.
     */
    private void showErrorIfNeeded() {
        if (ErrorViewerType.isBit0Unset(getViewerType()) || getContext() == null) {
            return;
        }
        if (ErrorViewerType.isBits12Exact(getViewerType())) {
            new Handler(getContext().getMainLooper()).post(() -> showErrorDialog());
        } else {
            deliverResult(getParserResult());
        }
    }

    private void showErrorDialog() {
        try {
            new KKDialog.Builder(getContext()).setMessage(ErrorCode.getErrorMessage(errorCode))
                    .setPositiveButton(R.string.kk_retry, HttpTask.this)
                    .create2()
                    .show();
        } catch (Exception e) {
            Log.logError("hsw", "not a ui context for request=" + getUrl());
        }
    }

    /**
     * Resubmits this same object rather than a copy; the flag lets HttpTaskManager accept it even
     * though an equal task is still listed.
     */
    @Override
    public void onClick(KKDialog dialog) {
        retryRequested = true;
        HttpTaskManager.getInstance().submit(this);
    }

    /**
     * Codes listed here suppress error display; subclasses may add more.
     */
    public long[] getSilentCodes() {
        return new long[]{0};
    }

    public static class ErrorBuilder {
        SparseArray<String> messages = new SparseArray<>();

        /**
         * Lookup order is the registered message, then ErrorCode for codes from 10000000 to
         * 40000000, then defaultMessage when both are empty or unknown; a found message is passed
         * through builder, which adds the HTTP status.
         */
        public String resolveMessage(int errorCode, TCallback1<String, String> builder,
                                     TCallback0<String> defaultMessage) {
            String message = messages.get(errorCode);
            if (TextUtils.isEmpty(message)) {
                if (errorCode >= 10000000 && errorCode <= 40000000) {
                    message = ErrorCode.getErrorMessage(errorCode);
                }
                if (TextUtils.isEmpty(message) || ErrorCode.startsWithUnknownError(message)) {
                    return defaultMessage.invoke();
                }
                return builder.invoke(message);
            }
            return builder.invoke(message);
        }

        public ErrorBuilder setMessage(int errorCode, String message) {
            messages.put(errorCode, message);
            return this;
        }

        /**
         * Assigns one message to several codes; a later call for the same code replaces the
         * earlier message.
         */
        public ErrorBuilder setMessageForCodes(String message, int... errorCodes) {
            for (int i = 0; i < errorCodes.length; i++) {
                messages.put(errorCodes[i], message);
            }
            return this;
        }
    }

    /**
     * For HTTP type 2 with a negative request type the message holds a resource prefix, the result
     * code, the request name in parentheses and the server message on separate lines; otherwise it
     * is the ErrorCode text, with the request name or number added when the code is unknown.
     */
    private String buildErrorMessage(Parser parser) {
        if (getHttpType() == 2) {
            int requestType = getRequestType();
            if (requestType < 0) {
                String requestDescription = (String) RequestTypeCache.getInstance().get(requestType);
                if (!Global.isDebug()) {
                    requestDescription = mapVowelsToDigits(requestDescription);// 乱序
                }
                return ResourceUtil.getStringById(R.string.kk_request_error) +
                        parser.getResultCode() + "\n" + '(' + requestDescription + ")\n" + parser.getMessage();
            }
        }
        String defaultErrorMessage = ErrorCode.getErrorMessage(parser.getResultCode());
        if (ErrorCode.startsWithUnknownError(defaultErrorMessage)) {
            defaultErrorMessage = appendErrorCode(defaultErrorMessage);
        }
        return defaultErrorMessage;
    }

    public boolean isImmediate() {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    public boolean isRepeatable() {
        return false;
    }

    /** Per-request hooks that subclasses switch on. They default to off. */
    public boolean shouldCallback() {
        return false;
    }

    /** True when the request is only sent while a login token is stored (see HttpTaskManager). */
    public boolean needLogin() {
        return false;
    }

    public boolean isLoginRequired() {
        return needLogin();
    }

    public boolean needsLogin() {
        return isLoginRequired();
    }

    public boolean needCheckResult() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isSingleTask() {
        return false;
    }

    public boolean isUniqueTask() {
        return isSingleTask();
    }

    public boolean isJsonBody() {
        return false;
    }

    public boolean useRequestBody() {
        return isJsonBody();
    }

    public boolean isSecure() {
        return false;
    }

    /**
     * Creates the parser when no response was parsed, so a failed connection still gets a result
     * object carrying errorCode and the request type as its mode.
     */
    public T getParserResult() {
        if (parser == null) {
            parser = createParser();
        }
        if (parser == null) {
            return null;
        }
        parser.setMode(getRequestType());
        parser.setResultCode(errorCode);
        return parser;
    }

    public HashMap<String, String> getHeaders() {
        return null;
    }

    public abstract T createParser();

    /**
     * Always ends by dropping the task from HttpTaskManager and clearing the destroy listener,
     * whether it ran, failed or was cancelled, except on the empty-URL path below.
     */
    @Override
    public void run() {
        if (!isCanceled()) {
            state = STATE_RUNNING;
            retryRequested = false;
            String url = getUrl();
            // Returns here, so the removeTask and notifyDone at the end are not reached; the task
            // is removed from the manager here instead.
            if (TextUtils.isEmpty(url)) {
                state = STATE_DONE;
                HttpTaskManager.getInstance().removeTask(HttpTask.this);
                return;
            }
            try {
                // The URL is decoded only for this log line; the request itself uses the URL as
                // returned by getUrl().
                Log.logDoTaskMsgIn(tag, "=======>httptask connect decode url==" + URLDecoder.decode(url, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();//decode error
            }
            TimeWatcher.markStart(getRequestTag());
            InputStream is = openConnection2(url);
            TimeWatcher.logElapsed(getRequestTag(), false);
            Log.logDoTaskMsgIn(tag, "=======>connect rc = " + errorCode);
            // A cancel that arrives while connecting is caught here, and the open stream is closed
            // in the else branch instead of being read.
            if (is != null && !isCanceled()) {
                String response = null;
                try {
                    response = readStream(is);
                    Log.logHttpReturn("hsw", "httpreturn=" + getRequestTag() + "httpsplit" + response);
                    if (!isSkipParse()) {
                        parseAndCache(response);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    errorCode = -92L;
                }
                state = STATE_DONE;
            } else {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                showErrorIfNeeded();
            }

            // The dump is sent after a success or a failure alike, but not for tasks that skip
            // parsing.
            if (!isSkipParse()) {
                HttpMessageDump.getInstance().sendTask(HttpTask.this);
            }
        }
        HttpTaskManager.getInstance().removeTask(HttpTask.this);
        notifyDone();
    }

    /**
     * Code 30001005 shows the login-invalid dialog and 30001007 starts an automatic login; either
     * one replaces all other error display.
     */
    private boolean handleSpecialErrorCode() {
        if (errorCode == 30001005L) {
            Util.showLoginInvalidDialog(ResourceUtil.getAppName(), appendErrorCode(ResourceUtil.getStringById(R.string.kk_login_invalid)), false);
            return true;
        } else if (errorCode == 30001007L) {
            Util.autoLogin();
            return true;
        }
        return false;
    }

    /**
     * Adds the request name on a new line for negative request types and the number in parentheses
     * otherwise, for example "msg(1234)".
     */
    @NotNull
    private String appendErrorCode(String defaultErrorMessage) {
        int requestType = getRequestType();
        if (requestType < 0) {
            String requestDescription = (String) RequestTypeCache.getInstance().get(requestType);
            if (!Global.isDebug()) {
                requestDescription = mapVowelsToDigits(requestDescription);// 乱序
            }
            return defaultErrorMessage + "\n(" + requestDescription + ')';
        }
        return defaultErrorMessage + '(' + requestType + ')';
    }

    /**
     * Shows the HTTP status next to the message unless it was 200; after a socket failure
     * responseCode is still 0, so "msg" becomes "msg(0)".
     */
    private String appendHttpStatus(String defaultErrorMessage) {
        if (responseCode != 200)
            defaultErrorMessage += "(" + responseCode + ")";
        return defaultErrorMessage;
    }

    /**
     * Swaps each character found in vowels for its index digit, so "login" becomes "l1g3n" and
     * "a/b" becomes "05b"; the description must not be null.
     */
    @NotNull
    private String mapVowelsToDigits(String requestDescription) {
        char[] array = requestDescription.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            char out = array[i];
            for (int j = 0; j < vowels.length; j++) {
                if (vowels[j] == array[i]) {
                    out = (char) (j + 48);
                }
            }
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Fixed headers are set first, so entries from getHeaders() with the same name replace them.
     */
    private void applyHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Charset", "utf-8");
        if (getContentType() != null)
            connection.setRequestProperty("Content-Type", getContentType());
        // setRequestProperty replaces any earlier value with the same name, so the request is sent
        // with Cache-Control set to no-store.
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setRequestProperty("Cache-Control", "no-store");

        HashMap<String, String> headers = getHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Same registration as registerDestroyListener; this one is used by the constructor that also
     * takes a callback.
     */
    private void registerCancelListener(KKBaseContext as) {
        as.addDestroyListener(HttpTask.this);
    }

}
