/*
 * BaseEvent subclass carrying a chat message count, as text, fixed at construction.
 */
package com.fenlario.common.entity;

public class RefreshEvent extends BaseEvent{
	public String chatMsgCount;
	public RefreshEvent(String aChatMsgCount){
		chatMsgCount = aChatMsgCount;
	}
}
