package com.ixdetec.sop.exception;

/**
 * An API call that failed before it got a usable answer.
 */
public class PlatformException extends Exception {

    public PlatformException(String message) {
        super(message);
    }
}
