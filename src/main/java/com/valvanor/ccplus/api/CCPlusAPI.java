/*
 * Singleton client for the account and company HTTP endpoints. Each public call builds one of two
 * request kinds: a form body, which postForm signs by appending token, timestamp, signature and
 * app id, or a query-string URL sent by GET. It then hands the request to enqueueRequest, which
 * wraps doRequest in a CallbackRunnable and runs it on the application's idle executor. There the
 * OkHttp call runs synchronously, and the body is parsed into the requested class or turned into
 * an HttpError. URLs are built from the static baseUrl at call time, so changes CCApp makes to it
 * apply to later requests.
 */
package com.valvanor.ccplus.api;

import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.CallbackRunnable;
import com.valvanor.ccplus.api.http.ConversionException;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.api.http.ResponseWrapper;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.BusinessList;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.InviteCode;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;

import timber.log.Timber;

public class CCPlusAPI {


	/**
	 * Read from preferences when the class loads, with the literal as the default. It is public
	 * and CCApp reassigns it, and every method concatenates it per call, so the new value is used
	 * from then on.
	 */
	public static String baseUrl = PrefUtil.getString("base_smarti_api", //
			"http://api3.appsvc.example/api/mobile");


	private static String loginPath = "/login.json";


	public static String userDealPath="/register/toUserDeal.do";

	private static String sendVerifyCodePath = "/register/sendVerifyCode.json";

	private static String registerSavePath = "/register/registerSave.json";

	private static String sendCodePath = "/user/sendCode.json";

	private static String bindMobileOrEmailPath = "/user/bindMobileOrEmail.json";

	private static String updatePasswordPath = "/register/updatePassword.json";

	private static String getBusinessListPath = "/company/getBusinessList.json";

	private static String createOrUpdateCompanyPath = "/company/createOrUpdateCompany.json";

	private static String applyJoinCompanyPath = "/member/applyJoinCompany.json";

	private static String userLoginPath = "/userLogin.json";

	private static String getCompanyListPath = "/company/getCompanyList.json";

	private static String getCompanyInfoPath = "/company/getCompanyInfo.json";

	private static String getPermissionListPath = "/company/getPermissionList.json";

	private static String getMemberListPath = "/company/getMemberList.json";

	private static String applyServicePath = "/company/applyService.json";

	private static String invitationMemberPath = "/member/invitationMemberToCompany.json";

	private static String checkManagerPath = "/member/checkWhetherManager.json";

	private static String getUserInfoPath = "/member/getUserInfo.json";

	private static String updateUserInfoPath = "/user/updateUserInfo.json";

	private static String setNicknamePath = "/register/setNickname.json";

	private static String refreshInvitationCodePath = "/company/refreshInvitationCode.json";

	private Executor executor;
	private OkHttpClient httpClient;
	/**
	 * Created eagerly during class initialisation, so the first use of any static member, even
	 * baseUrl, runs the constructor. At that moment CCApp.getInstance() must return an application
	 * whose executor and client are already set.
	 */
	private static CCPlusAPI instance = new CCPlusAPI();

	/**
	 * Keeps references to the application's shared executor and HTTP client instead of creating
	 * its own, so every request shares that thread pool and connection setup.
	 */
	private CCPlusAPI() {
		executor = CCApp.getInstance().idleExecutor;
		httpClient = CCApp.getInstance().okHttpClient;
	}

	public static CCPlusAPI getInstance() {
		return instance;
	}

	/**
	 * Only schedules the work and returns at once. The network call and parsing happen later on an
	 * executor thread inside fetchResponse, and CallbackRunnable reports the outcome to the
	 * callback.
	 */
	private void enqueueRequest(final Callback<?> callback, final Method method, //
			final String url, final Map<String, String> headers, //
			final RequestBody body, final Class<?> clazz) {

		executor.execute(new CallbackRunnable(callback) {

			@Override
			public ResponseWrapper fetchResponse() {
				return doRequest(method, url, headers, body, clazz);
			}
		});

	}

	/**
	 * sendType picks the purpose: sendRegisterCode passes 1, sendResetCode passes 2 and
	 * sendBindCode passes 3. The request goes through postForm, so the signing fields are added as
	 * well.
	 */
	private void sendVerifyCode(String userName, int sendType,
			final Callback<String> callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("userName", userName);
		builder.add("sendType", "" + sendType);
		postForm(callback,
				baseUrl + sendVerifyCodePath, builder, String.class);
	}

	/**
	 * Blocks while the OkHttp call executes, so it has to run off the main thread, as it does when
	 * called through enqueueRequest.
	 */
	public ResponseWrapper doRequest(Method method, String url, //
			Map<String, String> headers, RequestBody body, Class<?> clazz) {

		Request.Builder builder = new Request.Builder();
		if (headers != null) {
			for (String key : headers.keySet()) {
				builder.header(key, headers.get(key));
			}
		}
		// Set after the caller's headers, and header() replaces any earlier value with the same
		// name, so a caller-supplied User-Agent never reaches the server.
		builder.header("User-Agent", CommonUtils.getUserAgent());
		try {
			Request request = null;
			if (Method.GET == method) {
				request = builder.url(url).build();
			} else if (Method.POST == method && body != null) {
				request = builder.url(url).post(body).build();
			}
			Response response = httpClient.newCall(request).execute();
			// Any status outside 2xx becomes an HttpError before the body is read.
			if (!response.isSuccessful()) {
				throw HttpError.httpError(url, response, clazz);
			}
			ResponseWrapper responseWrapper = null;
			if (response.body() == null) {
				responseWrapper = new ResponseWrapper(response, null);
			} else {
				try {
					// string() reads the whole body into memory, and the body can be consumed only
					// once.
					String text = response.body().string();
					// A 2xx body that contains httpErrorCode anywhere is treated as a conversion
					// failure and is never parsed.
					if (text.contains("httpErrorCode")) {
						throw HttpError.conversionError(url, response,
								clazz.getComponentType(), new ConversionException(
										text));
					}
					// The parsed object is paired with the raw response. A ConversionException
					// thrown while parsing is rewrapped with the URL and response in the catch
					// below.
					Object object = GsonUtil.parseJsonOrRaw(text, clazz);
					responseWrapper = new ResponseWrapper(response, object);
				} catch (ConversionException e) {
					throw HttpError.conversionError(url, response,
							clazz.getComponentType(), e);
				}

			}

			return responseWrapper;
		} catch (HttpError e) {
			throw e;
		} catch (IOException e) {
			throw HttpError.networkError(url, e);
		} catch (Throwable e) {
			throw HttpError.unexpectedError(url, e);
		}

	}

	public void getBusinessList(Callback<BusinessList> callback) {
		getByPath(callback, baseUrl + getBusinessListPath,
				BusinessList.class);
	}

	/**
	 * Appends four fields to the caller's builder: access_token, a timestamp st, a signature
	 * computed from those two, and the fixed app id. Only form posts routed here carry these
	 * fields.
	 */
	public void postForm(Callback<?> callback, String url, FormEncodingBuilder builder, Class<?> clazz) {
		String st = StringUtil.getTimestamp();
		String access_token = StringUtil.getAccessToken();
		String signature = StringUtil.computeSignature(st, access_token);
		builder.add("access_token", access_token);
		builder.add("st", st);
		builder.add("signature", signature);
		builder.add("ccapp_id", "YOUR_CCAPP_ID");
		enqueueRequest(callback, CCPlusAPI.Method.POST, url, null, builder.build(), clazz);
	}

	/**
	 * Sends the body exactly as given, without the signing fields that postForm adds.
	 */
	public void postBody(Callback<?> callback, String url, RequestBody body, Class<?> clazz) {
		enqueueRequest(callback, CCPlusAPI.Method.POST, url, null, body, clazz);
	}

	/**
	 * Passes the URL through StringUtil.formatUrl before queueing; getByUrl skips that step.
	 */
	public void getByPath(Callback<?> callback, String path, Class<?> clazz) {
		enqueueRequest(callback, CCPlusAPI.Method.GET, StringUtil.formatUrl(path), null, null, clazz);
	}

	/**
	 * openId 登录
	 *
	 * @param openId
	 * @param callback
	 */
	public void loginByOpenId(String openId, Callback<TokenInfo> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		// All three logins post to the same path and differ only in loginType: 0 for password, 1
		// for open id, 2 for mobile code.
		builder.add("loginType", String.valueOf(1));
		builder.add("openId", openId);
		// The open id is saved to preferences before the request is even queued, so it is stored
		// whether or not the login succeeds.
		PrefUtil.putString("OPENID", openId);
		postForm(callback, baseUrl + userLoginPath, builder, TokenInfo.class);
	}

	/**
	 * 账号密码登录
	 *
	 * @param userName
	 * @param password
	 * @param callback
	 */
	public void loginByPassword(String userName, String password,
								Callback<TokenInfo> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("loginType", String.valueOf(0));
		builder.add("userName", userName);
		builder.add("password", password);
		postForm(callback, baseUrl + userLoginPath, builder, TokenInfo.class);
	}

	/**
	 * 手机邮箱更新密码
	 *
	 * @param userName
	 * @param password
	 * @param verifyCode
	 * @param callback
	 */
	public void updatePassword(String userName, String password,
							   String verifyCode, Callback<String> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("userName", userName);
		builder.add("password", password);
		builder.add("verifyCode", verifyCode);
		postForm(callback, baseUrl + updatePasswordPath, builder, String.class);
	}

	/**
	 * 账号注册
	 *
	 * @param nickName
	 * @param userName
	 * @param password
	 * @param verifyCode
	 * @param callback
	 */
	public void registerUser(String nickName, String userName,
							 String password, String verifyCode, Callback<String> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("userName", userName);
		builder.add("password", password);
		builder.add("verifyCode", verifyCode);
		builder.add("nickName", nickName);
		postForm(callback, baseUrl + registerSavePath, builder, String.class);
	}

	/**
	 * 创建或更新企业信息
	 */
	public void saveCompany(String name, String abridgeName, String business,
							String province, String city, String district, String address,
							String zipCode, String homePage, Callback<String> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("name", name);
		builder.add("abridgeName", abridgeName);
		builder.add("business", business);
		builder.add("province", province);
		builder.add("city", city);
		builder.add("district", district);
		builder.add("address", address);
		builder.add("zipCode", zipCode);
		builder.add("homePage", homePage);
		// Every field is added whatever its value, unlike updateUserInfo, which drops nulls.
		postForm(callback, baseUrl + createOrUpdateCompanyPath, builder, String.class);

	}

	/**
	 * 获取用户企业列表
	 *
	 * @param callback
	 */
	public void getCompanyList(Callback<CompanyList> callback) {
		getByPath(callback, baseUrl + getCompanyListPath,
				CompanyList.class);
	}

	/**
	 * 直接使用完整 Url 发起 GET 请求
	 *
	 * @param callback
	 * @param url
	 * @param clazz
	 */
	public void getByUrl(Callback<?> callback, String url, Class<?> clazz) {
		// Sends the URL exactly as given, with no formatUrl step and no signing fields.
		enqueueRequest(callback, CCPlusAPI.Method.GET, url, null, null, clazz);
	}

	/**
	 * 注册发送验证码
	 *
	 * @param mobile
	 * @param callback
	 */
	public void sendRegisterCode(String mobile, Callback<String> callback) {
		sendVerifyCode(mobile, 1, callback);
	}

	/**
	 * 手机验证码登录
	 *
	 * @param mobile
	 * @param verifyCode
	 * @param callback
	 */
	public void loginByMobile(String mobile, String verifyCode,
							  Callback<TokenInfo> callback) {
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		builder.add("loginType", String.valueOf(2));
		builder.add("mobile", mobile);
		builder.add("verifyCode", verifyCode);
		postForm(callback, baseUrl + userLoginPath, builder, TokenInfo.class);
	}

	/**
	 * 邀请成员加入企业
	 */
	public void updateMemberInfo(String companyId, String memberId, String userNames, String realNames,
								 Callback<String> callback) {
		// Sent as a GET to the invitation endpoint with all four values as query parameters; the
		// full URL is also written to the log.
		final QueryUtil builder = new QueryUtil();
		builder.add("companyId", companyId);
		builder.add("memberId", memberId);
		builder.add("userNames", userNames);
		builder.add("realNames", realNames);
		Timber.e(builder.buildUrl(baseUrl + CCPlusAPI.invitationMemberPath));
		getByPath(callback, builder.buildUrl(baseUrl + CCPlusAPI.invitationMemberPath),
				String.class);

	}

	/**
	 * 获取用户信息
	 *
	 * @param callback
	 */
	public void getUserInfo(Callback<SmartiInfo> callback) {

		// CCApp also calls this at start-up after a base URL rewrite, to refresh the stored user
		// info.
		getByPath(callback, baseUrl + getUserInfoPath,
				SmartiInfo.class);
	}

	/**
	 * 重置密码发送验证码
	 *
	 * @param mobile
	 * @param callback
	 */
	public void sendResetCode(String mobile, Callback<String> callback) {
		sendVerifyCode(mobile, 2, callback);
	}


	/**
	 * 绑定手机号、邮箱
	 *
	 * @param code
	 * @param emailOrMobile
	 * @param callback
	 */
	public void bindMobileOrEmail(String code,
								  String emailOrMobile, Callback<String> callback) {
		QueryUtil builder = new QueryUtil();
		builder.add("code", code);
		builder.add("emailOrMobile", emailOrMobile);
		String url = builder.buildUrl(baseUrl + bindMobileOrEmailPath);
		// The log line shows only the path; the request itself uses url, which carries code and
		// emailOrMobile in its query string.
		Timber.d("绑定： "+ baseUrl + bindMobileOrEmailPath);
		getByPath(callback, url,
				String.class);
	}

	/**
	 * 更新用户信息
	 *
	 * @param callback
	 */
	public void updateUserInfo(String photoUrl, String realname,
							   String nickname, String sex, Callback<String> callback) {
		// A null argument leaves that field out of the form entirely, while an empty string is
		// still sent.
		final FormEncodingBuilder builder = new FormEncodingBuilder();
		if (photoUrl != null)
			builder.add("photoUrl", photoUrl);
		if (realname != null)
			builder.add("realname", realname);
		if (nickname != null)
			builder.add("nickname", nickname);
		if (sex != null)
			builder.add("sex", sex);
		postForm(callback, baseUrl + updateUserInfoPath, builder, String.class);
	}

	/**
	 * 绑定 发送验证码
	 *
	 * @param number
	 * @param callback
	 */
	public void sendBindCode(String number, Callback<String> callback) {
		sendVerifyCode(number, 3, callback);
	}

	/**
	 * 绑定m.cc账号
	 *
	 * @param mobile
	 * @param openId
	 * @param callback
	 */
	public void bindCcAccount(String mobile, String openId,
							  Callback<BaseResult> callback) {
		QueryUtil requestQueryBuilder = new QueryUtil();

		// mobile is left out when it is null or empty; openId is always added.
		if (!TextUtils.isEmpty(mobile)) {
			requestQueryBuilder.add("mobile", mobile);
		}
		requestQueryBuilder.add("openId", openId);
		// Uses an inline path literal rather than one of the path constants, and goes through
		// getByPath, so formatUrl applies.
		getInstance().getByPath(callback,
				requestQueryBuilder.buildUrl(baseUrl + "/bindCcAccount.json"),
				BaseResult.class);
	}

	/**
	 * 邀请码获取企业id
	 *
	 * @param invitationCode
	 * @param callback
	 */
	public void getCompanyByInvitation(String invitationCode, Callback<CompanyInfo> callback) {
		QueryUtil builder = new QueryUtil();
		// The invitation code travels in the query string of the join-company path, and the reply
		// is parsed as CompanyInfo.
		builder.add("invitationCode", invitationCode);
		Timber.d(builder.buildUrl(baseUrl + applyJoinCompanyPath));
		getByPath(callback, builder.buildUrl(baseUrl + applyJoinCompanyPath),
				CompanyInfo.class);
	}

	/**
	 * 添加绑定手机号
	 *
	 * @param mobile
	 * @param code
	 * @param callback
	 */

	public void addPhoneNumber(String mobile, String code,
							   Callback<String> callback) {
		QueryUtil requestQueryBuilder = new QueryUtil();

		// Same rule as bindCcAccount: mobile is optional, and the verification code is always
		// sent.
		if (!TextUtils.isEmpty(mobile)) {
			requestQueryBuilder.add("mobile", mobile);
		}
		requestQueryBuilder.add("verifyCode", code);
		getInstance().getByPath(callback,
				requestQueryBuilder.buildUrl(baseUrl + "/addPhoneNumber.json"),
				String.class);
	}

	/**
	 * 根据企业 id 获取企业信息
	 */
	public void getCompanyInfo(String companyId, Callback<CompanyInfo> callback) {
		QueryUtil builder = new QueryUtil();
		builder.add("companyId", companyId);
		getByPath(callback, builder.buildUrl(baseUrl + applyJoinCompanyPath),
				CompanyInfo.class);
	}

	/**
	 * 换绑手机
	 *
	 * @param mobile
	 * @param code
	 * @param callback
	 */
	public void modifyPhoneNumber(String mobile,
								  String code, Callback<String> callback) {
		QueryUtil QueryUtilBuilder = new QueryUtil();

		// mobile is again optional, and verifyCode is always added, even when it is null or empty.
		if (!TextUtils.isEmpty(mobile)) {
			QueryUtilBuilder.add("mobile", mobile);
		}
		QueryUtilBuilder.add("verifyCode", code);
		getInstance().getByPath(callback,
				QueryUtilBuilder.buildUrl(baseUrl + "/modifyPhoneNumber.json"),
				String.class);
	}

	/**
	 * 是否为企业管理员
	 *
	 * @param memberId
	 * @param callback
	 */
	public void checkWhetherManager(String memberId, Callback<String> callback) {
		QueryUtil builder = new QueryUtil();
		// memberId travels as a query parameter, and the reply is parsed as a plain String; the
		// built URL is also logged.
		builder.add("memberId", memberId);
		Timber.e(builder.buildUrl(baseUrl + checkManagerPath));
		getByPath(callback, builder.buildUrl(baseUrl + checkManagerPath),
				String.class);
	}

	/**
	 * 获取验证码（邮箱与手机）
	 *
	 * @param emailOrMobile
	 * @param callback
	 */
	public void sendUserCode(String emailOrMobile,
							 Callback<String> callback) {
		// Unlike sendVerifyCode, this is a GET with the address in the query string, and it
		// carries no sendType.
		QueryUtil builder = new QueryUtil();
		builder.add("emailOrMobile", emailOrMobile);
		String url = builder.buildUrl(baseUrl + sendCodePath);
		Timber.d(url);
		getByPath(callback, url,
				String.class);
	}

	/**
	 * 刷新获取企业邀请码
	 */
	public void refreshInvitationCode(String companyId, Callback<InviteCode> callback) {
		QueryUtil builderR = new QueryUtil();
		// companyId travels in the query string, and the reply is parsed as InviteCode.
		builderR.add("companyId", companyId);
		String url = builderR.buildUrl(baseUrl + refreshInvitationCodePath);
		Timber.d("getInviteCode： "+ url);
		getByPath(callback, url,
				InviteCode.class);
	}

	/**
	 * doRequest compares these by identity. For GET any body is ignored, and POST uses the body
	 * only when it is non-null.
	 */
	public enum Method {
		GET, POST
	}
}
