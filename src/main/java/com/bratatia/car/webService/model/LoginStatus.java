/*
 * An immutable holder of one flag telling whether a login succeeded.
 */
package com.bratatia.car.webService.model;

public class LoginStatus {
    private boolean loginSuccess;

    public LoginStatus(boolean loginSuccess) { this.loginSuccess = loginSuccess; }
    public boolean isLoginSuccess() { return loginSuccess; }
}
