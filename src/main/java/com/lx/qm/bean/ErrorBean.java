/*
 * Serializable error result pairing a code and a message, both empty strings after construction.
 */
package com.lx.qm.bean;

import java.io.Serializable;

public class ErrorBean  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String code;

    public String msg;

    public ErrorBean() {
        this.code = "";

        this.msg = "";
    }
}
