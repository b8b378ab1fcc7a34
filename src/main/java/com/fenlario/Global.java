/*
 * Holds process-wide session state in static fields and keeps it in step with three stores:
 * SharedPreferences through PrefHelper for tokens, flags and URLs; ORMLite tables through DBHelper
 * for the current user, the members and their organizations; and a content provider through
 * LoginInfoProviderUtil for the saved login record. Most preference setters write the preference
 * first and then the field, and loadPreferences and loadCachedData refill the fields at startup.
 * The user and member caches use null to mean "reload from the database": getCurrentUser and
 * getCurrentMember check for it, and clearUserAndMembers sets it. Company and member ids are read
 * from PrefUtil instead.
 */
package com.fenlario;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.User;
import com.fenlario.common.entity.User2;
import com.fenlario.common.entity.orm.CurrentMember;
import com.fenlario.common.entity.orm.CurrentOrganization;
import com.fenlario.common.entity.orm.CurrentUser;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.reflect.ReflectUtils;
import com.fenlario.contentprovider.LoginInfo;
import com.fenlario.contentprovider.LoginInfoProviderUtil;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Global {

    private static String sessionId;
    private static String currentPhotoPath;
    /**
     * Built once at class load from the external storage root plus a hidden ".image" folder. It
     * ends with a separator, so callers can append a file name directly.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".image" + File.separator;

    /**
     * Starts as an empty User2 and becomes null only after clearUserAndMembers. getCurrentUser
     * then reloads it from the CurrentUser table.
     */
    private static User2 currentUser = new User2();
    /**
     * Cache of members, where the element at currentMemberIndex is the current member. It is null
     * after clearUserAndMembers, which makes getCurrentMember call loadMembers.
     */
    private static List<Member> members = new ArrayList<Member>();

    /**
     * When non-null, getCompanyIdOrCached returns this instead of the company id from PrefUtil.
     */
    private static String cachedCompanyId;

    private static Group<User> userGroup = new Group<User>();

    private static int skinType = 0;

    private static boolean flagChangeAvatar = false;
    private static boolean flagChangeContact = false;
    private static boolean flagChangeNotice = false;
    private static boolean flagChangeMe = false;
    public static String placeholder = "";

    /**
     * Persisted under "current_member_index" and restored by loadPreferences. getCurrentMember
     * resets it to 0 when it runs past the end of members.
     */
    private static int currentMemberIndex = 0;

    private static String accessToken = "";
    private static String tempToken = "";
    private static String loginAccessToken = "";

    private static String taskTypeStrArr = "";
    private static String usergroupTypeStrArr = "";

    private static String companyNameStrArr = "";
    private static String companyIdStrArr = "";

    private static String serviceCenterUrl = "";
    private static String appCenterUrl = "";

    private static String pushCode = "";

    private static boolean guideFlag = false;

    private static CompanyList.MyCompany myCompany;

    /**
     * Returns the field as is when set. When it is null, the first row of the CurrentUser table is
     * read, which still leaves null if the table is empty or the query throws.
     */
    public static User2 getCurrentUser() {
        if (currentUser == null) {
            loadCurrentUser();
        }
        return currentUser;
    }

    /**
     * Appends ":8080" and the servlet path as plain text to getBaseFileServer, so a base value
     * ending in "/" would give "/:8080" in the result.
     */
    public static String getScaleImageUrl(Context context) {
        return getBaseFileServer() + ":8080" + "/fileserver/scaleImageServlet";
    }

    /**
     * Writes the preference before the field, so the chosen index survives a restart through
     * loadPreferences.
     */
    public static void setCurrentMemberIndex(Context context, int value) {
        PrefHelper.putInt(context, "current_member_index", value);
        currentMemberIndex = value;
    }

    public static void setReadAttachUrl(Context context, String value) {
        PrefHelper.putString(context, "read_attach_url", value);
    }

    /**
     * The key is "address renew time-" plus type, so each type keeps its own value.
     * getAddressRenewTime reads the same key.
     */
    public static void setAddressRenewTime(Context context, String type, String value) {
        PrefHelper.putString(context, "address renew time-" + type, value);
    }

    /**
     * The cache is updated even when saveCurrentUser skips the database write because the user,
     * name or password is null.
     */
    public static void setCurrentUser(User2 user) {
        currentUser = user;
        saveCurrentUser(user);
    }

    public static void setMyCompany(CompanyList.MyCompany myCompany) {
        Global.myCompany = myCompany;
    }

    public static void setCachedCompanyId(String cachedCompanyId) {
        Global.cachedCompanyId = cachedCompanyId;
    }

    /**
     * When info is non-null, all existing rows are deleted before the insert, so getLoginInfo,
     * which takes the first row, returns this record.
     */
    public static void replaceLoginInfo(LoginInfo info, Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = LoginInfoProviderUtil.getInstance(context);
        if (info != null) {
            loginInfoProviderUtil.deleteAll();
        }
        loginInfoProviderUtil.insert(info);
    }

    /**
     * Does nothing unless both account and pass are non-null. In that case member must be
     * non-null, because every other field is copied from it. The token comes from the current
     * accessToken field, so setAccessToken has to run first for the record to carry the new token.
     */
    public static void saveLogin(Member member, String account, String pass, Context context) {
        if (account != null && pass != null) {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setUsername(account);
            loginInfo.setPassword(pass);
            loginInfo.setToken(Global.getAccessToken());
            loginInfo.setUserId(member.getUserId());
            loginInfo.setMemberId(member.getId());
            loginInfo.setCompId(member.getCompId());
            loginInfo.setDeptId(member.getDeptId());
            loginInfo.setCompanyName(member.getCompanyName());
            loginInfo.setDeptName(member.getDeptName());
            loginInfo.setName(member.getName());
            loginInfo.setEmployeeNo(member.getEmployeeNo());
            loginInfo.setMobilePhone(member.getMobilePhone());
            loginInfo.setMemberEmail(member.getMemberEmail());
            loginInfo.setPhotoUrl(member.getPhotoUrl());
            loginInfo.setJob(member.getJob());
            loginInfo.setMachineCodeAndroid(member.getMachineCode_Android());
            loginInfo.setHttpIp(HttpParameters.getHost());
            replaceLoginInfo(loginInfo, context);
        }
    }

    /**
     * Copies the organization field by field through a ReflectUtils map into a new
     * CurrentOrganization row. Any exception, for example from create, is printed and swallowed
     * here, so the member loop in saveMembers keeps going.
     */
    private static void saveOrganization(Organization organization) {
        if (organization != null) {
            try {
                Dao<CurrentOrganization, String> dao = DBHelper.getInstance()
                        .getDao(CurrentOrganization.class);
                CurrentOrganization co = new CurrentOrganization();
                ReflectUtils.fromMap(ReflectUtils.toMap(organization), co);
                dao.create(co);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A delete builder with no where clause removes every CurrentOrganization row.
     */
    private static void clearOrganizations() {
        try {
            Dao<CurrentOrganization, String> dao = DBHelper.getInstance()
                    .getDao(CurrentOrganization.class);
            dao.deleteBuilder().delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the table contents with a single row by deleting everything and then creating one.
     * The "_id" key is removed from the reflected map, so that field is not copied into the new
     * CurrentUser. Nothing is written when the user, its name or its password is null.
     */
    private static void saveCurrentUser(User2 currentUser) {
        if (currentUser != null && currentUser.getUserName() != null && currentUser.getUserPwd() != null) {
            try {
                Dao<CurrentUser, String> dao = DBHelper.getInstance()
                        .getDao(CurrentUser.class);
                dao.deleteBuilder().delete();
                CurrentUser cu = new CurrentUser();
                HashMap<String, Object> map = ReflectUtils.toMap(currentUser);
                if (map.containsKey("_id")) {
                    map.remove("_id");
                }
                ReflectUtils.fromMap(map, cu);
                dao.create(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites both the member and the organization tables from the list. Organizations are
     * cleared first, then members; each member then becomes a CurrentMember row, and its company,
     * when present, is saved as an organization. An exception inside the loop ends it, leaving
     * only the earlier members stored. A null list leaves both tables untouched.
     */
    private static void saveMembers(List<Member> userGroup) {
        if (userGroup != null) {
            clearOrganizations();
            try {
                Dao<CurrentMember, String> dao = DBHelper.getInstance()
                        .getDao(CurrentMember.class);
                dao.deleteBuilder().delete();
                for (Member member : userGroup) {
                    CurrentMember de = new CurrentMember();
                    HashMap<String, Object> map = ReflectUtils.toMap(member);

                    ReflectUtils.fromMap(map, de);
                    dao.create(de);
                    Organization organization = member.getCompany();
                    if (organization != null) {
                        saveOrganization(organization);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stores the caller's list reference itself. A later loadMembers clears and refills that same
     * object, so a caller holding the list sees it change.
     */
    public static void setMembers(List<Member> members) {
        Global.members = members;
        saveMembers(members);
    }

    /**
     * Example: with 2 members and a stored index of 4, the index is reset to 0 and persisted, and
     * members.get(0) is returned. With an empty list the index also becomes 0, but 0 >= 0 then
     * fails the second check, so a fresh Member that is not in the list is returned. A negative
     * index returns a fresh Member without any reset.
     */
    public static Member getCurrentMember() {
        if (members == null) {
            loadMembers();
        }
        if (members == null) {
            return new Member();
        } else {
            if (currentMemberIndex >= members.size()) {
                currentMemberIndex = 0;
                setCurrentMemberIndex(TApplication.getInstance(), 0);
            }
            if (currentMemberIndex < 0 || currentMemberIndex >= members.size()) {
                return new Member();
            } else {
                return members.get(currentMemberIndex);
            }
        }

    }

    /**
     * Copies stored preferences into the fields. guide_flag defaults to true; every other value
     * defaults to false, "" or 0. The temp token is not loaded here, because getTempToken reads
     * its key on every call.
     */
    public static void loadPreferences(Context context) {
        skinType = PrefHelper.getInt(context, "skin type", 0);
        accessToken = PrefHelper.getString(context, "access_token", "");
        loginAccessToken = PrefHelper.getString(context, "login_access_token", "");
        usergroupTypeStrArr = PrefHelper.getString(context, "usergroup_type_str_arr", "");
        companyNameStrArr = PrefHelper.getString(context, "company_name_str_arr", "");
        companyIdStrArr = PrefHelper.getString(context, "company_id_str_arr", "");
        flagChangeAvatar = PrefHelper.getBoolean(context, "flag_change_avatar", false);
        flagChangeContact = PrefHelper.getBoolean(context, "flag_change_contact", false);
        flagChangeNotice = PrefHelper.getBoolean(context, "flag_change_notice", false);
        flagChangeMe = PrefHelper.getBoolean(context, "flag_change_me", false);
        pushCode = PrefHelper.getString(context, "push_code", "");
        guideFlag = PrefHelper.getBoolean(context, "guide_flag", true);
        currentPhotoPath = PrefHelper.getString(context, "currentPhotoPath", "");
        currentMemberIndex = PrefHelper.getInt(context, "current_member_index", 0);
    }

    public static void setAppCenterUrl(Context context, String appCenterUrl) {
        PrefHelper.putString(context, "app_center_url", appCenterUrl);
    }

    /**
     * Uses TApplication.getInstance() as the context, so it relies on the application's onCreate
     * having already run.
     */
    public static void setTempToken(String tempToken) {
        PrefHelper.putString(TApplication.getInstance(), "temp_token", tempToken);
        Global.tempToken = tempToken;
    }

    /**
     * Looks the organization up by primary key. It returns null both when no row matches and when
     * the query throws.
     */
    public static Organization getOrganization(String compId) {
        Organization o = null;
        try {
            Dao<CurrentOrganization, String> dao = DBHelper.getInstance()
                    .getDao(CurrentOrganization.class);
            o = dao.queryForId(compId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static String getPushCode() {
        return pushCode;
    }

    public static void setLoginAccessToken(Context context, String loginAccessToken) {
        PrefHelper.putString(context, "login_access_token", loginAccessToken);
        Global.loginAccessToken = loginAccessToken;
    }

    public static void setServiceCenterUrl(Context context, String serviceCenterUrl) {
        PrefHelper.putString(context, "service_center_url", serviceCenterUrl);
    }

    /**
     * saveLogin copies this field into the stored login record.
     */
    public static void setAccessToken(Context context, String accessToken) {
        PrefHelper.putString(context, "access_token", accessToken);
        Global.accessToken = accessToken;
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        PrefHelper.putString(context, "refresh_token", refreshToken);
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Reads the preference on every call and ignores the tempToken field. If "temp_token" was
     * never stored, the current access token is returned instead.
     */
    public static String getTempToken() {
        return PrefHelper.getString(TApplication.getInstance(), "temp_token", accessToken);
    }

    public static void saveTaskGroupNames(Context context, String usergroupTypeStrArr) {
        PrefHelper.putString(context, "usergroup_type_str_arr", usergroupTypeStrArr);
        Global.usergroupTypeStrArr = usergroupTypeStrArr;
    }

    public static void setCompanyNameStrArr(Context context, String companyNameStrArr) {
        PrefHelper.putString(context, "company_name_str_arr", companyNameStrArr);
        Global.companyNameStrArr = companyNameStrArr;
    }

    /**
     * Example: "a,b" gives {"a","b"}, and String.split drops trailing empty entries, so "a,b,"
     * gives the same result. An empty or null value returns null rather than an empty array.
     */
    public static String[] getTaskGroupNames() {
        if (!TextUtils.isEmpty(usergroupTypeStrArr)) {
            return usergroupTypeStrArr.split(",");
        } else {
            return null;
        }
    }

    /**
     * Loads the user before the members. Both methods swallow their own exceptions.
     */
    public static void loadCachedData() {
        loadCurrentUser();
        loadMembers();
    }

    public static void setCompanyIdStrArr(Context context, String companyIdStrArr) {
        PrefHelper.putString(context, "company_id_str_arr", companyIdStrArr);
        Global.companyIdStrArr = companyIdStrArr;
    }

    /**
     * Reuses the existing list object when there is one, so references handed out earlier are
     * refilled. Each member with a compId is then linked to its organization row through
     * getOrganization, and a missing row sets the company to null. An exception can leave the list
     * partly filled.
     */
    public static void loadMembers() {
        try {
            Dao<CurrentMember, String> dao = DBHelper.getInstance().getDao(
                    CurrentMember.class);
            if (members == null) {
                members = new ArrayList<Member>();
            } else {
                members.clear();
            }
            members.addAll(dao.queryForAll());
            if (members != null && members.size() > 0) {
                for (Member de : members) {
                    String compId = de.getCompId();
                    if (compId != null) {
                        de.setCompany(Global.getOrganization(compId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two tables are cleared in separate try blocks, so a failure on the user table does not
     * skip the members. Both fields are nulled before the deletes. When the deletes succeed,
     * getCurrentUser then reloads null and getCurrentMember reloads an empty list and returns a
     * blank Member.
     */
    public static void clearUserAndMembers() {
        try {
            currentUser = null;
            DBHelper.getInstance().getDao(CurrentUser.class).executeRawNoArgs("DELETE FROM current_user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (members != null) {
                members.clear();
            }
            members = null;
            DBHelper.getInstance().getDao(CurrentMember.class).executeRawNoArgs("DELETE FROM current_members");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the members and organizations tables, which are separate from the current_ tables,
     * each in its own try block.
     */
    public static void clearDatabaseTables() {
        try {
            DBHelper.getInstance().getDao(Member.class).executeRawNoArgs("DELETE FROM members");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DBHelper.getInstance().getDao(Organization.class).executeRawNoArgs("DELETE FROM organizations");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row the provider gives back, or null when there are none.
     */
    public static LoginInfo getLoginInfo(Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = LoginInfoProviderUtil.getInstance(context);
        List loginInfos = loginInfoProviderUtil.queryAll();
        if (loginInfos != null && loginInfos.size() > 0) {
            return (LoginInfo) loginInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Hands a non-null record to the provider's update. Passing null does nothing.
     */
    public static void removeLoginInfo(LoginInfo info, Context context) {
        LoginInfoProviderUtil loginInfoProviderUtil = LoginInfoProviderUtil.getInstance(context);
        if (info != null) {
            loginInfoProviderUtil.update(info);
        }
    }

    public static void setIsAdmin(Context context, int isAdmin) {
        PrefHelper.putInt(context, "is_admin", isAdmin);
    }

    /**
     * Falls back to "-1" when the stored memberId is null or empty.
     */
    public static String getMemberId() {
        final CompanyList.MyCompany company = PrefUtil.getMyCompany();
        return !TextUtils.isEmpty(company.memberId) ? company.memberId : "-1";
    }

    public static CompanyList.MyCompany getMyCompany() {
        return myCompany;
    }

    /**
     * Returns "" when there is no user info or its realname is null or empty.
     */
    public static String getRealName() {
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo != null) {
            return !TextUtils.isEmpty(userInfo.realname) ? userInfo.realname : "";
        } else {
            return "";
        }
    }

    public static void setSessionId(String sessionId) {
        Global.sessionId = sessionId;
    }

    /**
     * Keeps only the first row. An empty table sets the cache to null, while an exception leaves
     * the previous value in place.
     */
    private static void loadCurrentUser() {
        try {
            Dao<CurrentUser, String> dao = DBHelper.getInstance()
                    .getDao(CurrentUser.class);
            List<CurrentUser> list = dao.queryForAll();
            CurrentUser de = null;
            if (list != null && list.size() > 0) {
                de = list.get(0);
            }
            currentUser = de;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHuodongType(Context context) {
        return PrefHelper.getString(context, "huodong_type", "");
    }

    public static void setHuodongType(Context context, String huodongType) {
        PrefHelper.putString(context, "huodong_type", huodongType);
    }

    /**
     * Falls back to "-1" when the stored companyId is null or empty, in the same way as
     * getMemberId.
     */
    public static String getCompanyId() {
        final CompanyList.MyCompany company = PrefUtil.getMyCompany();
        return !TextUtils.isEmpty(company.companyId) ? company.companyId : "-1";
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static void setUploadAttachUrl(Context context, String uploadAttachUrl) {
        PrefHelper.putString(context, "upload_attach_url", uploadAttachUrl);
    }

    /**
     * Any non-null cached value wins, including "".
     */
    public static String getCompanyIdOrCached() {
        if (cachedCompanyId != null) {
            return cachedCompanyId;
        } else {
            return getCompanyId();
        }
    }

    /**
     * Reads "base_file_server" through PrefUtil, with a built-in default used when nothing is
     * stored.
     */
    public static String getBaseFileServer() {
        return PrefUtil.getString("base_file_server", "http://files.example");
    }

    public static void refreshServerAddress(Context context) {
        HttpParameters.baseUrl = "http://" + HttpParameters.getHost() + "/";
        LoginInfo loginInfo = getLoginInfo(context);
        removeLoginInfo(loginInfo, context);

    }

    public static String getAddressRenewTime(Context context, String type) {
        return PrefHelper.getString(context, "address renew time-" + type, "");
    }

}
