/*
 * Pairs a subscribed service id with the largest content id kept for it; both fields start as
 * empty strings.
 */
package com.lx.qm.bean;

import java.io.Serializable;

//store 表服务订阅和最大内容ID的联系
public class ServiceOrderRelationBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public String serviceId;//开通服务ID

    public String maxContentId;//最大的内容ID

    public ServiceOrderRelationBean() {
        this.serviceId = "";//开通服务ID

        this.maxContentId = "";//最大的内容ID
    }

}
