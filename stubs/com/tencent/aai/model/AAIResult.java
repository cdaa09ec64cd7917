// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.model;

/** Base of the results the service returns. */
public abstract class AAIResult {
}
