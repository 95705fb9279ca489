package com.lx.qm.bean;

import java.io.Serializable;

//封装了上传任务需要的所有UI界面控件数据
public class UpLoadBean   implements Serializable{
    private static final long serialVersionUID = 1L;

    public String broadCastPage;//广播的唯一标识，iadate广播和问答报道评论广播所用的唯一标识

    public int upLoadType;//上传类型

    public boolean platformSina;//新浪微博 广播分享标记

    public boolean platformQQ;//QQ微博 广播分享标记

    public boolean platformRenRen;//人人网 广播分享标记

    /**
     * Starts at 1, so sharing is on by default while every platform flag starts false.
     */
    public int shareFlag;//分享标志，1代表分享

    public String sharePicUrl;// 图片路径

    public String shareContent;// 广播分享的内容

    public String callBackContent;//返回成功显示的内容,以及iadate上传任务id,问答报道上传任务id

    public String newsId;// 问答报道上传任务id

    public String shareType;//iadate服务，默认值是1

    public String topicid;//iadate服务

    public String content;//iadate服务，  主要是文字的详情，记录一些文字

    public String channelid;//iadate服务

    public String sendServerFilePath;//iadate服务  ,上传服务器的文件路径,只能是图片路径

    public String userId;

    public String userName;

    public UpLoadBean() {
        this.broadCastPage="";//广播的唯一标识，iadate广播和问答报道评论广播所用的唯一标识

        this.upLoadType=1;//上传类型

        this.platformSina=false;// 广播分享标记

        this.platformQQ=false;// 广播分享标记

        this.platformRenRen=false;// 广播分享标记

        this.shareFlag=1;// 分享标志，1代表分享

        this.sharePicUrl= "";// 图片路径

        this.shareContent= "";// 广播分享的内容

        this.callBackContent= "";//返回成功显示的内容,以及iadate上传任务id,问答报道上传任务id

        this.newsId= "";// 问答报道上传任务id

        // Starts as "1"; the fields after it start null rather than empty, so check them for null
        // before use.
        this.shareType= "1";//iadate服务，默认值是1

        this.topicid= null;//iadate服务

        this.content= null;//iadate服务

        this.channelid= null;//iadate服务

        this.sendServerFilePath= null;//iadate服务  ,上传服务器的文件路径,只能是图片路径

        userId = null;

        userName = null;
    }
}
