// Stand-in for MobTech SecVerify's VerifyCallback (com.mob.secverify), which no registry serves
// here. Written from its caller (LoginActivity).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;

public interface VerifyCallback {

    void onComplete(VerifyResult data);

    void onFailure(VerifyException e);

    void onUserCanceled();

    void onOtherLogin();
}
