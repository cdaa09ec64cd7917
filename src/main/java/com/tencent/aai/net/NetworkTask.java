/*
 * Sends one HTTP POST built from a RequestMessage and turns the response into a result through a
 * ResponseParser, running on the supplied executor. call moves the task from WAITING to SENDING.
 * On a null response, an HTTP error or an IO failure, it enters RETRY and calls itself again on
 * the same thread, up to two extra times, before it fails. Each state change is reported to an
 * optional NetworkStateListener. cancel may come from another thread: it sets a volatile flag,
 * cancels the live OkHttp call and the future, and stops any further retries.
 */
package com.tencent.aai.net;

import com.tencent.aai.log.AAILogger;
import com.tencent.aai.model.AAIResult;
import com.tencent.aai.net.exception.NetworkException;
import com.tencent.aai.net.exception.NetworkExceptionType;
import com.tencent.aai.net.parser.ResponseParser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkTask<T extends AAIResult> implements Callable<T> {

    private final Logger logger = LoggerFactory.getLogger(NetworkTask.class);

    private final ExecutorService executorService;

    private final OkHttpClient okHttpClient;

    private final RequestMessage requestMessage;

    private final ResponseParser<T> responseParser;

    /**
     * Lifecycle state; call proceeds only from WAITING or RETRY, and the handle methods set each
     * transition.
     */
    private NetworkTaskState taskState;

    private Future<T> future;

    /**
     * Volatile so that cancel, on another thread, sees the call made for the current attempt and
     * can abort it.
     */
    private volatile Call call;

    /**
     * Checked before sending, after HTTP errors, on IO failures and in handleOnRetry, so that no
     * retry follows a cancel.
     */
    private volatile boolean cancelled = false;

    /**
     * Counts retries already made; with maxRetryTimes at 2, one task sends at most three requests.
     */
    private int currentRetryTimes = 0;

    private final int maxRetryTimes = 2;

    private T result;

    private NetworkStateListener networkStateListener;


    private NetworkException networkException;

    public NetworkTask(final ExecutorService executorService, final OkHttpClient okHttpClient,
                       final RequestMessage requestMessage, final ResponseParser<T> responseParser) {
        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        this.requestMessage = requestMessage;
        this.responseParser = responseParser;
        this.taskState = NetworkTaskState.WAITING;
    }

    public boolean cancel() {
        // A second cancel returns false without notifying the listener again.
        if (cancelled) {
            AAILogger.warn(logger, "the network task has been cancelled before..");
            return false;
        }
        cancelled = true;
        // Aborting the in-flight call makes a blocked execute throw, which call treats as
        // cancelled and does not retry.
        if (call != null) {
            call.cancel();
        }
        boolean status = false;
        if (future != null) {
            // Passing true interrupts the worker thread; the status is false if the task was never
            // started or has already finished.
            status = future.cancel(true);
        }
        // The listener is told of the cancel even when the future could not be cancelled; status
        // carries the outcome.
        handleOnCancel(status);
        if (future != null && future.isCancelled()) {
            AAILogger.info(logger, "the network cancelled success..");
        } else {
            AAILogger.info(logger, "the network cancelled failed..");
        }
        return status;
    }

    public RequestMessage getRequestMessage() {
        return this.requestMessage;
    }

    public NetworkTaskState getTaskState() {
        return taskState;
    }

    public void setNetworkStateListener(NetworkStateListener listener) {
        this.networkStateListener = listener;
    }

    public T start() throws NetworkException {
        future = executorService.submit(this);
        return result;
    }

    @Override
    public T call() {
        NetworkTaskState state = taskState;
        // Stops a task from running twice: SUCCEED, FAILED, CANCEL and SENDING all return null
        // here.
        if (!(state == NetworkTaskState.WAITING || state == NetworkTaskState.RETRY)){
            AAILogger.info(logger, "the network task has been executed or is not retrying..");
            return null;
        }

        // Retries arrive in RETRY, so onSend is reported once per task, not once per attempt.
        if (state == NetworkTaskState.WAITING) {
            handleOnSend();
        }

        T responseResult = null;

        String serverURL = requestMessage.buildServerUrl();
        AAILogger.info(logger, serverURL);
        Headers httpHeaders = Headers.of(requestMessage.getHeaders());
        AAILogger.info(logger, httpHeaders.toString());

        RequestBody requestBody = requestMessage.getRequestBody();

        Request request = new Request.Builder()
                .url(serverURL)
                .headers(httpHeaders)
                .post(requestBody)
                .build();
        Response response = null;

        AAILogger.debug(logger, "prepare send a http request.");

        try {
            call = okHttpClient.newCall(request);
            // Covers a cancel that lands between newCall and execute, before cancel could see this
            // call; execute then throws IOException.
            if (cancelled) {
                call.cancel();
            }
            response = call.execute();
            // A null response counts as a connection failure and is retried.
            if (response == null) {
                AAILogger.warn(logger, "the server response is null.");
                NetworkException e = new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED);
                handleOnRetry(e);
                return null;
            }
            if (!response.isSuccessful()) {
                AAILogger.error(logger, "HTTP code is error, code=" + response.code() + ", message=" + response.message());
                // Every HTTP error triggers onHttpFail; unless the task is cancelled, a retry
                // follows. A 500 on all three attempts gives three onHttpFail calls, two onRetry
                // calls and then one onFail.
                handleOnHttpFail(response.code(), response.message());
                if (!cancelled){
                    NetworkException e = new NetworkException(response.code(), response.message());
                    handleOnRetry(e);
                    return null;
                }
                return null;
            }

            AAILogger.info(logger, "http response is success..");

            try {
                // Parse errors are not retried: the task fails at once with the parser's
                // exception.
                responseResult = responseParser.parse(response);
            } catch (NetworkException e) {
                AAILogger.warn(logger, "transfer http response to aai result failed..");
                handleOnFail(e);
                return null;
            }
            // Sets SUCCEED and hands the parsed result to the listener before it is stored in
            // result.
            handleOnResponse(responseResult);
        } catch (IOException e) {
            // A cancelled call also lands here. It is neither retried nor reported as a failure,
            // and call returns null.
            if (!cancelled) {
                e.printStackTrace();
                AAILogger.warn(logger, "task execute with exception, the network task is retry..");
                NetworkException ioException = new NetworkException(NetworkExceptionType.SERVER_CONNECT_FAILED);
                handleOnRetry(ioException);
                return null;
            }
        } finally {
            // handleOnRetry calls call recursively inside the try block, so a failed attempt's
            // response is closed only after all later attempts return.
            if (response != null) {
                if (response.body() != null) {
                    response.body().close();
                }
                response.close();
            }
        }

        // Retry paths have already returned null, so only the innermost successful attempt stores
        // the result.
        this.result = responseResult;
        return responseResult;
    }

    private void handleOnResponse(T responseResult) {
        AAILogger.info(logger, "handle on response in network task.");
        taskState = NetworkTaskState.SUCCEED;
        if (networkStateListener != null) {
            networkStateListener.onResponse(requestMessage, responseResult);
        }
    }

    private void handleOnFail(NetworkException e) {
        taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onFail(requestMessage, e);
        }
        this.networkException = e;
    }

    private void handleOnSend() {
        taskState = NetworkTaskState.SENDING;
        if (networkStateListener != null) {
            networkStateListener.onSend(requestMessage);
        }
    }

    private void handleOnRetry(NetworkException e) {
        AAILogger.debug(logger, "handle on retry. times = " + currentRetryTimes);
        // Once the task is cancelled, neither a retry nor onFail is reported.
        if (cancelled) {
            return;
        }
        if (taskState != NetworkTaskState.RETRY) {
            taskState = NetworkTaskState.RETRY;
        }
        // Retries stop once two have been made or a result has been stored; the third failure goes
        // to handleOnFail with that attempt's exception.
        if (currentRetryTimes < maxRetryTimes && result == null) {
            currentRetryTimes++;
            if (networkStateListener != null) {
                networkStateListener.onRetry(requestMessage, currentRetryTimes);
            }
            // Recurses on the current worker thread with no delay between attempts. Because the
            // state is RETRY, call skips onSend and sends again.
            call();
        } else {
            handleOnFail(e);
        }
    }

    private void handleOnCancel( boolean status) {
        taskState = NetworkTaskState.CANCEL;
        if (networkStateListener != null) {
            networkStateListener.onCancel(requestMessage, status);
        }
    }

    private void handleOnHttpFail(int errorCode, String errorMessage) {
        // This FAILED is replaced by RETRY when the caller goes on to retry.
        taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onHttpFail(requestMessage, errorCode, errorMessage);
        }
    }

    /**
     * Each state carries a numeric code and a text description, exposed through the getters.
     */
    enum NetworkTaskState {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        RETRY(4, "retry"),
        FAILED(5, "failed");

        NetworkTaskState(final int code, final String desc) {
            this.code = code;
            this.desc = desc;
        }

        private final int code;
        private final String desc;

        public int getCode() {
            return this.code;
        }

        public String getDesc() {
            return desc;
        }
    }

}
