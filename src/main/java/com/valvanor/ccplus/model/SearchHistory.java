/*
 * Stores past searches in the ORMLite table search_history, each row tagged with a Type, a keyword
 * and a park id. Static helpers and instance methods reach the table through the DAO from the
 * DBHelper singleton. Every helper catches SQLException, prints it and carries on, so a caller
 * never sees the error.
 */
package com.valvanor.ccplus.model;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.fenlario.dao.DBHelper;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "search_history")
public class SearchHistory extends BaseModel {
    /**
     * Null until ORMLite creates the row. isFromDB and createOrUpdate both depend on that.
     */
    @DatabaseField(generatedId = true)
    Long id;
    @DatabaseField
    public String content;
    @DatabaseField
    public String url;
    @DatabaseField
    public String image;

    /**
     * The type column stores these by constant name; query matches rows on that column.
     */
    public enum Type {
        activity, topic, bill, service, friends, other
    }

    @DatabaseField(columnName = "type")
    public Type   type;

    /**
     * 关键字
     */
    @DatabaseField(columnName = "keyword")
    public String keyword;

    @DatabaseField(columnName = "create_time")
    public String createTime;
    @DatabaseField(columnName = "park_id")
    public String parkId;


    /**
     * Removes every row, whatever its type or park.
     */
    public static void deleteAll() {
        try {
            DBHelper.getInstance().getDao(SearchHistory.class).deleteBuilder()
                    .delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows of one type, largest id first, which is newest first since ids are
     * generated on insert. Rows are not filtered by parkId. If the query fails, the result is null
     * rather than an empty list.
     */
    public static List<SearchHistory> query(Type type) {
        List<SearchHistory> list = null;
        try {
            Dao dao = DBHelper.getInstance().getDao(SearchHistory.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("type", type);
            qb.orderBy("id", false);
            list = dao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the row that matches this object's id.
     */
    public void delete() {
        try {
            DBHelper.getInstance().getDao(SearchHistory.class).delete(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the record when its id is null and updates the existing row otherwise, so saving
     * twice does not duplicate it.
     */
    public void save() {
        try {
            DBHelper.getInstance().getDao(SearchHistory.class)
                    .createOrUpdate(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a record that was never saved and still has a null id.
     */
    public boolean isFromDB() {
        // An id of 0 is also treated as never saved.
        return id != null && id != 0;
    }
}
