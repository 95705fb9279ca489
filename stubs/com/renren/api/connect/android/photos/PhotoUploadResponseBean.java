// Stands in for Renren connect's photo upload reply (the app reads nothing from it).
package com.renren.api.connect.android.photos;

public class PhotoUploadResponseBean {
}
