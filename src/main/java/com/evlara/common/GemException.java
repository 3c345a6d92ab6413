package com.evlara.common;

/**
 * Gem exception to indicate some error in Gem SDK
 */
public class GemException extends RuntimeException {

    /**
     * Unchecked, so callers of send, bindService and unregister need not declare or catch it.
     */
    public GemException() {
        super();
    }

    public GemException(String message) {
        super(message);
    }

    public GemException(String message, Throwable cause) {
        super(message, cause);
    }

    public GemException(Throwable cause) {
        super(cause);
    }

}
