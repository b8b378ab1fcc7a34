/*
 * Paged TopicUser response that fromLocal loads from the cache table, keeping each result in a
 * static in-memory map by key.
 */
package com.valvanor.ccplus.model;

import com.fenlario.dao.DBHelper;

import java.util.HashMap;
import java.util.List;

public class FansResp extends BaseResult {

	public int totalPages;
	public int currentPage;
	public int pageRows;
	public int totalRecords;
	public String filePreviewUrl;
	public List<TopicUser> list;

	/**
	 * Static map shared by every caller. Nothing shown here clears it, so entries stay for the
	 * life of the process.
	 */
	static HashMap<String,FansResp> mMemeryCache=new HashMap<>();

	public static FansResp fromLocal(String cacheKey){
		FansResp fansResp=mMemeryCache.get(cacheKey);

		if(fansResp==null){
			fansResp=DBHelper.getInstance().getCacheTableDao()!=null?DBHelper.getInstance().getCacheTableDao().getCachedObject(cacheKey,FansResp.class):null;
			// A null result is stored too, but get returns null for it, so the next call for that
			// key reads the database again.
			mMemeryCache.put(cacheKey,fansResp);
		}

		return fansResp;
	}
}
