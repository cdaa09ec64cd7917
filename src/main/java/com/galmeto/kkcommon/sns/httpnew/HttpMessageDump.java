/*
 * Routes parsed results from HTTP tasks to registered callbacks. A result goes either to every
 * live callback or to one callback picked by alias. Registration, removal and broadcasts are
 * queued on one background DumpThread, which runs the queued lambdas one at a time in order, so
 * the callback and alias maps change only on that thread while other threads read them. Results
 * reach callbacks on the main thread for repeatable tasks and on the calling thread otherwise.
 * init2 must run before getInstance, which starts the queue thread on first use; shutdown stops
 * that thread and clears the callbacks.
 */
package com.galmeto.kkcommon.sns.httpnew;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.RandomUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpMessageDump {

  /**
   * Double-checked creation that only builds the object; getInstance starts the queue thread
   * later.
   */
  public static void init2() {
    if (instance == null) {
      synchronized (HttpMessageDump.class) {
        if (instance == null) {
          instance = new HttpMessageDump();
        }
      }
    }
  }

  private static HttpMessageDump instance = null;

  /**
   * Throws MustCallException until init2 has run. It also starts the queue thread lazily, so the
   * first caller after init2, or after a shutdown, gets a running thread.
   */
  public static synchronized HttpMessageDump getInstance() {
    if (instance == null) {
      String simpleName = HttpMessageDump.class.getSimpleName();
      throw new MustCallException("init()", simpleName);
    }
    if (instance.dumpThread == null) {
      instance.startDumpThread();
    }
    return instance;
  }

  /**
   * Returns the id at once, but the entry is stored only when the queue thread runs the put.
   * Broadcasts queued afterwards still run after it, because the queue is first in, first out. The
   * alias maps to this id for sendAsync, sendTo and dispatchTo.
   */
  public String addCallbackWithAlias(IHttpCallback<Parser> callback, String alias) {
    String id = generateDumpId();
    Log.logHttpReturn("hsw", "register dump " + id + ",===============" + callback);
    dumpThread.enqueue(() -> putCallbackWithAlias(id, callback, alias));
    return id;
  }

  public String addCallback(IHttpCallback<Parser> callback) {
    String id = generateDumpId();
    Log.logHttpReturn("hsw", "register dump " + id + ",===============" + callback);
    dumpThread.enqueue(() -> putCallback(id, callback));
    return id;
  }

  DumpThread dumpThread;

  /**
   * A callback with no other strong reference can be collected. Its entry is then pruned on the
   * next broadcast. The dump thread writes both maps while the main thread and sendSync's callers
   * read them, so each call on them is synchronized: a plain HashMap read during a resize can miss
   * a registered callback, and the message is lost.
   */
  private final Map<String, WeakReference<IHttpCallback<Parser>>> callbacks = Collections.synchronizedMap(new HashMap<>());
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Maps an alias to a registration id and is written only by tasks on the queue thread.
   */
  Map<String, String> aliases = Collections.synchronizedMap(new HashMap<>());

  private HttpMessageDump() {
  }

  private void startDumpThread() {
    dumpThread = new DumpThread();
    dumpThread.start();
  }

  // 32 random hex digits, grouped 8-4-4-4-12
  private String generateDumpId() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 32; i++) {
      // Each character comes from a random value mod 16: 4 becomes '4', and 13 becomes 13 - 10 +
      // 'a' = 'd'. Dashes after positions 7, 11, 15 and 19 make a 36-character string.
      char c = (char) (RandomUtil.nextInt() % 16);
      if (c < 10) {
        c = (char) (c + '0');
      } else {
        c = (char) (c - 10 + 'a');
      }
      sb.append(c);
      if (i == 7 || i == 11 || i == 15 || i == 19) {
        sb.append('-');
      }
    }

    return sb.toString();
  }

  private void putCallback(String id, IHttpCallback callback) {
    Log.logHttpReturn("hsw", "register dump " + id + "," + callback);
    callbacks.put(id, new WeakReference<>(callback));
  }

  private void putCallbackWithAlias(String id, IHttpCallback callback, String alias) {
    Log.logHttpReturn("hsw", "register dump " + id + "," + callback);
    callbacks.put(id, new WeakReference<>(callback));
    // Registering an alias again points it at the new id, and the earlier callback stays in the
    // callback map.
    aliases.put(alias, id);
  }

  private void clearCallbacks() {
    callbacks.clear();
  }

  public void removeCallback(String alias) {
    dumpThread.enqueue(() -> removeByAlias(alias));
  }

  /**
   * Only the callback entry goes and the alias entry stays, so later sends to that alias find no
   * callback and do nothing.
   */
  private void removeByAlias(String alias) {
    String id = aliases.get(alias);
    if (id != null) {
      callbacks.remove(id);
    }
  }

  /**
   * Removes the callback, then the first alias found that points at the id.
   */
  private void removeCallbackById(String id) {
    if (callbacks.size() > 0) {
      callbacks.remove(id);
      //remove aliases
      if (aliases.containsValue(id)) {
        for (String a : aliases.keySet()) {
          String ID = aliases.get(a);
          if (ID != null && ID.equals(id)) {
            aliases.remove(a);
            // Stops right after removing, so the for-each iterator over the alias keys is not
            // advanced past the change.
            break;
          }
        }
      }
    }
  }

  public void unregister(String id) {
    dumpThread.enqueue(() -> removeCallbackById(id));
  }

  /**
   * Runs on the queue thread. Each live callback gets the task through notifyCallback. An entry
   * whose weak reference was cleared is removed through the iterator during the same pass. Any
   * exception ends the pass and is printed.
   */
  private void broadcast(HttpTask msg) {
    try {
      Iterator<Map.Entry<String, WeakReference<IHttpCallback<Parser>>>> iterator =
          callbacks.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, WeakReference<IHttpCallback<Parser>>> next = iterator.next();
        WeakReference<IHttpCallback<Parser>> entries = next.getValue();
        if (entries != null && entries.get() != null) {
          IHttpCallback<Parser> callback = entries.get();
          notifyCallback(callback, msg);
        } else {
          Log.logHttpReturn("hsw",
              "broadcast dump " + next.getKey() + ",but callback recycle by gc(no strong reference)");
          iterator.remove();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void dispatchToCallback(String id, AppMsgReq req) {
    // The id argument is first looked up in the alias map, and the id found there keys the
    // callback map. A missing alias or a collected callback means nothing is delivered.
    WeakReference<IHttpCallback<Parser>> cr = callbacks.get(aliases.get(id));
    if (cr != null) {
      IHttpCallback<Parser> callback = cr.get();
      if (callback != null) {
        notifyCallback(callback, req);
      }
    }
  }


  /**
   * Repeatable tasks are posted to the main looper, so onResult runs there later. Other tasks run
   * onResult on the current thread before this returns. The parser result is read once, before any
   * posting. Exceptions from onResult are logged and swallowed.
   */
  private void notifyCallback(IHttpCallback<Parser> callback, HttpTask task) {
    Callback1<Parser> mainCallback = p -> {
      try {
        callback.onResult(p);
      } catch (Exception e) {
        Log.logError("hsw", " parent destroy before callback is called " + e);
      }
    };
    Parser parserResult = task.getParserResult();
    if (task.isRepeatable()) {
      mainHandler.post(() -> mainCallback.invoke(parserResult));
    } else {
      mainCallback.invoke(parserResult);
    }
  }

  @NonNull
  private <T> AppMsgReq buildRequest(int msgCode, T[] t, final boolean repeatable) {
    return new AppMsgReq() {
      @Override
      public int getRequestType() {
        return msgCode;
      }

      @Override
      public AppMsgParser createParser() {
        AppMsgParser parser = new AppMsgParser();
        if (t == null) {
          return parser;
        }

        // An Integer goes to setType, a Long to setTime, a String to setMessage and a Boolean to
        // setEnabled. Anything else, including a null element, goes to setData. Two elements of
        // one type call the same setter twice, in array order. For (1, "a", 7L) the parser gets
        // type 1, message "a" and time 7.
        for (int i = 0; i < t.length; i++) {
          T o = t[i];
          if (o instanceof Integer) {
            parser.setType((Integer) o);
          } else if (o instanceof Long) {
            parser.setTime((Long) o);
          } else if (o instanceof String) {
            parser.setMessage((String) o);
          } else if (o instanceof Boolean) {
            parser.setEnabled((Boolean) o);
          } else {
            parser.setData(o);
          }
        }
        return parser;
      }

      @Override
      public boolean isRepeatable() {
        return repeatable;
      }
    };
  }

  private <T> AppMsgReq buildRequest(int msgCode, T[] t) {
    // Requests built without a flag are repeatable, so their results reach callbacks on the main
    // thread.
    return buildRequest(msgCode, t, true);
  }

  private void handleTask(HttpTask msg) {
    try {
      // A task with cache key "single" goes only to its own callback, and only when it has a
      // parser result. Any other task is cloned and broadcast on the queue thread, so the
      // broadcast works on a copy.
      if ("single".equals(msg.getCacheKey())) {
        IHttpCallback<Parser> callback = msg.getCallback();
        if (callback != null && msg.getParserResult() != null) {
          notifyCallback(callback, msg);
        }
      } else {
        final HttpTask clone = msg.clone();
        dumpThread.enqueue(() -> broadcast(clone));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void dispatchRequest(String id, AppMsgReq request) {
    Runnable dispatchTask = () -> dispatchToCallback(id, request);
    // A positive priority is used as a delay in milliseconds on the main looper: priority 300
    // delivers about 300 ms later. Otherwise repeatable requests are posted to the main looper,
    // and others are delivered on the caller's thread at once.
    if (request.getPriority() > 0) {
      mainHandler.postDelayed(dispatchTask, request.getPriority());
    } else if (request.isRepeatable()) {
      mainHandler.post(dispatchTask);
    } else {
      dispatchTask.run();
    }
  }


  /**
   * Clears the field before stopping the thread, drops pending posts from this handler and forgets
   * all callbacks. The alias map is kept. A later getInstance starts a new queue thread.
   */
  public void shutdown() {
    DumpThread thread = dumpThread;
    dumpThread = null;
    mainHandler.removeCallbacksAndMessages(null);
    clearCallbacks();
    thread.quit();
  }

  public static class DumpThread extends Thread {
    /**
     * Guards the task list and is the monitor that the thread waits on.
     */
    Object lock = new Object();
    protected List<Callback0> tasks = new ArrayList<>();
    protected volatile Boolean running = true;

    public void wakeUp() {
      synchronized(lock){
        lock.notifyAll();
      }
    }

    @Override
    public void run() {
      try {
        // The size is checked again after waking because notifyAll can arrive with nothing new
        // queued. Tasks run one at a time in the order they were enqueued.
        while (running) {
          if (tasks.size() == 0) {
            awaitTask();
          }

          if (tasks.size() == 0) {
            continue;
          }

          Callback0 task;
          synchronized (lock) {
            task = tasks.remove(0);
          }
          KKNullCheck.ifNotEmpty(task, t -> t.invoke());
        }
      } catch (InterruptedException ignore) {
      } finally {
        tasks.clear();
      }
    }

    /**
     * The interrupt breaks a pending wait with InterruptedException, which ends the loop. The
     * finally block then drops any tasks still queued.
     */
    public void quit() {
      this.running = false;
      this.interrupt();
    }

    public void awaitTask() throws InterruptedException {
      synchronized (lock) {
        // a task queued since the loop looked is not waited past
        if (tasks.size() == 0) {
          lock.wait();
        }
      }
    }

    public void enqueue(Callback0 task) {
      // the main thread and the socket's thread queue at once: the list is changed under the lock
      synchronized (lock) {
        tasks.add(task);
      }
      wakeUp();
    }
  }

  public void postDelayed(Runnable runnable, int delay) {
    if (mainHandler != null) {
      mainHandler.postDelayed(runnable, delay);
    }
  }

  public <T> void postTask(int messageType, long errorCode, T... t) {
    HttpTask task = buildRequest(messageType, t);
    task.setErrorCode(errorCode);
    sendTask(task);
  }

  public <T> void sendAsync(String id, int requestType, T... t) {
    AppMsgReq req = buildRequest(requestType, t);
    dispatchRequest(id, req);
  }

  /**
   * The only sender that builds a non-repeatable request. Without a priority, its callback runs on
   * the caller's thread before this returns.
   */
  public <T> void sendSync(String id, int requestType, T... t) {
    AppMsgReq req = buildRequest(requestType, t, false);
    dispatchRequest(id, req);
  }

  public <T> void sendTo(String id, int messageType, long errorCode, T... t) {
    AppMsgReq request = buildRequest(messageType, t);
    request.setErrorCode(errorCode);
    dispatchRequest(id, request);
  }

  public <T> void sendNow(int requestType, T... t) {
    AppMsgReq req = buildRequest(requestType, t);
    sendTask(req);
  }

  public void sendRequest(AppMsgReq request) {
    sendTask(request);
  }

  /**
   * Always returns 0.
   */
  public int sendTask(HttpTask msg) {
    handleTask(msg);
    return 0;
  }

  public void dispatchTo(String id, AppMsgReq req) {
    dispatchRequest(id, req);
  }

  // The callers register, unregister and send under these names as well.
  public String register(IHttpCallback<Parser> callback) {
    return addCallback(callback);
  }

  public String register(IHttpCallback<Parser> callback, String alias) {
    return addCallbackWithAlias(callback, alias);
  }

  public String registerCallback(IHttpCallback<Parser> callback) {
    return addCallback(callback);
  }

  public String registerNamedCallback(IHttpCallback<Parser> callback, String alias) {
    return addCallbackWithAlias(callback, alias);
  }

  public String attach(IHttpCallback<Parser> callback) {
    return addCallback(callback);
  }

  /**
   * Takes the id returned at registration.
   */
  public void unregisterCallback(String id) {
    unregister(id);
  }

  public void detach(String id) {
    unregister(id);
  }

  public <T> void notifyMessage(int requestType, T... t) {
    sendNow(requestType, t);
  }

  public <T> void dispatchMessage(int requestType, T... t) {
    sendNow(requestType, t);
  }

  public <T> void dispatch(int requestType, T... t) {
    sendNow(requestType, t);
  }

  public <T> void sendMessage(int requestType, T... t) {
    sendNow(requestType, t);
  }

  public <T> void sendMessageWithData(int requestType, T... t) {
    sendNow(requestType, t);
  }

  public <T> void dispatch(String id, int requestType, T... t) {
    sendAsync(id, requestType, t);
  }

  public <T> void notifyModule(String id, int requestType, T... t) {
    sendAsync(id, requestType, t);
  }

  public <T> void sendResultTo(String id, int messageType, long errorCode, T... t) {
    sendTo(id, messageType, errorCode, t);
  }
}
