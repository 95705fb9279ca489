package com.lx.qm.bean;

import java.io.Serializable;

/**
 * Reply from the SMS code request and check.
 */
public class SmsResultBean   implements Serializable{
    private static final long serialVersionUID = -402344459470733445L;

    //  状态  1 第一次注册  0 时间间隔 < 一分钟  -1 校验失败 -2 时间间隔 > 一分钟 2 校验成功  3 重新申请，验证码成功
    public String status;

    public String user_phone;//varchar(100)  用户手机

    public String message;//varchar(max)  提示语 {status:“1”,message: “时间间隔<1分钟”,checknum:null} {status:“-2”,message: “时间间隔>1分钟”,checknum:null} {status:“-2”,message: “超过50次失败”,checknum:null} 客户端提示语 距离重新获取验证码时间:1分钟倒数计时（XX秒后重新获取）或(重新获取） message 不为“1”或“-1”，客户端提示语为message
    // status=“-1” 客户端提示语“输入的验证码有误”，限制输入次数 message=“超过50次失败”
    // status=“2”  客户端提示语“验证成功”并执行登陆
    // status=“3” 客户端提示语“验证码已发送”以及“重新发送时间:1分钟”倒数计时
    // status=“1” 客户端提示语“验证码已发送”

    public String checksum;//varchar(max)  验证码  登陆的时候在header里面checksum传

    /**
     * Not set by the constructor, so it starts null.
     */
    public UserInfoBean userInfoBean;

    public SmsResultBean() {
        this.status = "";//  状态  1 第一次注册  0 时间间隔 < 一分钟  -1 校验失败 -2 时间间隔 > 一分钟


        this.user_phone = "";//varchar(100)  用户手机

        this.message = "";//varchar(max)  提示语 {status:“1”,message: “时间间隔<1分钟”,checknum:null} {status:“-2”,message: “时间间隔>1分钟”,checknum:null} {status:“-2”,message: “超过50次失败”,checknum:null}

        this.checksum = "";//varchar(max)  验证码  登陆的时候在header里面checksum传
    }
}
