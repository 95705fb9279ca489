/*
 * Lays out text into lines that fit a width when InitText runs, then DrawText paints those lines
 * from a top-left point; InitText can be called again to replace the text and style.
 */
package com.lx.qm.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 在画布上按宽度自动换行绘制文字
 */
public class TextUtil {

	private int mX, mY, mWidth;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList<String> mLines = new ArrayList<String>();
	private int mLineHeight;

	/**
	 * @param x 左边距 @param y 顶部位置 @param width 一行的最大宽度 @param red/green/blue 文字颜色 @param textSize 字号
	 */
	public TextUtil(String text, int x, int y, int width, int red, int green, int blue, int textSize) {
		InitText(text, x, y, width, red, green, blue, textSize);
	}

	public void InitText(String text, int x, int y, int width, int red, int green, int blue, int textSize) {
		mX = x;
		mY = y;
		mWidth = width;
		mPaint.setColor(Color.rgb(red, green, blue));
		mPaint.setTextSize(textSize);
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		// ascent is negative, so e.g. ascent -28 and descent 7 give 35 px per line.
		mLineHeight = fm.descent - fm.ascent;
		mLines.clear();
		// Each paragraph runs the loop at least once, so an empty paragraph still adds an empty
		// line and keeps its height.
		for (String para : (text == null ? "" : text).split("\n")) {
			int start = 0;
			do {
				int count = mPaint.breakText(para, start, para.length(), true, mWidth, null);
				// A character wider than the width still takes a line of its own, so start always
				// advances and the loop ends.
				if (count <= 0) {
					count = 1;
				}
				int end = Math.min(para.length(), start + count);
				mLines.add(para.substring(start, end));
				start = end;
			} while (start < para.length());
		}
	}

	/**
	 * 文字排版后的总高度
	 */
	public int GetTextIfon() {
		return mLines.size() * mLineHeight;
	}

	public void DrawText(Canvas canvas) {
		// Turns the top y into the first baseline: y 100 with ascent -28 draws at 128.
		int baseline = mY - mPaint.getFontMetricsInt().ascent;
		for (String line : mLines) {
			canvas.drawText(line, mX, baseline, mPaint);
			baseline += mLineHeight;
		}
	}
}
