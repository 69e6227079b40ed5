/*
 * Immutable: the type is fixed at construction, and there is no setter.
 */
package com.dortemex.android.business.base.eventmodel;

/**
 * An EventBus message that carries only a type code.
 */
public class MessageEventData {

    private final int type;

    public MessageEventData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
