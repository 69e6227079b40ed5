package com.talvivia.eventbus;

/**
 * 权限获取事件
 */
public class PermissionEvent {
}
