/*
 * Static ORMLite access to the PublishImageModel table through the shared DBHelper. loadAll reads
 * every row, save inserts or updates one row, and delete2 removes one row. Each method fetches the
 * DAO on every call, prints any error and swallows it, so callers never see an exception.
 */
package com.valvanor.ccplus.publish;

import com.j256.ormlite.dao.Dao;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.pic.PublishImageModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class PublishImageDB {

    /**
     * If the DAO lookup or the query throws, nothing has been added yet, so an empty list comes
     * back. Callers cannot tell a database error from an empty table.
     */
    public static ArrayList<PublishImageModel> loadAll() {
        ArrayList<PublishImageModel> data = new ArrayList<PublishImageModel>();
        try {
            Dao<PublishImageModel, Long> publishImageDao = DBHelper.getInstance().getDao(
                    PublishImageModel.class);
            data.addAll(publishImageDao.queryForAll());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // 保存到上传数据库
    public static void save(PublishImageModel mainModel) {
        try {
            Dao<PublishImageModel, Long> publishImageDao = DBHelper.getInstance().getDao(
                    PublishImageModel.class);
            // createOrUpdate inserts when the model's id is not yet stored and updates the
            // existing row otherwise. PublishManager relies on this to write every status change.
            publishImageDao.createOrUpdate(mainModel);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void delete2(PublishImageModel mainModel) {
        try {
            Dao<PublishImageModel, Long> publishImageDao = DBHelper.getInstance().getDao(
                    PublishImageModel.class);
            // ORMLite deletes by the model's id. Only SQLException is caught here, unlike loadAll
            // and save.
            publishImageDao.delete(mainModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
