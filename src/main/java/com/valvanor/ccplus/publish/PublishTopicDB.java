/*
 * Static ORMLite helpers for PublishTopicModel rows. A row is pending when its status is draft or
 * faild. loadPending returns pending rows with the highest id first, and countPending counts them
 * with the same filter. markInterrupted moves every row still in create, waiting or sending to
 * faild with an exception note, so after an abnormal exit those rows count as pending again.
 * Errors are printed and swallowed, and callers get an empty list, 0 or null instead.
 */
package com.valvanor.ccplus.publish;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenlario.dao.DBHelper;
import com.valvanor.ccplus.model.PublishTopicModel;

import java.sql.SQLException;
import java.util.ArrayList;

public class PublishTopicDB {

    public static ArrayList<PublishTopicModel> loadPending() {
        ArrayList<PublishTopicModel> data = new ArrayList<PublishTopicModel>();
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            QueryBuilder<PublishTopicModel, Long> quBuilder = publishTopicDao.queryBuilder();
            // Builds the condition status = draft OR status = faild.
            quBuilder.where().eq("status",PublishTopicModel.PublishStatus.draft).
            or().eq("status", PublishTopicModel.PublishStatus.faild);
            // false means descending, so the newest ids come first.
            quBuilder.orderBy("id", false);
            data.addAll(publishTopicDao.query(quBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }


    public static void save(PublishTopicModel mainModel) {
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            publishTopicDao.createOrUpdate(mainModel);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static long countPending() {
        long count = 0;
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            QueryBuilder<PublishTopicModel, Long> quBuilder = publishTopicDao.queryBuilder();
            quBuilder.where().eq("status",PublishTopicModel.PublishStatus.draft).
            or().eq("status", PublishTopicModel.PublishStatus.faild);
            // countOf runs a COUNT query with the same condition. If the query fails, count stays
            // 0.
            count = quBuilder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * createIfNotExists inserts the row and returns the argument when its id is absent; otherwise
     * it returns the row already stored. Null is returned only on an error.
     */
    public static PublishTopicModel saveIfAbsent(PublishTopicModel publishTopicModel) {
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            PublishTopicModel status = publishTopicDao.createIfNotExists(publishTopicModel);
            return status;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void markInterrupted() {
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            final UpdateBuilder<PublishTopicModel, Long> updateBuilder = publishTopicDao.updateBuilder();
            // These three statuses mean an item was still in flight; draft and faild rows are left
            // untouched.
            updateBuilder.where().eq("status", PublishTopicModel.PublishStatus.create).or()
                    .eq("status", PublishTopicModel.PublishStatus.waiting).or()
                    .eq("status", PublishTopicModel.PublishStatus.sending);
            updateBuilder.updateColumnValue("status", PublishTopicModel.PublishStatus.faild);
            // Also stores a fixed note that the app exited abnormally.
            updateBuilder.updateColumnValue("exception", "应用非正常退出");
            // All matching rows change in one UPDATE statement, and the number of changed rows is
            // not used.
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void delete3(PublishTopicModel topicModel) {
        try {
            Dao<PublishTopicModel, Long> publishTopicDao = DBHelper.getInstance().getDao(
                    PublishTopicModel.class);
            // ORMLite deletes by the model's id. Only SQLException is caught here.
            publishTopicDao.delete(topicModel);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
    }

}
