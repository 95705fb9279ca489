package com.lx.qm.bean.nw;

import java.io.Serializable;

public class HomeNewsBean implements Serializable {
    public String news_title = "";//新闻(通知)标题
    public String s_content_id = "";    //	新闻(通知)编号
    public String content_type = "";//新闻(通知)类型 htmltext图文 原内容就是图文
    public String comment_permiss = "";//是否允许评论 1允许 2不允许评论
    public String page_view = "";   //查看次数
    public String news_content = "";    //	新闻(通知)内容
    public String show_date = "";   //	显示时间
    public String publish_time = "";    //	发布时间
    public String publish_time_text = "";   //友好时间
    public String view_count = "";  //	浏览量
    public String attitude_count = "";  //	点赞量
    public String comments_count = "";  //	评论量
}
