/*
 * Shared constants that tie LoginInfoProvider and LoginInfoProviderUtil together: the authority
 * and URIs, the UriMatcher codes and path indexes, column names, MIME types, the table name and
 * the default sort order. Column constants must match the create statement in DBHelper, and the
 * match codes must match the patterns registered in the provider.
 */
package com.fenlario.contentprovider;

import android.net.Uri;

public class LoginInfos{
	// 每个 ContentProvider 定义一个唯一的 public static final 
	// 的 CONTENT_URI，这是一个 ContentProvider 的必对象，
	// 并且必须是唯一的，外部程序就通过它来访问 ContentProvider
	public static final Uri ITEM_URI = Uri.parse(LoginInfos.ITEM_URI_STR);
	protected static final String ITEM_URI_STR = "content://" + LoginInfos.AUTHORITHY 
			+ "/" + "item";
	
	// 用来对外提供访问 ContentProvider 的 authority
	public static final String AUTHORITHY = "com.junsheng.provider.logininfo";
	
	// 用来对外提供获取项目总数的 call 方法名
	public static final String METHOD_GET_ITEM_COUNT = "METHOD_GET_ITEM_COUNT";
	public static final Uri ITEM_ID_URI = Uri.parse("content://" + LoginInfos.AUTHORITHY 
			+ "/" + "item" + "/#");
	/**
	 * A position is appended as a path segment, for example pos/2, which the provider answers with
	 * the third row in _id order.
	 */
	public static final Uri POS_URI = Uri.parse("content://" + LoginInfos.AUTHORITHY 
			+ "/" + "pos");
	/**
	 * Key under which call returns the row count for METHOD_GET_ITEM_COUNT.
	 */
	public static final String KEY_ITEM_COUNT = "KEY_ITEM_COUNT";
	
	// 用来区分 UriMatcher 判断的是操作整体 item 还是其中某条具体的 item
	protected static final int ITEM = 1;
	protected static final int ITEM_ID = 2;
	/**
	 * Index into getPathSegments: for item/7 and pos/2 the number is the second segment.
	 */
	protected static final int ITEM_ID_PATH_POSITION = 1;
	protected static final int POS = 3;
	protected static final int POS_PATH_POSITION = 1;
	
	// table 中的列英文名，注意 _id 一定得有，不然会出错的
	public static final String _ID = "_id";
	public static final String _USERNAME = "_username";
	public static final String _PASSWORD = "_password";
	public static final String _TOKEN = "_token";
	public static final String _USERID = "_userid";
	public static final String _MEMBERID = "_memberid";
	public static final String _COMPID = "_compid";
	public static final String _DEPTID = "_deptid";
	public static final String _COMPANYNAME = "_companyname";
	public static final String _DEPTNAME = "_deptname";
	public static final String _NAME = "_name";
	public static final String _EMPLOYEENO = "_employeeno";
	public static final String _MOBILEPHONE = "_mobilephone";
	public static final String _MEMBER_EMAIL = "_member_email";
	public static final String _JOB = "_job";
	public static final String _PHOTOURL = "_photourl";
	public static final String _HTTP_IP = "_http_ip";
	public static final String _MACHINE_CODE_ANDROID = "_machine_code_android";
	
	// 对应 CONTENT_URI 返回的 MimeType，定义为常量，便于检查
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.fenlario.logininfo";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.fenlario.logininfo";
	
	// 默认 table 名称
	public static final String ITEM_TABLE = "LoginInfo";
	
	// 默认排序方式（按 _id 升序排序）
	public static final String DEFAULT_SORT_ORDER = _ID + " asc";
}
