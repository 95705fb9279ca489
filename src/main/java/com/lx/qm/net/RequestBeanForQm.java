/*
 * Per-request state passed through RequestDataMoreFromQm: callBackForPage sets returnObj to the
 * parsed result or an ErrorBean and sets isFromCache when the stored .data file was used, while
 * cacheName selects which cache files are read and written, and an empty cacheName turns caching
 * off.
 */
package com.lx.qm.net;

import com.frame.bean.yRequestBean;
import com.lx.qm.bean.ExceptionLogBean;

import java.io.Serializable;

public class RequestBeanForQm extends yRequestBean implements Serializable {
    /**
     * Kept fixed so that field changes alone do not alter the serialized class identity.
     */
    private static final long serialVersionUID = 1L;
    /*
     * 0-无对话框 1-网络请求圆圈 2-进度框 3-dialog 4-toast
     */
    public int dialogType = 0;

    /**
     * 是否来自缓存
     */
    public boolean isFromCache = false;
    /**
     * 对话框中的显示内容
     */
    public String dialogContent = "";

    /**
     * 缓存文件名
     */
    public String cacheName = "";

    /**
     * 返回的数据对象
     */
    public Object returnObj;

    /**
     * 提交的数据类、String、byte[]
     */
    public Object sendObj;

    public Object objbak1;

    public Object objbak2;

    public ExceptionLogBean exceptionLogBean;

    /**
     * 报异常时，是否显示弹窗。默认全显示
     */
    public boolean isShowExcepDialog = true;

    public boolean isPageProcessNoNet = false;

    public boolean isPageProcessTimeOut = false;

    public boolean isPageProcessOtherError = false;

    public boolean isPageProcessBuessizeExcp = false;

    public boolean isRequestByMore = false;
    // 0 不做处理 1:发现 2：丢失 3：交友
    public int dataType = 0;

}
