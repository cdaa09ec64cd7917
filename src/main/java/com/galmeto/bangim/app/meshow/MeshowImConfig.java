/*
 * Holds one public, mutable static integer, defaultCode, shared across the app.
 */
package com.galmeto.bangim.app.meshow;

public class MeshowImConfig {

    public static int defaultCode = 5296;


}
