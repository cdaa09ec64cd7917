/*
 * Four int settings: actor level, rich level, receive type, letter enable.
 */
package com.galmeto.meshow.struct;

public class LetterConfigBean {
    public int actorLevel;

    public int richLevel;

    public int receiveType;

    public int thanksLetterEnable;
}
