/*
 * Plain holder for one server answer, filled through its setters or a constructor. The two
 * three-argument constructors differ only in whether the payload goes to data or to dataList; the
 * other one stays null.
 */
package com.ixdetec.sop.api.models;

import java.util.List;

/**
 * One server answer: error_code, message, and the parsed "data" (getData) or "data_list" (getDataList).
 */
public class ApiResponseObject<T> {

    /**
     * Boxed, so it can be null; ApiClient compares it with the ErrorCode constants to choose
     * between retry, success and error.
     */
    private Integer errorCode;
    private String message;
    private T data;
    private List<T> dataList;

    public ApiResponseObject() {
    }

    public ApiResponseObject(Integer errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public ApiResponseObject(Integer errorCode, String message, T data) {
        this(errorCode, message);
        this.data = data;
    }

    /**
     * Uses the two-argument constructor first, so errorCode and message are set the same way in
     * every overload.
     */
    public ApiResponseObject(Integer errorCode, String message, List<T> dataList) {
        this(errorCode, message);
        this.dataList = dataList;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }
}
