/*
 * The outcome of a display: success with no message, or failure with a message; SUCCESS and
 * NOT_READY are shared instances.
 */
package com.fyber.fairbid.common.lifecycle;

public final class DisplayResult {
    public static final DisplayResult SUCCESS = new DisplayResult(true, null);
    public static final DisplayResult NOT_READY = new DisplayResult(false, "Ad is not ready");

    public final boolean success;
    public final String errorMessage;

    /**
     * A failed display, with what went wrong.
     */
    public DisplayResult(String errorMessage) {
        this(false, errorMessage);
    }

    /**
     * Private, so a success can only be SUCCESS; every public construction is a failure.
     */
    private DisplayResult(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }
}
