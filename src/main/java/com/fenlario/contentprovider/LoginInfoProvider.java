/*
 * Serves the LoginInfo SQLite table to other components through the Android content provider
 * interface. The static URI_MATCHER turns item, item/# and pos/# paths into the codes from
 * LoginInfos, and each of query, insert, update, delete and getType switches on that code,
 * throwing IllegalArgumentException for any other URI. DBHelper creates the table the first time a
 * readable or writable database is requested, not in onCreate. Every write calls notifyChange on
 * the URI it was given, and query registers its cursor on its URI, so observers of that URI see
 * changes. call offers one extra operation that returns the row count in a Bundle.
 */
package com.fenlario.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public class LoginInfoProvider extends ContentProvider {
	private static final UriMatcher URI_MATCHER;
	/**
	 * Set in onCreate, which Android runs before the other provider methods, so those methods use
	 * it without a null check.
	 */
	private DBHelper dbHelper = null;
	private ContentResolver contentResolver = null;
	/**
	 * Version 1 is passed in onCreate of the provider; onUpgrade runs only when a later build
	 * passes a higher version number.
	 */
	private static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names here must equal the LoginInfos constants, since queries, PROJECTION_MAP
			// and the ContentValues keys all use those constants; an insert that leaves out
			// _username, _password or _token fails the not-null rule.
			String sql = "create table LoginInfo ("
					+ "_id integer primary key autoincrement, "
					+ "_username text not null, "
					+ "_password text not null, "
					+ "_token text not null, "
					+ "_userid text, "
					+ "_memberid text, "
					+ "_compid text, "
					+ "_deptid text, "
					+ "_companyname text, "
					+ "_deptname text, "
					+ "_name text, "
					+ "_employeeno text, "
					+ "_mobilephone text, "
					+ "_member_email text, "
					+ "_job text, "
					+ "_photourl text, "
					+ "_http_ip text, "
					+ "_machine_code_android text);";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the whole table, so every stored row is lost before the empty table
			// is recreated.
			db.execSQL("DROP TABLE IF EXISTS LoginInfo");
			onCreate(db);
		}
	}
	
	@Override
	public boolean onCreate() {
		Context context = getContext();
		contentResolver = context.getContentResolver();
		dbHelper = new DBHelper(context, "LoginInfo.db", null, 1);
		return true;
	}
	
	/**
	 * count(*) always yields exactly one row, so count stays 0 only if moveToFirst fails; an empty
	 * table yields a row holding 0.
	 */
	private Bundle getItemCount(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from LoginInfo", null);
		
		int count = 0;
		  
		// 检查是否有数据
		if (cursor.moveToFirst())   
			count = cursor.getInt(0);
		
		Bundle bundle = new Bundle();
		bundle.putInt(LoginInfos.KEY_ITEM_COUNT, count);
		 
		cursor.close();
		return bundle;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// A null method throws NullPointerException here, because equals is called on it.
		if (method.equals(LoginInfos.METHOD_GET_ITEM_COUNT)){
			return getItemCount();
		}else{
			throw new IllegalArgumentException("Error method call: " + method);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		
		switch (URI_MATCHER.match(uri)) {
		case LoginInfos.ITEM: 
			// With a null selection every row is deleted; LoginInfoProviderUtil.deleteAll relies
			// on this.
			count = db.delete(LoginInfos.ITEM_TABLE, selection, selectionArgs);
			break;
			
		case LoginInfos.ITEM_ID: 
			String itemId = uri.getPathSegments().get(LoginInfos.ITEM_ID_PATH_POSITION);
			// Produces a where clause such as _id=7 and (caller selection), so selectionArgs can
			// only fill placeholders in the caller's part.
			count = db.delete(LoginInfos.ITEM_TABLE, LoginInfos._ID + "=" + itemId 
					+ (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""), selectionArgs);
			break;
			
		default: throw new IllegalArgumentException("Error Uri: " + uri);
		}
		
		// Only the URI passed in is notified, even when several rows were deleted.
		contentResolver.notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String mineType = null;
		
		switch (URI_MATCHER.match(uri)) {
		case LoginInfos.ITEM: 
			mineType = LoginInfos.CONTENT_TYPE;
			break;
			
		case LoginInfos.ITEM_ID: 
		// A pos URI returns at most one row, so it gets the single-item type; insert, update and
		// delete do not accept it.
		case LoginInfos.POS:
			mineType = LoginInfos.CONTENT_ITEM_TYPE;
			break;
			
		default: throw new IllegalArgumentException("Error Uri: " + uri);
		}
		
		return mineType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (URI_MATCHER.match(uri)) {
		case LoginInfos.ITEM: 
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// _ID is passed as the null-column hack, so a row can be inserted with empty values;
			// the not-null columns still make such an insert fail.
			long rowId = db.insert(LoginInfos.ITEM_TABLE, LoginInfos._ID, values);
			
			if (rowId >= 0){
				// For a new row 5 this gives …/item/5, and LoginInfoProviderUtil.insert reads 5
				// back from path segment 1.
				Uri insertedUri = ContentUris.withAppendedId(uri, rowId);
				contentResolver.notifyChange(insertedUri, null);
				return insertedUri;
			}else{
				// SQLiteDatabase.insert returns -1 on failure, which is reported here as an
				// exception instead of a null URI.
				throw new SQLiteException("Unable to insert " + values + " for " + uri);
			}
			
		default: throw new IllegalArgumentException("Error Uri: " + uri);
		}
	 }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();		
		String limit = null;
		
		switch (URI_MATCHER.match(uri)) {
		case LoginInfos.ITEM: 
			builder.setTables(LoginInfos.ITEM_TABLE);
			// A projection column missing from PROJECTION_MAP makes SQLiteQueryBuilder throw, and
			// a null projection selects every mapped column.
			builder.setProjectionMap(PROJECTION_MAP);
			break;
			
		case LoginInfos.ITEM_ID: 
			String itemId = uri.getPathSegments().get(LoginInfos.ITEM_ID_PATH_POSITION);
			builder.setTables(LoginInfos.ITEM_TABLE);	
			builder.setProjectionMap(PROJECTION_MAP);
			builder.appendWhere(LoginInfos._ID + "=" + itemId);
			break;
			
		case LoginInfos.POS:
			String pos = uri.getPathSegments().get(LoginInfos.POS_PATH_POSITION);
			builder.setTables(LoginInfos.ITEM_TABLE);	
			builder.setProjectionMap(PROJECTION_MAP);
			// SQLite reads "offset, count": pos/3 gives "3, 1", which skips three rows and returns
			// the fourth in the chosen order, _id ascending by default.
			limit = pos + ", 1";
			break;
			
		default: 
			throw new IllegalArgumentException("Error Uri: " + uri);
		}
		
		// If no sort order is specified use the default
		String orderBy;
		
		// Both null and empty sortOrder fall back to _id ascending, which also makes pos offsets
		// refer to a stable order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = LoginInfos.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}
		
		Cursor cursor = builder.query(db, projection, selection,
				selectionArgs, null, null, orderBy, limit);
		// Tells the cursor what uri to watch, so it knows when its source data changes
		cursor.setNotificationUri(contentResolver, uri);
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		
		switch (URI_MATCHER.match(uri)) {
		case LoginInfos.ITEM: 
			count = db.update(LoginInfos.ITEM_TABLE, values, selection, selectionArgs);
			break;
			
		case LoginInfos.ITEM_ID: 
			String itemId = uri.getPathSegments().get(LoginInfos.ITEM_ID_PATH_POSITION);
				
			// Same id-plus-selection clause as delete, so a caller selection can only narrow the
			// one row further.
			count = db.update(LoginInfos.ITEM_TABLE, values, LoginInfos._ID + "=" + itemId 
					+ (!TextUtils.isEmpty(selection) ? " and (" + selection + ')' : ""), selectionArgs);
			break;
			
		default: throw new IllegalArgumentException("Error Uri: " + uri);
		}
		
		contentResolver.notifyChange(uri, null);
		return count;
	}
	
	/**
	 * Maps each public column name to itself; it is filled in the static block below, which runs
	 * before any query can use it.
	 */
	private static final HashMap<String, String> PROJECTION_MAP;

	static {
		// 用于判断 Uri 模式
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// # matches digits only, so item/abc reaches NO_MATCH and the methods throw
		// IllegalArgumentException.
		URI_MATCHER.addURI(LoginInfos.AUTHORITHY, "item", LoginInfos.ITEM);
		URI_MATCHER.addURI(LoginInfos.AUTHORITHY, "item/#", LoginInfos.ITEM_ID);
		URI_MATCHER.addURI(LoginInfos.AUTHORITHY, "pos/#", LoginInfos.POS);

		// 定义列名对应字段名的映射（与数据库中的字段名一致）
		PROJECTION_MAP = new HashMap<String, String>();
		PROJECTION_MAP.put(LoginInfos._ID, LoginInfos._ID);
		PROJECTION_MAP.put(LoginInfos._USERNAME, LoginInfos._USERNAME);
		PROJECTION_MAP.put(LoginInfos._PASSWORD, LoginInfos._PASSWORD);
		PROJECTION_MAP.put(LoginInfos._TOKEN, LoginInfos._TOKEN);
		PROJECTION_MAP.put(LoginInfos._USERID, LoginInfos._USERID);
		PROJECTION_MAP.put(LoginInfos._MEMBERID, LoginInfos._MEMBERID);
		PROJECTION_MAP.put(LoginInfos._COMPID, LoginInfos._COMPID);
		PROJECTION_MAP.put(LoginInfos._DEPTID, LoginInfos._DEPTID);
		PROJECTION_MAP.put(LoginInfos._COMPANYNAME, LoginInfos._COMPANYNAME);
		PROJECTION_MAP.put(LoginInfos._DEPTNAME, LoginInfos._DEPTNAME);
		PROJECTION_MAP.put(LoginInfos._NAME, LoginInfos._NAME);
		PROJECTION_MAP.put(LoginInfos._EMPLOYEENO, LoginInfos._EMPLOYEENO);
		PROJECTION_MAP.put(LoginInfos._MOBILEPHONE, LoginInfos._MOBILEPHONE);
		PROJECTION_MAP.put(LoginInfos._MEMBER_EMAIL, LoginInfos._MEMBER_EMAIL);
		PROJECTION_MAP.put(LoginInfos._JOB, LoginInfos._JOB);
		PROJECTION_MAP.put(LoginInfos._PHOTOURL, LoginInfos._PHOTOURL);
		PROJECTION_MAP.put(LoginInfos._HTTP_IP, LoginInfos._HTTP_IP);
		PROJECTION_MAP.put(LoginInfos._MACHINE_CODE_ANDROID, LoginInfos._MACHINE_CODE_ANDROID);
	}
}
