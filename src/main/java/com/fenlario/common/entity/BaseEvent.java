package com.fenlario.common.entity;

/**
 * 基础事件
 */
public class BaseEvent {	
}
