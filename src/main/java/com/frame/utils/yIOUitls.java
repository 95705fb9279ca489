/*
 * Small static file and stream helpers. saveStrToSD logs and swallows IOExceptions, while
 * saveBytes and readAll pass them to the caller. Both writers create the target directory first.
 */
package com.frame.utils;

import android.os.Environment;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写
 */
public class yIOUitls {
	private static final String T = "yIOUitls";

	/**
	 * null 返回 ""
	 */
	public static String getEmptyString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 把文本写入 dir 目录下的 fileName，目录不存在时创建；isAppend 为 true 时追加到文件末尾
	 */
	public static void saveStrToSD(String dir, String fileName, boolean isAppend, String content) {
		Writer writer = null;
		try {
			// The result of mkdirs is ignored; if the directory cannot be made, opening the stream
			// fails and is only logged.
			new File(dir).mkdirs();
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), isAppend), "UTF-8");
			writer.write(getEmptyString(content));
		} catch (IOException e) {
			yLog.e(T, "saveStrToSD " + dir + fileName + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					yLog.e(T, "saveStrToSD close: " + e);
				}
			}
		}
	}

	/**
	 * 把数据写入 fullPath(完整路径)，dir 为其所在目录，不存在时创建
	 */
	public static void saveBytes(byte[] data, String dir, String fullPath) throws IOException {
		new File(dir).mkdirs();
		// Overwrites any existing file at fullPath; dir is used only for mkdirs, so it has to be
		// the parent of fullPath for that step to help.
		FileOutputStream out = new FileOutputStream(fullPath);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * 读完输入流的全部数据，读完后关闭
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4096-byte chunks until read returns -1, holding the whole content in
			// memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream even when reading throws, so callers do not close it themselves.
			in.close();
		}
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void deleteAllFile(String dirPath) {
		// listFiles returns null for a missing path or a non-directory, which ends the call
		// without doing anything.
		File[] files = new File(dirPath).listFiles();
		if (files == null) return;
		for (File file : files) {
			// Subdirectories are emptied first because File.delete only removes empty directories;
			// delete results are not checked.
			if (file.isDirectory()) deleteAllFile(file.getPath());
			file.delete();
		}
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean isExitSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
