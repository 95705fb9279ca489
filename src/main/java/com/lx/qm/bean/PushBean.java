/*
 * Push response holding an etag, a push list, one push item and a startup image; only etag starts
 * non-null.
 */
package com.lx.qm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PushBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public String etag;

    public ArrayList<PushItemBean> pushList;

    public PushItemBean pushItemBean;

    public StartUpImageItemBean startUpImageItemBean;

    public PushBean() {
        this.etag = "";
    }

}
