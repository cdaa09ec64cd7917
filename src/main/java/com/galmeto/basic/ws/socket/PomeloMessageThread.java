/*
 * Base for the in and out message handlers. Subclasses set tag and implement doTask, which enqueue
 * invokes for each message.
 */
package com.galmeto.basic.ws.socket;

/**
 * 消息处理基类
 */
public abstract class PomeloMessageThread extends Thread {
    protected    String        tag              = "PomeloMessageThread";

    protected PomeloMessageThread() {
    }

    /**
     * 直接在调用线程中处理消息
     *
     * @param pkg 接收到的数据
     */
    protected void enqueue(String pkg) {
        doTask(pkg);
    }

    protected abstract void doTask(String string);


}
