package com.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 共享文件
 *
 */
public class yShareFileUtils {
	/**
	 * Stays null until initSharePre runs; every getter and setter uses it without a null check.
	 */
	public SharedPreferences mPreference = null;
	public void initSharePre(Context context,String sharePreName,int sharePreMode){
        mPreference = context.getSharedPreferences(sharePreName, sharePreMode);
    }
	/**
	 * 获得一个保存整型数据的值
	 *@param sharePreName 待取值的参数名
	 *@param dftValue     缺省值
	 *@return 返回参数的值
	 */
	public int getInt(String sharePreName,int dftValue){
		// Returns dftValue only when the key is absent.
		return (mPreference.getInt(sharePreName, dftValue));
	}
	/**
	 * 保存一个整型数据
	 * @param sSharePreName 参数名
	 * @param sValue  待保存的整型数据
	 */
	public void setInt(String sSharePreName,int sValue){
		// commit() writes synchronously on the calling thread and its success result is dropped;
		// the other setters do the same.
		mPreference.edit().putInt(sSharePreName,sValue).commit();
	}
	/**
	 * 获得一个保存字符串数据的值
	 * @param sKey 待取值的参数名
	 * @param sValue  缺省值
	 * @return    返回参数的值
	 */
	public String getString(String sKey,String sValue){
		return mPreference.getString(sKey, sValue);
	}
	
	/**
	 * 保存一个字符串数据
	 * @param sKey 参数名
	 * @param sValue  待保存的字符串数据
	 */
	public void setString(String sKey,String sValue){
		mPreference.edit().putString(sKey, sValue).commit();
	}
	
	public boolean getBoolean(String sKey,boolean bValue){
		return mPreference.getBoolean(sKey, bValue);
	}
	public void setBoolean(String sKey,boolean bValue){
		mPreference.edit().putBoolean(sKey, bValue).commit();
	}
	
	/**
	 * 保存一个浮点型数据
	 * @param sSharePreName 参数名
	 * @param sValue  待保存的浮点型数据
	 */
	public void setFloat(String sSharePreName,float sValue){
		mPreference.edit().putFloat(sSharePreName,sValue).commit();
	}
}
