// Stands in for Getui's push tag: a name.
package com.igexin.sdk.aidl;

public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
