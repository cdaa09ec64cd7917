/*
 * Keeps one process-wide socket manager, tagged "pull" or "push", that wraps a SocketMsgInOut
 * connection for a room. Acquiring in one mode tears down a manager of the other mode and builds a
 * fresh one. The matching release method closes the socket, clears state and drops the static
 * instance when its tag is on top. In between, connectRoom opens the connection, setState supplies
 * the ready callback, filters go into the shared SocketFilters, and bindCache hands the
 * incoming-message thread to SocketMessageCache.
 */
package com.galmeto.kkcommon.sns.socket;

import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TimeWatcher;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class SocketManager {
    static SocketManager instance = null;

    SocketMsgInOut msgInOut;
    private SocketMsgInOut.SocketState state;

    private SocketFilters filters;
    /**
     * Tags whose top entry decides whether acquire and release calls keep or discard this manager;
     * each acquire method pushes one tag onto the manager it creates.
     */
    Stack<String> modes = new Stack<>();
    static class Builder{
        static SocketManager create(){
            return new SocketManager();
        }
    }

    /**
     * Clears the static instance; the acquire methods assign the new object to it right after
     * Builder.create returns.
     */
    public SocketManager(){
        instance = null;
    }


    /**
     * Returns the existing manager unless its top tag is "push". For example, with a push manager
     * live, the socket is closed, state and filters are dropped, the instance is nulled, and the
     * recursive call builds a new manager tagged "pull". closeMsgInOut must run before instance is
     * nulled, as it only acts through the static instance.
     */
    public static SocketManager acquirePull(){
        if(instance==null) {
            instance = Builder.create();
            instance.modes.push("pull");
        }else{
            String mode = instance.modes.peek();
            if("push".equals(mode)){
                closeMsgInOut();
                instance.clearState();
                instance = null;
                return acquirePull();
            }
        }
        return instance;
    }
    /**
     * Mirror of acquirePull: a live pull manager is torn down and replaced by a fresh one tagged
     * "push".
     */
    public static SocketManager acquirePush(){
        if(instance==null) {
            instance = Builder.create();
            instance.modes.push("push");
        }else{
            String mode = instance.modes.peek();
            if("pull".equals(mode)){
                closeMsgInOut();
                instance.clearState();
                instance = null;
                return acquirePush();
            }
        }
        return instance;
    }
    public static SocketManager getInstance(){
        return instance;
    }

    /**
     * Releases the connection but leaves msgInOut set, whereas closeMsgInOut also drops the
     * reference.
     */
    public static void interruptInOut(){
        if(instance!=null){
            if(instance.msgInOut!=null){
                instance.msgInOut.release();
            }
        }
    }

    public static void closeMsgInOut(){
        if(instance!=null){
            if(instance.msgInOut!=null){
                instance.msgInOut.closeSocket();
                instance.msgInOut = null;
            }
        }
    }

    public static void releasePush(){  //使用完毕后 手动 释放
        if(instance!=null) {
            if(instance.modes!=null) {
                String mode = instance.modes.peek();
                if (TextUtils.equals("push", mode)) {
                    instance.modes.pop();
                    instance.clearState();
                    // closeMsgInOut works through the static instance, so it has to run before
                    // instance is set to null.
                    closeMsgInOut();
                    instance = null;
                }else{  //栈顶不是push 则只移除栈对应元素
                    instance.modes.remove("push");
                }
            }
        }
    }

    public static void releasePull(){
        if("pull".equals(instance.modes.peek())){
            instance.modes.pop();
            closeMsgInOut();
            instance.clearState();
            instance = null;
        }else{
            instance.modes.remove("pull");
        }
    }

    /**
     * Passes the action and current instance to KKNullCheck.ifNotEmpty and returns the instance,
     * which can be null.
     */
    public static SocketManager withInstance(Callback1<SocketManager> action){
        if(action!=null){
            KKNullCheck.ifNotEmpty(instance,action);
        }
        return instance;
    }

    public static SocketManager runWithInstance(Callback1<SocketManager> action){
        return withInstance(action);
    }


    /**
     * Closes the socket but keeps the msgInOut reference, then empties and forgets the shared
     * SocketFilters reached through its weak reference.
     */
    public void destroy(){
        if(msgInOut!=null){
            msgInOut.closeSocket();
        }
        WeakReference<SocketFilters> reference = SocketFilters.instance;
        if(reference!=null) {
            SocketFilters filters = reference.get();
            if(filters!=null){
                filters.clearFilters();
            }
            SocketFilters.instance = null;
        }
    }


    /**
     * Through stopInOut(true), this reconnects only when the connection reports itself closed.
     */
    public void stopIfSending(){
        if(msgInOut!=null){
            if(msgInOut.isClosed()){
                stopInOut(true);
            }
        }
    }

    /**
     * Until a thread is bound, SocketMessageCache rejects new messages and discards pending ones
     * on flush.
     */
    public void bindCache(){
        if(msgInOut!=null){
            MessageInThread thread = msgInOut.messageInThread;
            if(thread!=null){
                SocketMessageCache.setThread(thread);
            }
        }
    }




    public SocketManager setState(SocketMsgInOut.SocketState state){
        this.state = state;
        return this;
    }

    public SocketManager sendMessage(String data){
        if(msgInOut!=null){
            msgInOut.sendMessage(data);
        }
        return this;
    }

    public boolean isConnected() {
        return msgInOut!=null && msgInOut.isConnected();
    }

    public SocketManager sendText(String text){
        if(msgInOut!=null){
            msgInOut.sendRawMessage(text);
        }
        return this;
    }

    public boolean hasAddress() {
        return msgInOut!=null && !TextUtils.isEmpty(msgInOut.getUrl());
    }


    /**
     * Both branches call reconnect: with true only a closed connection is reconnected, with false
     * it is reconnected unconditionally.
     */
    public SocketManager stopInOut(boolean stopIfClosed) {
        if(msgInOut==null){
            return this;
        }
        if(stopIfClosed) {
            if (msgInOut.isClosed()) {
                msgInOut.reconnect();
            }
        }else{
            msgInOut.reconnect();
        }
        return this;
    }








    /**
     * Drops only this manager's references; the filter set and SocketFilters.instance keep their
     * contents.
     */
    public void clearState() {
        this.state = null;
        this.filters = null;
    }

    /**
     * Creates the filter set on first use and registers it as the shared SocketFilters instance,
     * which destroy later clears.
     */
    public SocketManager addFilter(ISocketMsgFilter filter){
        if(filters==null) {
            filters = new SocketFilters();
            SocketFilters.setInstance(filters);
        }
        filters.addFilter(filter);
        return this;
    }

    /**
     * A roomId of 0 or less is ignored. A new connection is built when there is none or it is
     * neither connected nor still connecting: one that is connecting is kept, as a second one
     * would leave it in the room beside the new one.
     */
    public SocketManager connectRoom(long roomId,int roomSource,String ws){
        Log.logHttpReturn("roomlife","socket connect... \n "+"ws = "+ws+"roomSource = "+roomSource+" roomid "+roomId);
        if(roomId<=0L){
            return this;
        }
        // && binds tighter than ||, so a new connection is made when msgInOut is null or is
        // neither connected nor connecting; otherwise only a closed one is reconnected.
        if(msgInOut==null || !msgInOut.isConnected() && !msgInOut.isConnecting()) {
            TimeWatcher.markStart("connect socket");
            msgInOut = new SocketMsgInOut(KKCommonApplication.getInstance(),roomId,roomSource);
            // The callback reads the state field when it fires, so setState may follow connectRoom
            // as long as it comes before the connection reports ready.
            msgInOut.setSocketState(() -> connectSocket());
            msgInOut.initConnection(ws);
        }else if(msgInOut.isClosed()){
            msgInOut.reconnect();
        }
        return this;
    }

    /**
     * Works like connectRoom but passes the listener to the new SocketMsgInOut and records no
     * connect timing.
     */
    public SocketManager connectRoomWithListener(long roomId,int roomSource,String ws, RoomMessageListener listener){
        Log.logHttpReturn("roomlife","socket connect... \n "+"ws = "+ws+"roomSource = "+roomSource+" roomid "+roomId+"  listener = "+listener);

        if(roomId<=0L){
            return this;
        }
        if(msgInOut==null || !msgInOut.isConnected() && !msgInOut.isConnecting()) {
            msgInOut = new SocketMsgInOut(KKCommonApplication.getInstance(),roomId,roomSource,listener);
            msgInOut.setSocketState(new SocketMsgInOut.SocketState() {
                @Override
                public void onReady() {
                    if(state!=null){
                        state.onReady();
                    }
                }
            });
            msgInOut.initConnection(ws);
        }else if(msgInOut.isClosed()){
            msgInOut.reconnect();
        }
        return this;
    }



    /**
     * Logs the time since connectRoom marked "connect socket", then forwards readiness; nothing
     * happens while no state is set.
     */
    private void connectSocket() {
        if(state!=null){
            TimeWatcher.logElapsedWithTrace("connect socket");
            state.onReady();
        }
    }

    /**
     * Reads filters from this object.
     */
    public void removeFilter(ISocketMsgFilter chatFilter) {
        SocketFilters filters = this.filters;
        if(filters!=null){
            filters.removeFilter(chatFilter);
        }
    }

    public SocketManager addMsgFilter(ISocketMsgFilter filter){
        return addFilter(filter);
    }

    public void removeMsgFilter(ISocketMsgFilter filter) {
        removeFilter(filter);
    }

    /**
     * Only in pull mode: empties the filter set, which is also the shared SocketFilters instance,
     * before dropping the references.
     */
    public void clearPull() {
        String mode = modes.peek();
        if("pull".equals(mode)){
            if(filters!=null) {
                filters.clearFilters();
            }
            clearState();
        }
    }
}
