package com.belvabex.sign_in.event;

/**
 * Kinds of EventAction posted through EventBus when a sign-in changes.
 */
public enum EventType {
    /** Signed in or cancelled: data1 time, data2 state, data5 sign-in id, data6 person. */
    SIGN_STATUS,
    /** A signed-in person was cancelled: data3 person. */
    SIGN_LIST,
    /** A not-signed person was signed in: data4 person. */
    NO_SIGN_LIST,
    /** A sign-in was cancelled from the signed list: data7 person. */
    DELETE_SIGN_LIST
}
