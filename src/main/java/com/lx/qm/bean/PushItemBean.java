package com.lx.qm.bean;

import java.io.Serializable;

/**
 * One push message.
 */
public class PushItemBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public String push_id;//  ID
    public String push_title;//  标题
    public String push_content;// 内容
    /**
     * Codes are text, so compare with "8", not 8. The listed codes skip 2.
     */
    public String push_target_type;// 跳转类型 0母页面 1 专区页面 3 内容页 4 活动页 5 交互页 6 调查页面 7 服务页面 8 h5页面
    public String push_target_id;// 跳转目标id
    // （跳转类型为0时，目标id可空；跳转类型为8时，h5的url；跳转类型为3时，内容id；跳转类型为4时，活动id；跳转类型为6时，调查id）
    public String invalid_time;// 失效时间


    public PushItemBean() {
        this.push_id = "";//  ID
        this.push_title = "";//  标题
        this.push_content = "";// 内容
        this.push_target_type = "";// 跳转类型 0母页面 1 专区页面  3 内容页 4 活动页 5 交互页 6 调查页面 7 服务页面 8 h5页面
        this.push_target_id = "";// 跳转目标id
        // （跳转类型为0时，目标id可空；跳转类型为8时，h5的url；跳转类型为3时，内容id；跳转类型为4时，活动id；跳转类型为6时，调查id）
        this.invalid_time = "";// 失效时间
    }

}
