/*
 * Persists session and selection state in the default SharedPreferences file under fixed string
 * keys. Model objects are stored as JSON strings (through their toJson or GsonUtil) and read back
 * with GsonUtil.parseJson. Booleans are stored as plain flags that read as false when unset.
 * Several getters fall back when a key is unset: account, company, user info and attendance record
 * fall back to a freshly built object, the selected and default park fall back to the current
 * park, and the current park falls back to a built-in entity. Most writes use apply, which returns
 * before the disk write, while putString, saveUsername and saveLanguageCode use commit and block
 * until it finishes.
 */
package com.valvanor.ccplus.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.KaoqinRecord;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;

import timber.log.Timber;

public class PrefUtil {

    /**
     * Overwrites "account_info"; getAccount reads it back, and clearOnLogout rewrites it after
     * wiping everything else.
     */
    public static void saveAccount(Account account) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("account_info", account.toJson());
        editor.apply();
    }

    /**
     * Stored under "current_company", which getMyCompany reads; a null argument throws
     * NullPointerException at toJson before anything is written.
     */
    public static void setCurrentCompany(CompanyList.MyCompany currentCompany) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("current_company", currentCompany.toJson());
        editor.apply();
    }

    /**
     * getCompanyList parses this key back, returning null rather than a default object when it is
     * absent.
     */
    public static void saveCompanyList(CompanyList companyList) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("company_list", companyList.toJson());
        editor.apply();
    }

    /**
     * Sets the park that getCurrentPark returns, and through it the fallback used by
     * getSelectedPark and getDefaultPark while their own keys are unset.
     */
    public static void saveCurrentPark(ParkList.ParkEntity currentPark) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("current_park", currentPark.toJson());
        editor.apply();
    }

    public static void saveUserInfo(SmartiInfo.UserInfo smartiInfo) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("smarti_info", smartiInfo.toJson());
        editor.apply();
    }

    /**
     * Accepts any object, but getKaoqinRecord always parses "kq_data" as KaoqinRecord, so what is
     * saved here must serialize to that shape.
     */
    public static void saveKaoqinRecord(Object data) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("kq_data", GsonUtil.toJsonString(data));
        editor.apply();
    }

    /**
     * Strings are stored as they are, without JSON quoting, so getString returns them unchanged.
     * Any other type is stored as its Gson JSON and the caller must parse it back.
     */
    public static void saveObject(String key, Object o) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        if (o instanceof String) {
            editor.putString(key, (String) o);
        } else {
            editor.putString(key, GsonUtil.toJsonString(o));
        }
        editor.apply();
    }

    /**
     * Uses commit rather than apply, so the value is on disk when this returns and the calling
     * thread waits for the write; the commit result is discarded.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setRefreshCompanyList(boolean isRefresh) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("refresh_company_list", isRefresh);
        editor.apply();
    }

    public static boolean isRefreshCompanyList() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean isRefresh = pref.getBoolean("refresh_company_list", false);
        return isRefresh;
    }

    /**
     * commit returns true only when the write reached storage; getUsername reads the value back,
     * or null if it was never saved.
     */
    public static boolean saveUsername(String username) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.edit().putString("username", username).commit();
    }

    /**
     * Returns null when nothing was saved or the saved string is empty. getAccount and
     * getMyCompany fall back to a default object instead.
     */
    public static CompanyList getCompanyList() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        String json = pref.getString("company_list", "");
        if (!TextUtils.isEmpty(json)) {
            return GsonUtil.parseJson(json, CompanyList.class);
        }
        return null;
    }

    /**
     * defs is returned only when the key is absent; a key stored with an empty string returns ""
     * instead.
     */
    public static String getString(String key, String defs) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.getString(key, defs);
    }


    /**
     * The park JSON is also logged at debug level; getSelectedPark prefers this key over the
     * current park.
     */
    public static void saveSelectedPark(ParkList.ParkEntity selectedPark) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("selected_park", selectedPark.toJson());
        Timber.d("selectedPark: " + selectedPark.toJson());
        editor.apply();
    }

    /**
     * Only the flag read by isSelectedPark changes; "selected_park" itself is left as it is.
     */
    public static void setParkSelected(boolean isSelected) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("is_selected_park", isSelected);
        editor.apply();
    }

    /**
     * Synchronous like saveUsername; getLanguage returns null until this has succeeded once.
     */
    public static boolean saveLanguageCode(String languageCode) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.edit().putString("language_code", languageCode).commit();
    }

    public static Account getAccount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        // When unset, the default is a new Account serialized and then parsed back, so callers
        // receive a default-constructed Account instead of null.
        String json = pref.getString("account_info", new Account().toJson());
        return GsonUtil.parseJson(json, Account.class);
    }

    public static void setIsManager(boolean isAdmin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("is_admin", isAdmin);
        editor.apply();
    }

    public static ParkList.ParkEntity getCurrentPark() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        // With no saved park, a fixed built-in park entity is serialized as the default and parsed
        // back, so a missing key yields that park; the JSON is logged on every call.
        String json = pref.getString(
                "current_park",
                new ParkList.ParkEntity("9af5ca12ecd84a029bd69015cb075c27", "Demo Park").toJson());
        Timber.d("getPark: " + json);
        return GsonUtil.parseJson(json, ParkList.ParkEntity.class);
    }

    /**
     * Read by getDefaultPark; until this is called, that method falls through to getCurrentPark.
     */
    public static void setDefaultPark(ParkList.ParkEntity defaultPark) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("default_park", defaultPark.toJson());
        editor.apply();
    }

    /**
     * Reads "default_park", which setDefaultPark writes; when it is unset, the current park.
     */
    public static ParkList.ParkEntity getDefaultPark() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        String json = pref.getString("default_park", "");
        // An empty string counts as unset, the same as a missing key, because "" is the default
        // passed to getString.
        if (TextUtils.isEmpty(json)) {
            return getCurrentPark();
        }
        return GsonUtil.parseJson(json, ParkList.ParkEntity.class);
    }

    public static void setHasDefaultPark(boolean hasDefaultPark) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("has_default_park", hasDefaultPark);
        editor.apply();
    }

    /**
     * "login_finished" is a separate key from "is_login", which setLoggedIn and isLoggedIn use.
     */
    public static void setLoginFinished(boolean isFinished) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("login_finished", isFinished);
        editor.apply();
    }

    public static void setUserId(String userId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putString("user_id", userId);
        editor.apply();
    }

    /**
     * null when setUserId was never called or after clearOnLogout removed the key.
     */
    public static String getUserId() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.getString("user_id", null);
    }

    public static void setLoggedIn(boolean isLogin) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("is_login", isLogin);
        editor.apply();
    }

    /**
     * Falls back to getCurrentPark when "selected_park" is missing or empty, so the chain ends at
     * the built-in park; the branch taken is logged.
     */
    public static ParkList.ParkEntity getSelectedPark() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        String json = pref.getString("selected_park", "");
        ParkList.ParkEntity sp = null;
        if (TextUtils.isEmpty(json)){
            Timber.d("getSelectedPark  null ");
            sp = getCurrentPark();
        } else {
            Timber.d("getSelectedPark: " + json);
            sp = GsonUtil.parseJson(json, ParkList.ParkEntity.class);
        }
        return sp;
    }

    public static void setFriendRequestsRead(boolean hasChecked) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("has_checked_new_friends", hasChecked);
        editor.apply();
    }


    /**
     * Writes "is_third_party", the same key isLoginByToken reads.
     */
    public static void setLoginByToken(boolean isThirdParty) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        editor.putBoolean("is_third_party", isThirdParty);
        editor.apply();
    }

    public static boolean isSelectedPark() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean isSelected = pref.getBoolean("is_selected_park", false);
        return isSelected;
    }

    public static SmartiInfo.UserInfo getUserInfo() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        String json = pref.getString("smarti_info", new SmartiInfo.UserInfo().toJson());
        return GsonUtil.parseJson(json, SmartiInfo.UserInfo.class);
    }

    public static void setContactSynced(boolean isSynced) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext()).edit();
        // The key "isContactSynced" is in camelCase, unlike the other keys; isContactSynced must
        // use exactly the same spelling.
        editor.putBoolean("isContactSynced", isSynced);
        editor.apply();
    }

    public static CompanyList.MyCompany getMyCompany() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        // Same default-object pattern as getAccount, reading the key setCurrentCompany writes.
        String json = pref.getString("current_company", new CompanyList.MyCompany().toJson());
        return GsonUtil.parseJson(json, CompanyList.MyCompany.class);
    }

    public static boolean isLoggedIn() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean isLogin = pref.getBoolean("is_login", false);
        return isLogin;
    }

    public static boolean isNewFriendChecked() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean hasChecked = pref.getBoolean("has_checked_new_friends", false);
        return hasChecked;
    }

    public static KaoqinRecord getKaoqinRecord() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        // Defaults to a serialized new KaoqinRecord when nothing has been saved.
        String json = pref.getString("kq_data", new KaoqinRecord().toJson());
        return GsonUtil.parseJson(json, KaoqinRecord.class);
    }

    public static boolean isLoginByToken() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean isLogin = pref.getBoolean("is_third_party", false);
        return isLogin;
    }

    public static boolean isContactSynced() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        boolean isSynced = pref.getBoolean("isContactSynced", false);
        return isSynced;
    }

    public static String getUsername() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.getString("username", null);
    }

    public static String getLanguage() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CCApp.getAppContext());
        return pref.getString("language_code", null);
    }

    public static void clearOnLogout() {
        // The account is read before the wipe so it can be written back afterwards; every other
        // key, including login flags, user id, parks, username and language, is removed.
        Account account = getAccount();
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(CCApp.getAppContext())
                .edit();
        // clear on this editor only drops the existing values; the account is put back through a
        // new editor in saveAccount, which is queued after this apply.
        editor.clear();
        editor.apply();
        saveAccount(account);
    }
}
