/*
 * Handles uncaught exceptions for the whole process. The throwable's stack trace becomes a
 * timestamped string and global app data is cleared. The text is then saved to a log file chosen
 * by thread id and reported with the stored school id, user id and network name. The process is
 * killed last, so every step must finish before that call.
 */
package com.lx.qm.exception;

import com.frame.info.yAppConfig;
import com.frame.utils.yIOUitls;
import com.frame.utils.yShareFileUtils;
import com.frame.utils.ySysInfoUtils;
import com.lx.qm.base.QmApplication;
import com.lx.qm.info.Constant;
import com.lx.qm.utils.BussinessUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * @name 全局异常捕获收集类
 * @description 当app进程发生未被catch的异常时记录日志并关闭进程
 */
public class UEHandler implements Thread.UncaughtExceptionHandler
{
	private yShareFileUtils mShareFileUtils;
	@Override
	public void uncaughtException(Thread thread , Throwable ex)
	{
		String strInfo = null;
		ByteArrayOutputStream baos = null;
		PrintStream printStream = null;
		try
		{
			// Captures the trace in memory so the same text can be both saved to file and
			// reported; strInfo stays null if this block throws.
			baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			ex.printStackTrace(printStream);
			byte[] data = baos.toByteArray(); // 将获取的错误信息转换成字符数组
			String sysTime = BussinessUtils.getSysTime();
			strInfo = "时间：" + sysTime + "\n" + new String(data);
		}
		catch (Exception ec)
		{
			ec.printStackTrace();
		}
		finally
		{
			try
			{
				if (printStream != null)
				{
					printStream.close();
				}
				if (baos != null)
				{
					baos.close();
				}
			}
			catch (Exception eb)
			{
				eb.printStackTrace();
			}
		}
		// 清理当前实例中的application内的全局变量
		ClearApp();
		ex.printStackTrace();
		// Thread id 1 goes to MainThreadError.log and any other id goes to UnMainThreadError.log,
		// with the same directory, flag and text.
		if (thread.getId() != 1)
		{
			yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH ,
					"UnMainThreadError.log" , true , strInfo);
		}
		else
		{
			yIOUitls.saveStrToSD(ySysInfoUtils.getSDPath() + Constant.C_FILE_CACHE_PATH ,
					"MainThreadError.log" , true , strInfo);
		}
		mShareFileUtils = new yShareFileUtils();
		// A new store object is built on every crash and opened with the name "qm3.0" before the
		// school id and "u_user_id_3" keys are read from it, each defaulting to "".
		mShareFileUtils.initSharePre(QmApplication.mGloabalContext , "qm3.0" , 0);
		BussinessUtils.addExceptionLog(mShareFileUtils.getString(
				Constant.SCHOOLID_VALUE_KEY , "") ,
				mShareFileUtils.getString("u_user_id_3" , "") ,
				BussinessUtils.getNetWorkName(QmApplication.mGloabalContext) ,
				strInfo , "" , "闪退异常" , "1");
		// 结束进程退出应用程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	public void ClearApp()
	{
		yAppConfig.clearGlobalData();
	}
}
