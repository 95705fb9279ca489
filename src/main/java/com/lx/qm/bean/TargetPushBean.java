/*
 * Serializable push jump target holding a target id and a second string field c, both empty after
 * construction.
 */
package com.lx.qm.bean;

import java.io.Serializable;

public class TargetPushBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String id;// "" 跳转目标id

    public String c;// 附加页面同target_push_type的值，可空

    public TargetPushBean() {
        this.id = "";// "" 跳转目标id

        this.c = "";// 附加页面同target_push_type的值，可空
    }

}
