/*
 * Declares a two-argument callback whose call returns a RET result.
 */
package com.galmeto.kkbasiclib.callbacks;

public interface TCallback2<RET, P1, P2> {

    RET call(P1 first, P2 second);
}
