/*
 * An `AbstractMsg` that carries bulletin content and a separate note content string.
 */
package com.galmeto.kkcommon.struct;

public class BulletinMsg extends AbstractMsg {
	public String content;
	public String noteContent;
}
