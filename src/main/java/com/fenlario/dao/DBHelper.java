/*
 * Provides one shared ORMLite SQLite helper for the database "car2.db" at schema version 13. A
 * fresh install builds every table in onCreate; an older database is brought forward in onUpgrade
 * by running each migration step after its stored version in sequence. Column changes go through
 * execSql, which logs failures and carries on, while table creation goes through ORMLite's
 * TableUtils. getInstance builds the helper from the application context on first use, and
 * getCacheTableDao hands out a lazily built BaseDao for the cache table.
 */
package com.fenlario.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fenlario.TApplication;
import com.fenlario.common.entity.CacheTable;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.SearchHistory;

import java.sql.SQLException;

public final class DBHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Gates close(); at its initial false, close calls leave the shared database open.
     */
    private boolean allowClose = false;
    private static DBHelper instance;
    /**
     * Built on the first getCacheTableDao call and reused after that.
     */
    BaseDao<CacheTable, Integer> cacheTableDao;

    private DBHelper(Context context) {
        // Raising the version number here is what makes onUpgrade run on existing installs.
        super(context, "car2.db", null, 13);
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            // The application context is used, so the helper does not hold on to any shorter-lived
            // context.
            initInstance(TApplication.getInstance());
        }
        return instance;
    }

    static synchronized void initInstance(Context context) {
        if (instance == null) {
            synchronized (DBHelper.class) {
                instance = new DBHelper(context);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.i("DBHelper", "DBHelper----onCreate----");
        // A new database gets every table at its current layout, so none of the onUpgrade steps
        // run on it.
        createAllTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i("DBHelper", "DBHelper----onUpgrade----oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // No case ends in break, so control falls through every later case: for oldVersion 9 it
        // runs createSearchHistoryTable, addSubjectColumns, addPublishTopicColumns and then
        // addAddressColumns, bringing the schema to version 13.
        switch (oldVersion) {
            case 1:
                addDeptAndPostColumns(database, connectionSource);
            case 2:
                addStatusColumns(database, connectionSource);
            case 3:
                addUserGroupColumns(database, connectionSource);
            case 4:
                addInvalidUserGroupColumn(database, connectionSource);
            case 5:
                createAppInfoTable(database, connectionSource);
            case 6:
                deleteTipAppInfo(database, connectionSource);
            case 7:
                //删掉自带的几个APP的数据
                deleteBuiltinAppInfos(database, connectionSource);
            case 8:
                //创建topic 和 image 表
                createPublishTables(database, connectionSource);
            case 9:
                createSearchHistoryTable(database, connectionSource);
            case 10:
                addSubjectColumns(database, connectionSource);
            case 11:
                addPublishTopicColumns(database, connectionSource);
            case 12:
                addAddressColumns(database, connectionSource);
            // An oldVersion outside 1 to 12 matches no step and changes nothing.
            default:
                break;
        }
    }

    /**
     * 添加地址字段
     */
    private void addAddressColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // SQLite accepts these type names as declared; they mirror the ORMLite data type names
        // used for the entity fields.
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN address_name STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN address_city STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN release_type ENUM_STRING");
    }

    /**
     * 添加发布话题所需字段
     */
    private void addPublishTopicColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Each ALTER goes through execSql on its own, so one failing statement does not stop the
        // rest.
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN image_and_tags_list SERIALIZABLE");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN latitude STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN lontitude STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN address STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN special_topic_id STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_id STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN activity_id STRING");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN special_topic_url STRING");
    }

    /**
     * 添加主题所需字段
     */
    private void addSubjectColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_id_list SERIALIZABLE");
        execSql(database, "ALTER TABLE publish_topics ADD COLUMN subject_name_list SERIALIZABLE");
    }

    /**
     * 创建搜索历史表
     */
    private void createSearchHistoryTable(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure is logged and swallowed, so the later migration steps still run.
            TableUtils.createTable(connectionSource, SearchHistory.class);
        } catch (java.sql.SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 创建发布话题和发布图片的表
     */
    private void createPublishTables(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, PublishTopicModel.class);
            TableUtils.createTable(connectionSource, PublishImageModel.class);
        } catch (java.sql.SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 删除自带的几个应用
     */
    private void deleteBuiltinAppInfos(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Removes rows whose appname equals each of three fixed names.
        execSql(database, "DELETE FROM app_info WHERE appname = '" + "爱问" + "'");
        execSql(database, "DELETE FROM app_info WHERE appname = '" + "日程管理" + "'");
        execSql(database, "DELETE FROM app_info WHERE appname = '" + "活动" + "'");
    }

    /**
     * 删除添加应用的提示项
     */
    private void deleteTipAppInfo(SQLiteDatabase database, ConnectionSource connectionSource) {
        // The name to delete is read from the app's string resources when the upgrade runs.
        execSql(database, "DELETE FROM app_info WHERE appname = '" + TApplication.getInstance().getResources().getString(R.string.app_tip_add) + "'");
    }

    /**
     * 创建应用信息表
     */
    private void createAppInfoTable(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AppInfo.class);
        } catch (java.sql.SQLException e) {
            Log.e(DBHelper.class.getName(), "创建表失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 添加字段 invalidUserGroupStr
     */
    private void addInvalidUserGroupColumn(SQLiteDatabase database, ConnectionSource connectionSource) {
        execSql(database, "ALTER TABLE members ADD COLUMN invalidUserGroupStr STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN invalidUserGroupStr STRING");
    }

    /**
     * 创建所有的表
     */
    private void createAllTables(ConnectionSource connectionSource)
    {
        // All tables share one try block, so an exception from one createTable skips every table
        // listed after it.
        try {
            TableUtils.createTable(connectionSource, CurrentUser.class);
            TableUtils.createTable(connectionSource, CurrentMember.class);
            TableUtils.createTable(connectionSource, CurrentOrganization.class);
            TableUtils.createTable(connectionSource, CacheTable.class);
            TableUtils.createTable(connectionSource, User2.class);
            TableUtils.createTable(connectionSource, Organization.class);
            TableUtils.createTable(connectionSource, Member.class);
            TableUtils.createTable(connectionSource, AppInfo.class);
            //创建图片的表
            TableUtils.createTable(connectionSource, PublishImageModel.class);
            TableUtils.createTable(connectionSource, PublishTopicModel.class);
            TableUtils.createTable(connectionSource, SearchHistory.class);
        } catch (java.sql.SQLException e) {
            Log.e(DBHelper.class.getName(), "创建数据库失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 添加用户组字段
     */
    private void addUserGroupColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Unlike addStatusColumns, this step adds status to current_members and
        // current_organizations.
        execSql(database, "ALTER TABLE current_members ADD COLUMN status INTEGER");
        execSql(database, "ALTER TABLE current_organizations ADD COLUMN status INTEGER");
        execSql(database, "ALTER TABLE members ADD COLUMN userGroupStr STRING");
        execSql(database, "ALTER TABLE members ADD COLUMN companyName STRING");
        execSql(database, "ALTER TABLE members ADD COLUMN fixNumber STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN userGroupStr STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN companyName STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN fixNumber STRING");
    }

    /**
     * 添加状态字段
     */
    private void addStatusColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        execSql(database, "ALTER TABLE members ADD COLUMN status INTEGER");
        execSql(database, "ALTER TABLE organizations ADD COLUMN status INTEGER");
    }

    /**
     * 更新数据库表
     */
    private void addDeptAndPostColumns(SQLiteDatabase database, ConnectionSource connectionSource) {
        execSql(database, "ALTER TABLE members ADD COLUMN deptName STRING");
        execSql(database, "ALTER TABLE members ADD COLUMN postName STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN deptName STRING");
        execSql(database, "ALTER TABLE current_members ADD COLUMN postName STRING");
    }

    /**
     * 执行SQL语句
     */
    void execSql(SQLiteDatabase database, String sql) {
        try {
            // Runs the raw statement directly on the SQLiteDatabase passed in by onUpgrade,
            // outside ORMLite.
            database.execSQL(sql);
            Log.i("DB", "执行SQL:" + sql);
        } catch (android.database.SQLException e) {
            Log.e(DBHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存表的Dao
     */
    public BaseDao<CacheTable, Integer> getCacheTableDao() {
        if (cacheTableDao == null) {
            // Built through the static instance rather than this object, and stays null if
            // createDao failed.
            cacheTableDao = instance.createDao(CacheTable.class);
        }
        return (cacheTableDao);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <D extends BaseDao<T, ?>, T> D createDao(Class<T> clazz) {
        Dao dao;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return (D) new BaseDao(dao);
    }

    @Override
    public void close() {
        // Only when allowClose is true does the parent actually close the connection.
        if (allowClose) {
            super.close();
        }
    }
}
