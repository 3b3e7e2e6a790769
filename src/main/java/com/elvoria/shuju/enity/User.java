package com.elvoria.shuju.enity;

import java.io.Serializable;

/**
 * The logged-in user as the server's login answer gives it; port and passwd stay AES-encrypted.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    private String email;
    private String port;
    private String passwd;

    public String getEmail() {
        return email;
    }

    public String getPort() {
        return port;
    }

    public String getPasswd() {
        return passwd;
    }
}
