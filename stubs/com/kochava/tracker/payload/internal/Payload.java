// Stand-in for the attribution tracker's Payload (com.kochava.tracker.payload.internal.Payload),
// named only by ValueHelpers.appendPayload (no callers).
package com.kochava.tracker.payload.internal;

import java.nio.charset.StandardCharsets;

/** Turns payload bytes into text and appends encoded values. */
public final class Payload {
    public Object h(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public void i(StringBuilder target, Object value) {
        target.append(value);
    }
}
