/*
 * Checked exception that carries the server's message from an unsuccessful ApiResponse.
 */
package me.welretor.api.services;

public class ResponseException extends Exception {
    public ResponseException(String message) {
        super(message);
    }
}
