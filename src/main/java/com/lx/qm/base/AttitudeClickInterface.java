/*
 * Single-method callback that receives a topic id and an action string.
 */
package com.lx.qm.base;

public interface AttitudeClickInterface {
    public void onClickAttitudeUser(String topicId, String action);
}
