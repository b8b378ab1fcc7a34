/*
 * Root model that turns itself into JSON through GsonUtil and can save that JSON in the cache
 * table under a key.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.entity.CacheTable;
import com.fenlario.dao.BaseDao;
import com.fenlario.dao.DBHelper;
import com.valvanor.ccplus.utils.GsonUtil;

public class BaseModel{

    /**
     * Does nothing if DBHelper cannot create the DAO.
     */
    public void store2Local(String cacheKey){
        BaseDao baseDao= DBHelper.getInstance().createDao(CacheTable.class);
        if(baseDao!=null){
            baseDao.saveCacheJson(cacheKey, toJson());
        }
    }



    public String toJson(){
        return  GsonUtil.toJsonString(this);
    }

	/**
	 * toString returns the JSON form, so logging a model prints its serialized fields.
	 */
	@Override
	public String toString() {
		return toJson();
	}
}
