package com.dranenex.barcode.generation.entity.event;

/**
 * An EventBus message told apart by its tag, e.g. 10002/10003 from the history pages and 99997
 * (payment succeeded) or 99998 (refresh VIP result).
 */
public class EventBusBean {

    private final int tag;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
