/*
 * Turns emoticon codes in text, matched by a regex the caller supplies, into images for display or
 * into a placeholder for plain-text sharing. Both paths use reflection to look up a drawable whose
 * resource field name equals the matched code, and they leave codes without such a drawable
 * unchanged.
 */
package com.lx.qm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.lx.qm.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具：文字中的表情编码(如 f001)与 R.drawable 中同名图片互换
 */
public class ExpressionUtil {

	/**
	 * 把文字中匹配 regex 的表情编码换成同名图片，没有对应图片的编码保持原文
	 */
	public static SpannableString getExpressionString(Context context, String str, String regex) {
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = Pattern.compile(regex).matcher(str);
		while (matcher.find()) {
			int resId = getResId(matcher.group());
			// Only whole matches that name a drawable field exactly are replaced.
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap != null) {
				spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/**
	 * 分享用的纯文本：有图片的表情编码换成 [表情]
	 */
	public static String getString(Context context, String str, String regex) {
		StringBuffer sb = new StringBuffer();
		Matcher matcher = Pattern.compile(regex).matcher(str);
		while (matcher.find()) {
			String code = matcher.group();
			// quoteReplacement keeps any $ or \ in the text literal; e.g. "hi f001" becomes "hi
			// [表情]" when a drawable f001 exists.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(getResId(code) == 0 ? code : "[表情]"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 表情编码对应的 R.drawable 资源ID，没有时返回 0
	 */
	private static int getResId(String code) {
		try {
			// Reads a static field by name, so the code must match a drawable name exactly; any
			// other code counts as having no image.
			return R.drawable.class.getField(code).getInt(null);
		} catch (NoSuchFieldException e) {
			return 0;
		} catch (IllegalAccessException e) {
			return 0;
		}
	}
}
