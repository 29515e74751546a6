// Stand-in for MobTech SecVerify's PreVerifyCallback (com.mob.secverify), which no registry
// serves here. Written from its caller (LoginActivity).
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public interface PreVerifyCallback {

    void onComplete(Void data);

    void onFailure(VerifyException e);
}
