package io.agora.unityengine.internal;

/**
 * Mutable key and JSON pair; both fields stay null until assigned.
 */
public class UnityEngineMessageWrapper {
    public String key=null ;
    public String jsonMessage=null;
}

// inner message wrapper class
