package com.ixdetec.sop.api.models;

/**
 * Values of a server answer's error_code.
 */
public class ErrorCode {

    public static final Integer SUCCESS = 0;

    public static final Integer INVALID_ACCESS_TOKEN = 40001;

    public static final Integer SERVER_ERROR = 50000;
}
