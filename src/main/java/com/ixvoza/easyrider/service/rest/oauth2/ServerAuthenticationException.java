/*
 * Checked exception holding only a message, with no response attached.
 */
package com.ixvoza.easyrider.service.rest.oauth2;

public class ServerAuthenticationException extends Exception {
    public ServerAuthenticationException(String message) {
        super(message);
    }
}
