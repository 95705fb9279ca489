/*
 * Serializable list entry that pairs a count string with a content bean and a school bean, both
 * created eagerly so a new instance holds no nulls.
 */
package com.lx.qm.bean.nw;

import com.lx.qm.bean.ContentBean;
import com.lx.qm.bean.SchoolBean;

import java.io.Serializable;

public class AttitudeNewListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String attitude_count = "";
    public ContentBean contentBean = new ContentBean();
    public SchoolBean schoolBean = new SchoolBean();

}
