package com.galmeto.kkbasiclib.callbacks;

/**
 * One-argument callback that returns a value; RET comes first among the type parameters.
 */
public interface TCallback1<RET, P> {

    RET invoke(P param);
}
