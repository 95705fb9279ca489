package com.lx.qm.utils;

import android.app.Activity;

import com.lx.qm.R;

import java.lang.reflect.Field;

/**
 * 按字段名绑定控件：holder 的每个 public 字段取 R.id 中同名的控件
 */
public class zViewBox {

	public static void viewBox(Activity activity, Object holder) {
		for (Field field : holder.getClass().getFields()) {
			try {
				int id = R.id.class.getField(field.getName()).getInt(null);
				// holder 是包内可见的内部类，需要 setAccessible 才能赋值
				field.setAccessible(true);
				field.set(holder, activity.findViewById(id));
			} catch (NoSuchFieldException e) {
				// R.id 中没有同名控件，跳过
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
