// Stands in for Renren connect's status update reply (the app reads nothing from it).
package com.renren.api.connect.android.status;

public class StatusSetResponseBean {
}
