/*
 * Logs a user in by token or by mobile number and password, then fills app-wide preferences and
 * globals from the replies. Each login entry shows a progress dialog and sends its request with
 * loginCallback. On success the callback stores tokens, server URLs, the park and the company read
 * from the access token, then starts two loads: loadUserInfo, whose reply opens the next screen,
 * and loadLoginInfo, which fetches and saves the member list in the background. The static
 * appContext is shared by every step and must be an Activity, since the dialog and goToMain cast
 * it. A failed login dismisses the dialog and shows a toast.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.LoginInfoResultV4;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.push.CPushReceiver;
import com.valvanor.ccplus.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LoginUtil {
    /**
     * Filled from the access token by handleAccessToken and saved by loginCallback later; stays
     * null when the token has fewer than four dash-separated parts.
     */
    String userId;
    public String username;
    public String password;
    /**
     * Built on the first showLoading and set to null by hideLoading.
     */
    private ProgressDialog progressDialog;
    /** The screen that follows a login by account; a WeChat login goes to the main screen. */
    private Class<?> cls = MainActivity.class;

    public LoginUtil(Context mContext) {
        appContext = mContext;
    }

    /**
     * Stores the account at once, but only when username and password are both non-empty.
     */
    public LoginUtil(String username, String password, Class<?> cls, Context appContext) {
        this.username = username;
        this.password = password;
        this.cls = cls;
        LoginUtil.appContext = appContext;
        saveAccount();
    }

    /**
     * Static, so each new LoginUtil replaces the context every instance uses.
     */
    public static Context appContext;

    /**
     * 保存第一个成员的服务地址信息
     */
    private void saveMemberInfo(Context context, List<Member> memberList) {
        // Only the first member's service URLs and admin flag are stored; the file preview URL
        // gets a trailing slash.
        if (memberList != null && memberList.get(0) != null) {
            Global.setReadAttachUrl(context, memberList.get(0).getFilePreviewUrl() + "/");
            Global.setUploadAttachUrl(context, memberList.get(0).getImageUploadUrl());
            Global.setAppCenterUrl(context, memberList.get(0).getAppUrl());
            Global.setServiceCenterUrl(context, memberList.get(0).getServiceUrl());
            Global.setIsAdmin(context, memberList.get(0).getIsAdmin());
        }
    }

    private void handleLoginResult(LoginInfoResultV4 result) {
        Timber.d("handleLoginResult");
        boolean hasCompany = false;
        // The do-while(false) only gives break a way out; the block runs once.
        do {
            // loadLoginInfo passes null when the request failed, threw, or returned an empty or
            // "{}" body.
            if (result == null) {
                Timber.d("没加入任何公司");
                break;
            } else if (!TextUtils.isEmpty(result.getErrormsg())) {
                hasCompany = false;
                PrefHelper.setHasCompany(appContext, hasCompany);
                Timber.d(result.getErrormsg());
            } else {
                List<Member> memberList = result.getData();
                if (memberList != null && memberList.size() > 0) {
                    //遍历是否有此公司信息，如果有更新
                    for (Member member : memberList) {
                        // Only a member whose company id equals the stored current company id
                        // renames that saved company; no match leaves it unchanged.
                        String  companyId = Global.getCompanyId();
                        if(!TextUtils.isEmpty(companyId)) {
                            if (companyId.equals(member.getCompId())) {
                                CompanyList.MyCompany currentCompany = PrefUtil.getMyCompany();
                                currentCompany.companyName = member.getCompanyName();
                                PrefUtil.setCurrentCompany(currentCompany);
                            }
                        }
                    }

                    // Login details come from the first member, then local tables and cached
                    // members are cleared so saveMembers refills them from scratch.
                    Member firstMember = memberList.get(0);
                    TApplication.currentUserName = firstMember.getName();
                    Global.saveLogin(firstMember, username, password, appContext);
                    Global.clearDatabaseTables();
                    Global.setAddressRenewTime(TApplication.instance, Global.getCompanyId(), "");
                    Global.clearUserAndMembers();
                    if (saveMembers(memberList)) {
                        Global.setAddressRenewTime(TApplication.instance, Global.getCompanyId(), "");
                    }
                } else {
                    Timber.d("没加入任何公司");
                    break;
                }
            }
        } while (false);
    }

    private void saveTokenUrls(TokenInfo tokenInfo) {
        Timber.d("token: " + tokenInfo.toJson());
        // Each URL is written only when the response has it; an empty field leaves the previously
        // saved value.
        if (!TextUtils.isEmpty(tokenInfo.EcUrl)) {
            String ecUrl = tokenInfo.EcUrl.replace("http://", "");
            PrefHelper.putString(appContext, "ip_ec", ecUrl);
            Global.refreshServerAddress(appContext);
            Timber.d("ec: " + ecUrl);
        }
        if (!TextUtils.isEmpty(tokenInfo.CcplusUrl3)) {
            PrefUtil.putString("base_data_api", tokenInfo.CcplusUrl3 + "/mobile");
            DataApi.baseApiUrl = tokenInfo.CcplusUrl3 + "/mobile";
            Timber.d("DataApi.BASE_URL login : " + DataApi.baseApiUrl);
        }
        if (!TextUtils.isEmpty(tokenInfo.EcFileServerUrl)) {
            PrefUtil.putString("base_file_server", tokenInfo.EcFileServerUrl);
            DataApi.baseFileUrl = tokenInfo.EcFileServerUrl;
            Timber.d("DataApi.FileServer login : " + DataApi.baseFileUrl);
        }
    }

    private boolean saveMembers(List<Member> memberList) {
        // Returns true only for a non-empty list.
        boolean hasCompany = false;
        do {
            if (memberList == null || memberList.size() == 0) {
                break;
            }
            StringBuilder companyNames = new StringBuilder();
            StringBuilder companyIds = new StringBuilder();
            List<Member> resultList = new ArrayList<>();
            Log.d("login", "LoginActivity----saveUserAndMemberInfo-----");
            if (memberList.size() > 0) {
                Log.d("login", "LoginActivity----memberList.size()-----" + memberList.size());
                for (int i = 0; i < memberList.size(); i++) {
                    Member item = memberList.get(i);
                    // Names and ids are each joined with a trailing comma, e.g. two companies A
                    // and B give "A,B,".
                    companyNames.append(item.getCompanyName() + ",");
                    companyIds.append(item.getCompId() + ",");
                    resultList.add(item);
                }

                // memberPos works as a found flag. Every auto-visit member sets the current index,
                // so the last one wins: auto-visit on members 1 and 3 leaves index 3. With none,
                // index 0 is used.
                Integer memberPos;
                memberPos = 0;
                if (memberPos == 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        Member item = resultList.get(i);
                        if (item.getIsAutoVisit() != null && item.getIsAutoVisit()) {
                            Global.setCurrentMemberIndex(appContext, i);
                            memberPos = 1;
                        }
                    }
                }
                if (memberPos == 0) {
                    Global.setCurrentMemberIndex(appContext, 0);
                }

                // A token login with no stored password leaves the current user as it was.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    User2 user = new User2();
                    user.setUserName(username);
                    user.setUserPwd(password);
                    Global.setCurrentUser(user);
                }
                Log.i("LoginActivity", "LoginActivity----saveUserAndMemberInfo---resultList--" + resultList.size());
                Global.setMembers(resultList);
                Global.setCompanyNameStrArr(appContext, companyNames.toString());
                Global.setCompanyIdStrArr(appContext, companyIds.toString());
                // saveMemberPrefs reads Global.getCurrentMember(), so it has to run after the
                // members and current index are set above.
                saveMemberInfo(appContext, resultList);
                saveMemberPrefs();
                hasCompany = true;
                Global.loadPreferences(appContext);
            }
        } while (false);
        return hasCompany;
    }

    private void saveMemberPrefs() {
        //保存当前成员的信息
        SharedPreferences group_preferences = appContext.getSharedPreferences("car_preferences", Context.MODE_PRIVATE);
        Member current = Global.getCurrentMember();
        SharedPreferences.Editor editor = group_preferences.edit();
        // Some values go under several keys: the member id under userid and member_id, the phone
        // under username and member_mobile, and the job under three keys.
        editor.putString("userid", String.valueOf(current.getId()));
        editor.putString("member_id", String.valueOf(current.getId()));
        editor.putString("username", current.getMobilePhone());
        editor.putString("member_mobile", current.getMobilePhone());
        editor.putString("userpartments", current.getJob());
        editor.putString("member_departments", current.getJob());
        editor.putString("member_email", current.getMemberEmail());
        editor.putString("member_post", current.getJob());
        editor.putString("userfullname", current.getName());
        // apply queues the write to disk and returns without waiting.
        editor.apply();
    }

    public void saveAccount() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            Account account = new Account(username, password);
            PrefUtil.saveAccount(account);
        }
    }

    public void showLoading(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(appContext);
            // Cancelable, so back dismisses it; the message is set only at creation, so a later
            // resId is ignored until hideLoading clears the dialog.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(appContext.getResources().getString(resId));
        }
        // The cast needs appContext to be an Activity; nothing is shown while it is finishing or
        // when the dialog is already up.
        if (!((Activity) appContext).isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void loginByToken(String token) {
        showLoading(R.string.loading);
        // goToMain reads this flag to pick the next screen: token logins always go to
        // MainActivity.
        PrefUtil.setLoginByToken(true);
        CCPlusAPI.getInstance().loginByOpenId(token, loginCallback);
    }

    public void loginByPassword(String mobile, String password) {
        showLoading(R.string.loading);
        PrefUtil.setLoginByToken(false);
        // The mobile and password arguments are not copied into the fields, so later steps that
        // use username and password see whatever the fields already hold.
        CCPlusAPI.getInstance().loginByMobile(mobile, password, loginCallback);
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shared by all three login entries. A successful result keeps the dialog up until goToMain;
     * every other outcome dismisses it and shows a toast.
     */
    Callback<TokenInfo> loginCallback = new Callback<TokenInfo>() {
        @Override
        public void onFailure(HttpError error) {
            hideLoading();
            ToastUtil.showToast("网络错误，请重试");
            Timber.d(error.getMessage());
        }

        @Override
        public void onSuccess(TokenInfo tokenInfo, Response response) {
            Log.e("login", "返回数据==" + (tokenInfo == null ? "null" : tokenInfo.result));
            if (tokenInfo != null) {
                Timber.d(tokenInfo.toJson());
                if (tokenInfo.result) {

                    Global.setAccessToken(appContext, "");
                    Global.setLoginAccessToken(appContext, "");

                    String accessToken = tokenInfo.access_token;

                    // A default park from the response is stored here, but the park block below
                    // overwrites the default park in every case.
                    if (tokenInfo.hasDefaultPark) {
                        ParkList.ParkEntity cityCenter = new ParkList.ParkEntity(tokenInfo.parkId, tokenInfo.parkName);
                        PrefUtil.setDefaultPark(cityCenter);
                        PrefUtil.setHasDefaultPark(true);
                    }

                    PrefUtil.setIsManager(tokenInfo.isManager);
                    // The new token is used as both login and access token, and the refresh token
                    // is cleared.
                    Global.setLoginAccessToken(TApplication.instance, accessToken);
                    Global.setAccessToken(TApplication.instance, accessToken);
                    Global.setRefreshToken(TApplication.instance, "");
                    Timber.d(tokenInfo.toJson());
                    saveTokenUrls(tokenInfo);
                    PrefUtil.setLoggedIn(true);
                    PrefUtil.setLoginFinished(true);
                    handleAccessToken(accessToken);

                    // A non-empty Constants.cachedPath is used as the push client id in place of
                    // the id from PushManager.
                    if(!TextUtils.isEmpty(Constants.cachedPath)) {
                        CPushReceiver.setPushClientId(Constants.cachedPath);
                    } else {
                        CPushReceiver.setPushClientId(PushManager.getInstance().getClientid(appContext));
                    }

                    // When the response's park equals the fixed park id, it is stored locally as
                    // default and current. Otherwise the fixed park is stored locally at once and
                    // also sent to the server; only a successful reply there sets hasDefaultPark.
                    if("9af5ca12ecd84a029bd69015cb075c27".equals(tokenInfo.parkId)) {
                        ParkList.ParkEntity cityCenter = new ParkList.ParkEntity(tokenInfo.parkId, tokenInfo.parkName);
                        PrefUtil.setDefaultPark(cityCenter);
                        PrefUtil.saveCurrentPark(cityCenter);
                    } else {
                        final ParkList.ParkEntity cityCenter = new ParkList.ParkEntity("9af5ca12ecd84a029bd69015cb075c27", "示例园区");
                        PrefUtil.setDefaultPark(cityCenter);
                        PrefUtil.saveCurrentPark(cityCenter);
                        DataApi.setCurrentPark(cityCenter.id, new Callback<BaseResult>() {
                            @Override
                            public void onFailure(HttpError error) {
                                Timber.e(error.getMessage());
                                error.printStackTrace();
                                ToastUtil.showToastById(R.string.net_error_tip);
                            }

                            @Override
                            public void onSuccess(BaseResult baseResult, Response response) {
                                if (baseResult != null) {
                                    Timber.d(baseResult.toJson());
                                    if (baseResult.result) {
                                        PrefUtil.setDefaultPark(cityCenter);
                                        PrefUtil.setHasDefaultPark(true);
                                    } else {
                                        ToastUtil.showToast(baseResult.errorMsg);
                                    }
                                }
                            }
                        });
                    }

                    // userId was set by handleAccessToken earlier in this method; it is null when
                    // the token was too short.
                    PrefUtil.setUserId(userId);

                    saveNewFriendsItem();

                    // loadUserInfo and loadLoginInfo run side by side: the screen changes when
                    // user info answers, whether or not the member list has arrived.
                    loadUserInfo();

                    loadLoginInfo();
                } else {
                    hideLoading();
                    ToastUtil.showToast(tokenInfo.errorMsg);
                }
            } else {
                hideLoading();
                ToastUtil.showToast("登录失败，请重试");
            }
        }
    };

    /**
     * 从token中获得companyId
     *
     * @param accessToken
     */
    void handleAccessToken(String accessToken) {
        // The token is split on "-": for a token of at least four parts such as "x-U-C-M", part 1
        // is the user id, part 2 the company id and part 3 the member id. A literal "null" company
        // marks no company. A "null" user id returns after the company flag is set true, so
        // nothing else is saved.
        if (accessToken != null) {
            String[] accessTokens = accessToken.split("-");
            if (accessTokens.length > 3) {
                userId = accessTokens[1];
                String companyId = accessTokens[2];
                if ("null".equals(companyId)) {
                    PrefHelper.setHasCompany(appContext, false);
                    Timber.d("没加入任何公司");
                } else {
                    PrefHelper.setHasCompany(appContext, true);
                    Timber.d("有加入公司");
                    if ("null".equals(userId))
                        return;
                    String memberId = accessTokens[3];
                    Member firstMember = new Member();
                    firstMember.setId(memberId);
                    firstMember.setCompId(companyId);
                    firstMember.setUserId(userId);
                    CompanyList.MyCompany currentCompany = new CompanyList.MyCompany();
                    currentCompany.memberId = memberId;
                    currentCompany.companyId = companyId;
                    currentCompany.access_token = accessToken;
                    PrefUtil.setCurrentCompany(currentCompany);

                    // Saves the login from the token-built member, then clears local tables and
                    // cached members, as handleLoginResult does later with full data.
                    Global.saveLogin(firstMember, username, password, appContext);
                    Global.clearDatabaseTables();
                    Global.setAddressRenewTime(TApplication.instance, Global.getCompanyId(), "");
                    Global.clearUserAndMembers();
                }
            }
        }
    }

    /**
     * Uses the username and password fields, so it needs the four-argument constructor to have set
     * them.
     */
    public void loginWithStoredAccount() {
        showLoading(R.string.loading);
        PrefUtil.setLoginByToken(false);
        CCPlusAPI.getInstance().loginByPassword(username, password, loginCallback);
    }

    /**
     * 加载用户信息到本地
     */
    void loadUserInfo() {
        // Both outcomes end in goToMain, so a failed user-info request still finishes the login.
        CCPlusAPI.getInstance().getUserInfo(new Callback<SmartiInfo>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.e("loadUserInfo: " + error.getMessage());
                goToMain();
            }

            @Override
            public void onSuccess(SmartiInfo userInfo, Response response) {
                if (userInfo != null) {
                    Timber.d("getUserInfo : " + userInfo.toJson());
                    SmartiInfo.UserInfo u = userInfo.userInfo;
                    if (u != null) {
                        PrefUtil.saveUserInfo(u);
                    }
                }
                goToMain();
            }
        });
    }

    void loadLoginInfo() {
        //加载登录账户的信息
        new AsyncTask<Void, Void, LoginInfoResultV4>() {

            @Override
            protected LoginInfoResultV4 doInBackground(Void... params) {
                return fetchLoginInfo(params);
            }

            @Override
            protected void onPostExecute(LoginInfoResultV4 result) {
                // onPostExecute runs on the main thread, so handleLoginResult writes the member
                // state there.
                deliverResult(result);
            }

            protected LoginInfoResultV4 fetchLoginInfo(Void... params) {
                LoginInfoResultV4 loginInfo = null;
                HttpApi mHttpApi = HttpApi.getInstance(appContext);
                try {
                    String urlStr = HttpParameters.getCurrentUserUrl() + "?andriodToken=" + Global.getPushCode();
                    String result = mHttpApi.doGetRequest(urlStr, String.class, false, false);

                    // An empty or "{}" body leaves null. A body containing "errormsg" is parsed as
                    // it is; any other body is wrapped as the data field, e.g. [m1, m2] becomes
                    // {"data": [m1, m2]}.
                    if (!TextUtils.isEmpty(result) && !"{}".equals(result)) {
                        Timber.d("getloginInfo: " + result);
                        if (result.contains("errormsg")) {
                            loginInfo = JSonUtils.fromJson(result, LoginInfoResultV4.class);
                        } else {
                            result = String.format("{\"data\": %s}", result);
                            loginInfo = JSonUtils.fromJson(result, LoginInfoResultV4.class);
                            Timber.d("LoginInfoResultV4: " + (loginInfo == null ? "null" : loginInfo.toJson()));
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, parse errors included, is printed and yields null.
                    ex.printStackTrace();
                }
                return loginInfo;
            }

            protected void deliverResult(LoginInfoResultV4 result) {
                handleLoginResult(result);
            }
        }.execute();
    }

    public void saveNewFriendsItem() {
        //保存“新的朋友”条目
        Map<String, Friend> friendMap = new HashMap<>();
        Friend friend = new Friend();
        friend.setUsername("item_new_friends");
        friend.setNick(appContext.getResources().getString(R.string.Application_and_notify));
        friendMap.put("item_new_friends", friend);
        UserDao userDao = new UserDao(appContext);
        userDao.saveFriends(new ArrayList<>(friendMap.values()));

    }

    void goToMain() {
        hideLoading();
        // Token logins always open MainActivity; others open cls, which defaults to MainActivity.
        // CLEAR_TOP removes activities above an existing instance of the target, and the login
        // Activity then returns RESULT_OK and finishes.
        Intent intent = new Intent(appContext, PrefUtil.isLoginByToken() ? MainActivity.class : cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appContext.startActivity(intent);
        ((Activity) appContext).setResult(Activity.RESULT_OK);
        ((Activity) appContext).finish();
    }
}
