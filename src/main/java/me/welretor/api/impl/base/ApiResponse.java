/*
 * Envelope that Gson fills from each reply: a success flag, the server's message used on failure,
 * and the typed payload.
 */
package me.welretor.api.impl.base;

public class ApiResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
