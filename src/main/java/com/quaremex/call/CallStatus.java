package com.quaremex.call;

/** State of a call as one party sees it, sent to the client in CallStatePacket. */
public enum CallStatus {
    IDLE,
    OUTGOING,
    INCOMING,
    ACTIVE,
    ENDED,
    ERROR
}
