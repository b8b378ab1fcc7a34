package com.fenlario.common.entity;

/**
 * 点滴广场实体类的标记接口。
 */
@SuppressWarnings("all")
public interface SnsType {
}
