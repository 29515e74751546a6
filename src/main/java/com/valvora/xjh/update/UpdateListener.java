package com.valvora.xjh.update;

/**
 * status: 0 a newer version is available, 1 no newer version, 2 the check failed, 4 the reply
 * carried no version.
 */
public interface UpdateListener {
    void onUpdateResult(int status);
}
