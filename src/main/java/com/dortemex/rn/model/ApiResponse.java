/*
 * Holds the code, message and typed payload of one answer. Callers test isRequestSuccess before
 * using getData, and read getErrorMessage otherwise.
 */
package com.dortemex.rn.model;

/**
 * Envelope of the Otter API answers: {"code", "message", "data"}; code 10000 is success, as for the
 * platform's other gateway answers.
 */
public class ApiResponse<T> {
    public static final int SUCCESS_CODE = 10000;

    private int code;
    private String message;
    private T data;

    public boolean isRequestSuccess() {
        return code == SUCCESS_CODE;
    }

    public T getData() {
        return data;
    }

    public String getErrorMessage() {
        return message;
    }
}
