/*
 * Converts LoginInfo objects to ContentValues and back, and sends every call through a
 * ContentResolver to ITEM_URI so LoginInfoProvider does the work. getInstance returns one shared
 * object that keeps the resolver from the first Context it is given. insert hands back the new
 * row's id taken from the returned URI, queryAll reads all rows in _id order into a list, update
 * rewrites a row by its id, and deleteAll clears the table.
 */
package com.fenlario.contentprovider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedList;

public class LoginInfoProviderUtil {
	private ContentResolver contentResolver = null;
	/**
	 * Created on the first getInstance call; later calls return it unchanged, ignoring the Context
	 * they pass.
	 */
	private static LoginInfoProviderUtil instance;
	
	private LoginInfoProviderUtil(Context context){
		synchronized (this) {
			contentResolver = context.getContentResolver();
		}
	}
	
	/**
	 * Every field except id is put, null ones included, so the provider assigns _id and a null
	 * username, password or token makes it throw.
	 */
	public long insert(LoginInfo info) {
		ContentValues values = new ContentValues();
		values.put(LoginInfos._USERNAME, info.getUsername());
		values.put(LoginInfos._PASSWORD, info.getPassword());
		values.put(LoginInfos._TOKEN, info.getToken());
		values.put(LoginInfos._USERID, info.getUserId());
		values.put(LoginInfos._MEMBERID, info.getMemberId());
		values.put(LoginInfos._COMPID, info.getCompId());
		values.put(LoginInfos._DEPTID, info.getDeptId());
		values.put(LoginInfos._COMPANYNAME, info.getCompanyName());
		values.put(LoginInfos._DEPTNAME, info.getDeptName());
		values.put(LoginInfos._NAME, info.getName());
		values.put(LoginInfos._EMPLOYEENO, info.getEmployeeNo());
		values.put(LoginInfos._MOBILEPHONE, info.getMobilePhone());
		values.put(LoginInfos._MEMBER_EMAIL, info.getMemberEmail());
		values.put(LoginInfos._JOB, info.getJob());
		values.put(LoginInfos._PHOTOURL, info.getPhotoUrl());
		values.put(LoginInfos._HTTP_IP, info.getHttpIp());
		values.put(LoginInfos._MACHINE_CODE_ANDROID, info.getMachineCodeAndroid());
		
		Uri uri = contentResolver.insert(LoginInfos.ITEM_URI, values); // 插入数据，并获得返回的Uri
		// The provider returns …/item/<rowId>, so segment 1 is the new id, parsed as an int and
		// widened to long.
		String strItemId = uri.getPathSegments().get(1);
		
		return Integer.valueOf(strItemId); //itemId
	}

	public boolean deleteAll() {
		// No selection means every row is deleted; returns true only if at least one row existed.
		return contentResolver.delete(LoginInfos.ITEM_URI, null, null) > 0;
	}
	
	public LinkedList<LoginInfo> queryAll() {
		LinkedList<LoginInfo> listItems = new LinkedList<LoginInfo>();
		// The order of this array fixes the cursor indexes 0 to 17 read below; changing one means
		// changing both.
		String[] cols = {LoginInfos._ID, LoginInfos._USERNAME, LoginInfos._PASSWORD, LoginInfos._TOKEN, LoginInfos._USERID, LoginInfos._MEMBERID,
				LoginInfos._COMPID, LoginInfos._DEPTID, LoginInfos._COMPANYNAME, LoginInfos._DEPTNAME, LoginInfos._NAME, LoginInfos._EMPLOYEENO,
				LoginInfos._MOBILEPHONE, LoginInfos._MEMBER_EMAIL, LoginInfos._JOB, LoginInfos._PHOTOURL, LoginInfos._HTTP_IP, LoginInfos._MACHINE_CODE_ANDROID};
		
		Cursor cursor = contentResolver.query(LoginInfos.ITEM_URI, cols, null, null, LoginInfos.DEFAULT_SORT_ORDER); // 查询数据
		
		// A null cursor or an empty table leaves listItems empty, never null.
		if (cursor != null && cursor.moveToFirst()) {
			do { // 选择当前记录
				LoginInfo info = new LoginInfo();
				info.setId(cursor.getInt(0)); // 取列值
				info.setUsername(cursor.getString(1));
				info.setPassword(cursor.getString(2));
				info.setToken(cursor.getString(3));
				info.setUserId(cursor.getString(4));
				info.setMemberId(cursor.getString(5));
				info.setCompId(cursor.getString(6));
				info.setDeptId(cursor.getString(7));
				info.setCompanyName(cursor.getString(8));
				info.setDeptName(cursor.getString(9));
				info.setName(cursor.getString(10));
				info.setEmployeeNo(cursor.getString(11));
				info.setMobilePhone(cursor.getString(12));
				info.setMemberEmail(cursor.getString(13));
				info.setJob(cursor.getString(14));
				info.setPhotoUrl(cursor.getString(15));
				info.setHttpIp(cursor.getString(16));
				info.setMachineCodeAndroid(cursor.getString(17));
				listItems.add(info);
			} while (cursor.moveToNext()); // cursor下一条记录
		}
		if (cursor != null) {
			cursor.close();
		}
		
		return listItems;
	}
	
	public boolean update(LoginInfo info) {
		// getId must be an id from queryAll or insert; a default 0 matches no row, because SQLite
		// autoincrement ids start at 1, and update then returns false.
		Uri uri = ContentUris.withAppendedId(LoginInfos.ITEM_URI, info.getId()); // 要更新数据的ID
		ContentValues values = new ContentValues();
		values.put(LoginInfos._USERNAME, info.getUsername()); // 更新的内容
		values.put(LoginInfos._PASSWORD, info.getPassword());
		values.put(LoginInfos._TOKEN, info.getToken());
		values.put(LoginInfos._USERID, info.getUserId());
		values.put(LoginInfos._MEMBERID, info.getMemberId());
		values.put(LoginInfos._COMPID, info.getCompId());
		values.put(LoginInfos._DEPTID, info.getDeptId());
		values.put(LoginInfos._COMPANYNAME, info.getCompanyName());
		values.put(LoginInfos._DEPTNAME, info.getDeptName());
		values.put(LoginInfos._NAME, info.getName());
		values.put(LoginInfos._EMPLOYEENO, info.getEmployeeNo());
		values.put(LoginInfos._MOBILEPHONE, info.getMobilePhone());
		values.put(LoginInfos._MEMBER_EMAIL, info.getMemberEmail());
		values.put(LoginInfos._JOB, info.getJob());
		values.put(LoginInfos._PHOTOURL, info.getPhotoUrl());
		values.put(LoginInfos._HTTP_IP, info.getHttpIp());
		values.put(LoginInfos._MACHINE_CODE_ANDROID, info.getMachineCodeAndroid());
		
		// True when the row with that id was found and rewritten.
		return contentResolver.update(uri, values, null, null) > 0;
	}
	
	public static LoginInfoProviderUtil getInstance(Context context) {
		if (instance == null){
			instance = new LoginInfoProviderUtil(context);
		}
		return instance;
	}
}
