package com.galmeto.meshow.room.game;

/**
 * Callback that a room gives to KGameManager for the knowledge game. KGameManager hands it on to
 * the KnowledgeMgr it creates, which uses it as its ICommonGameCallback.
 */
public interface IKnowledgeGameCallback extends ICommonGameCallback {
}
