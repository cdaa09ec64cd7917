package com.galmeto.meshow.im;

import com.galmeto.meshow.news.MsgImSheet;

/**
 * Placeholder row of the conversation list, shown through IMEmptyHolder when there is no
 * conversation to list. It is skipped by every operation on real conversations.
 */
public class EmptySheet extends MsgImSheet {
}
