/*
 * Serializable page of AttitudeNewListBean entries with string paging metadata; attitudeNewList
 * stays null until assigned, unlike the empty-string fields.
 */
package com.lx.qm.bean.nw;

import java.io.Serializable;
import java.util.ArrayList;

public class AttitudeNewBean implements Serializable{

    private static final long serialVersionUID = 1L;

    public String etag = "";
    public String status = "";
    public String pic_server = "";
    public String count = "";
    public String total_page = "";
    public ArrayList<AttitudeNewListBean> attitudeNewList;

}
