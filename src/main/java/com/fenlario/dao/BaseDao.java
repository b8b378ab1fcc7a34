/*
 * Keeps an HTTP response cache keyed by URL in a database table, over an ORMLite Dao that must be
 * for CacheTable rows. findCacheTable is the shared lookup: getCachedObject reads a row and parses
 * its JSON into the requested class, while putCachedObject and saveCacheJson reuse any existing
 * row so the save updates it rather than adding a second row for the same URL. Database and parse
 * errors are printed and turn into a null result or a skipped save.
 */
package com.fenlario.dao;

import com.j256.ormlite.dao.Dao;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.utils.JSonUtils;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class BaseDao<T, ID> {
	/**
	 * The wrapped Dao; the casts to and from CacheTable below only hold when T is CacheTable.
	 */
	private Dao<T, ID> dao;

	/**
	 * 构造器
	 */
	public BaseDao(Dao<T, ID> dao) {
		this.dao = dao;
	}

	/**
	 * 根据URL找到缓存数据
	 */
	public CacheTable findCacheTable(String url) {
		CacheTable model = null;
		List<T> list;
		// A null, empty or whitespace-only URL never reaches the query and gives null.
		if (url == null || url.trim().length() == 0)
			return null;
		try {
			list = dao.queryForEq("url", url);
			// Only the first match is used if several rows share the URL.
			if (list != null && !(list.isEmpty()))
				model = (CacheTable) list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * 根据URL找到缓存对象
	 */
	public <T> T getCachedObject(String url, Class<T> clazz) {
		T dest = null;
		CacheTable ct = findCacheTable(url);
		if (ct != null) {
			try {
				// Any exception while parsing is printed and leaves dest null, so callers see a
				// bad entry the same way as a missing one.
				dest = JSonUtils.fromJson(ct.getContentJson(), clazz);
				Timber.i("取http缓存: " + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dest;
	}
	
	/**
	 * 将某个对象放入缓存
	 */
	public <E> void putCachedObject(String url, Class<E> clazz, E cache) {
		String key = url;
		// Reusing the found row keeps its identity, so createOrUpdate updates it in place.
		CacheTable ct = findCacheTable(key);
		if (ct == null) {
			ct = new CacheTable();
			ct.setUrl(key);
			ct.setContentJson(JSonUtils.toJson(cache));
			Timber.i("添加http缓存: " + key);
		} else {
			Timber.i("更新http缓存: " + key);
			ct.setContentJson(JSonUtils.toJson(cache));
		}
		try {
			dao.createOrUpdate((T) ct);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将String放入缓存
	 */
	public void saveCacheJson(String url, String result) {
		String key = url;
		// A null or empty result is not stored, so it never overwrites an existing entry.
		if (result == null || "".equals(result))
			return;

		CacheTable ct = findCacheTable(key);
		if (ct == null) {
			ct = new CacheTable();
			ct.setUrl(key);
			ct.setContentJson(result);
			Timber.i("添加http缓存: " + key);
		} else {
			Timber.i("更新http缓存: " + key);
			ct.setContentJson(result);
		}
		try {
			dao.createOrUpdate((T) ct);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
