// Stand-in for MobTech SecVerify's VerifyException (com.mob.secverify.common.exception), which
// no registry serves here. Written from its caller (LoginActivity logs it).
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {

    public VerifyException(String message) {
        super(message);
    }
}
