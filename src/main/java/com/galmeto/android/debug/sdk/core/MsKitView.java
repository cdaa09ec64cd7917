package com.galmeto.android.debug.sdk.core;

/**
 * A floating debug view; views are told apart by their class (see viewTagName).
 */
public interface MsKitView {
}
