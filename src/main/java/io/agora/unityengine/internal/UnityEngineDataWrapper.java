/*
 * Plain mutable holder bundling one boolean, one int and one String value.
 */
package io.agora.unityengine.internal;

public class UnityEngineDataWrapper {
    public boolean b;
    public int num;
    public String str;
}

// inner data wrapper
