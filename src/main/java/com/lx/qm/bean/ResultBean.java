/*
 * Serializable code-and-message result; both start as empty strings, and the explicit
 * serialVersionUID fixes the serialized class identity.
 */
package com.lx.qm.bean;

import java.io.Serializable;

public class ResultBean implements Serializable {
    private static final long serialVersionUID = -402344459470733445L;
    // varchar(max) 用户是否存在标志 1 存在 2 不存在
    public String code;

    public String message;

    public ResultBean() {
        this.code = "";
        this.message = "";
    }
}
