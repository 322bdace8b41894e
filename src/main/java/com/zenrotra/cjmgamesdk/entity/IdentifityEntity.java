/*
 * Holds five integer switches for real-name verification and anti-addiction handling, nested in
 * ActivateEntity and serialized with it. The no-argument constructor keeps the field defaults:
 * name control on, upload and anti-addiction off, duration 60, not verified. The full constructor
 * replaces all five. Neither the constructors nor the setters check values, so any int is stored
 * as given.
 */
package com.zenrotra.cjmgamesdk.entity;

import java.io.Serializable;

public class IdentifityEntity implements Serializable {
    private int nameState = 1;//实名控制 1开关开启，0为开关关闭
    private int nameUpState = 0;//实名上传 1开关开启，0为开关关闭默认
    private int fcmState = 0;//防沉迷认证 1开关开启，0为开关关闭默认
    private int fcmTime = 60;//防沉迷时长 &&防沉迷状态
    private int myState = 0;//是否已认证 1认证，2认证中，0未认证

    /**
     * Unset switches keep their declared defaults when fields are filled in later through setters.
     */
    public IdentifityEntity() {
    }

    public IdentifityEntity(int nameState, int nameUpState, int fcmState, int fcmTime, int myState) {
        this.nameState = nameState;
        this.nameUpState = nameUpState;
        this.fcmState = fcmState;
        this.fcmTime = fcmTime;
        this.myState = myState;
    }

    public int getFcmState() {
        return fcmState;
    }

    public int getFcmTime() {
        return fcmTime;
    }

    public int getMyState() {
        return myState;
    }

    public int getNameState() {
        return nameState;
    }

    public int getNameUpState() {
        return nameUpState;
    }

    public void setFcmState(int fcmState) {
        this.fcmState = fcmState;
    }

    public void setFcmTime(int fcmTime) {
        this.fcmTime = fcmTime;
    }

    public void setMyState(int myState) {
        this.myState = myState;
    }

    public void setNameState(int nameState) {
        this.nameState = nameState;
    }

    public void setNameUpState(int nameUpState) {
        this.nameUpState = nameUpState;
    }

    @Override
    public String toString() {
        return "IdentifityEntity{" +
                "nameState=" + nameState +
                ", nameUpState=" + nameUpState +
                ", fcmState=" + fcmState +
                ", fcmTime=" + fcmTime +
                ", myState=" + myState +
                '}';
    }
}
