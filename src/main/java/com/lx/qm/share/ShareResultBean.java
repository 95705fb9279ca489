/*
 * Holds the outcome of one share attempt across Sina, Renren, Tencent Weibo and QQ Zone, with a
 * status code and an error message for each. Each status starts at -1 (not shared), 1 means
 * success and 0 means failure. The bean is Serializable so it can travel in a broadcast Bundle.
 */
package com.lx.qm.share;

import java.io.Serializable;

/**
 * 分享结果的BEAN
 *
 */
public class ShareResultBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * All four status fields use the same codes: -1 not shared, 1 success, 0 failure.
	 */
	public int sina_share=-1;//新浪微博是否分享
	
	public int renren_share=-1;//人人网是否分享
	
	public int qq_share=-1;//腾讯微博是否分享,正确是1，错误是0，-1表示未分享
	
	public int qzone_share=-1;//qq空间是否分享
	
	public String sinaErrorMSg="";
	
	public String renrenErrorMsg="";
	
	public String qqErrorMsg="";
	
	public String qZoneErrorMsg="";
	
	public int getSina_share() {
		return sina_share;
	}

	/**
	 * A null message is stored as "", so toString and receivers never see null here.
	 */
	public void setSina_share(int sina_share,String errorMsg) {
		this.sina_share = sina_share;
		this.sinaErrorMSg=errorMsg==null?"":errorMsg;
	}

	public int getRenren_share() {
		return renren_share;
	}

	public void setRenren_share(int renren_share, String renrenErrorMsg) {
		this.renren_share = renren_share;
		this.renrenErrorMsg=renrenErrorMsg==null?"":renrenErrorMsg;
	}

	public int getQq_share() {
		return qq_share;
	}

	public void setQq_share(int qq_share, String qqErrorMsg) {
		this.qq_share = qq_share;

		this.qqErrorMsg=qqErrorMsg==null?"":qqErrorMsg;
	}
	
	/**
	 * Only the Sina, Renren and Tencent statuses become 0. qzone_share and all error messages keep
	 * their values.
	 */
	public void setAllFail(){
		qq_share=0;	
		sina_share=0;	
		renren_share=0;
	}

	@Override
	public String toString() {
		return "ShareResultBean [sina_share=" + sina_share + ", renren_share="
				+ renren_share + ", qzone_share=" + qzone_share
				+ ", qq_share=" + qq_share+
				"]["+"sinaErrorMSg=" + sinaErrorMSg + ", renrenErrorMsg="
				+ renrenErrorMsg + ", qZoneErrorMsg=" + qZoneErrorMsg
				+ ", qqErrorMsg=" + qqErrorMsg + "]";
	}

	public int getQzone_share() {
		return qzone_share;
	}

	public void setQzone_share(int qzone_share) {
		this.qzone_share = qzone_share;
	}

	public String getqZoneErrorMsg() {
		return qZoneErrorMsg;
	}

	/**
	 * Unlike the other message setters, this one stores the value as given, including null.
	 */
	public void setqZoneErrorMsg(String qZoneErrorMsg) {
		this.qZoneErrorMsg = qZoneErrorMsg;
	}


}
