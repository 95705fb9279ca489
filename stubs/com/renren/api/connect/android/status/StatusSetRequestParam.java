// Stands in for Renren connect's status update request: the status text.
package com.renren.api.connect.android.status;

public class StatusSetRequestParam {
	private final String status;

	public StatusSetRequestParam(String status) {
		this.status = status;
	}
}
