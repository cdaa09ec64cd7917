/*
 * Generic single-method callback that receives one result value of type T.
 */
package io.agora.unityengine.internal;

public interface IUnityEngineMessageCallBack<T>
{
    /**
     *  Callback function.
     */
    void OnResult(T data);
}
