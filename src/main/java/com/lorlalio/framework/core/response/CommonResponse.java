package com.lorlalio.framework.core.response;

import lombok.Data;

/**
 * Common reply of the services: a success flag, a message and the data.
 */
@Data
public class CommonResponse<T> {

    private boolean success;

    private String message;

    private T data;

    public static <T> CommonResponse<T> success(T data) {
        CommonResponse<T> response = new CommonResponse<>();
        response.setSuccess(true);
        response.setData(data);
        return response;
    }

    /**
     * Success keeps its default false and data stays null; callers test isSuccess rather than
     * catch.
     */
    public static <T> CommonResponse<T> error(String message) {
        CommonResponse<T> response = new CommonResponse<>();
        response.setMessage(message);
        return response;
    }
}
