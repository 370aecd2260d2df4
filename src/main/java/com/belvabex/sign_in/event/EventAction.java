/*
 * Carries one EventBus message: a fixed EventType plus seven untyped slots. Senders fill the slots
 * directly through the public fields and receivers read them through the getters; EventType's
 * comments say which slots each type uses.
 */
package com.belvabex.sign_in.event;

/**
 * Message posted through EventBus. The meaning of each data slot depends on the type.
 */
public class EventAction {

    private EventType mType;

    /**
     * Each slot is an Object, so receivers must cast to whatever the sender stored; slots the
     * sender leaves unset stay null.
     */
    public Object data1;
    public Object data2;
    public Object data3;
    public Object data4;
    public Object data5;
    public Object data6;
    public Object data7;

    public EventAction(EventType type) {
        mType = type;
    }

    public EventType getType() {
        return mType;
    }

    public Object getData1() {
        return data1;
    }

    public Object getData2() {
        return data2;
    }

    public Object getData3() {
        return data3;
    }

    public Object getData4() {
        return data4;
    }

    public Object getData5() {
        return data5;
    }

    public Object getData6() {
        return data6;
    }

    public Object getData7() {
        return data7;
    }
}
