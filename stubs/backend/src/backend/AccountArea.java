// Stand-in server side of the account jobs: codes, registration, login and the signed-in user.
package backend;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts are created by the app's registration; a verification code the app asks for is
 * printed on the console and kept in {@link #codes} (no SMS here).
 */
public class AccountArea {

    public static class User {
        public String id;
        public String userName;
        public String password;
        public String nickname;
        public String realname;
        public String mobile;
        public String email;
        public int sex;
        public String photoUrl;
        public String openId;
        public String parkId;
        public String companyId;
        public String memberId;
    }

    final Backend backend;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Last code sent to each account name. */
    public final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public AccountArea(Backend b) {
        backend = b;
        b.route(Backend.S + "/register/sendVerifyCode.json", this::sendVerifyCode);
        b.route(Backend.S + "/register/registerSave.json", this::register);
        b.route(Backend.S + "/userLogin.json", this::login);
        b.route(Backend.S + "/member/getUserInfo.json", this::userInfo);
        b.route(Backend.D + "/user/setParkId.json", this::setPark);
        b.route(Backend.D + "/push/settingClientId.json", req -> {
            req.user();
            return ok();
        });
        b.route(Backend.E + "mobile/user/getMobileCurrentUserByToken.json", this::currentMembers);
        b.route(Backend.S + "/member/applyJoinCompany.json", this::applyJoinCompany);
        companies = b.seed("companies", new TypeToken<List<Map<String, Object>>>() { }.getType());
        members = b.seed("members", new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** Companies (id, name, invitationCode...) and their members (office records, Member's JSON names). */
    public final List<Map<String, Object>> companies;
    public final List<Map<String, Object>> members;

    public Map<String, Object> company(String id) {
        for (Map<String, Object> company : companies) {
            if (company.get("id").equals(id)) {
                return company;
            }
        }
        return null;
    }

    /**
     * With an invitation code: the company it invites to. With a company id: the signed-in user
     * joins it and becomes one of its members.
     */
    Object applyJoinCompany(Backend.Req req) {
        User user = signedIn(req);
        Map<String, Object> company = null;
        if (req.param("invitationCode") != null) {
            for (Map<String, Object> c : companies) {
                if (req.param("invitationCode").equals(c.get("invitationCode"))) {
                    company = c;
                }
            }
            if (company == null) {
                return fail("邀请码无效");
            }
        } else {
            company = company(req.need("companyId"));
            if (company == null) {
                return fail("企业不存在");
            }
            if (!company.get("id").equals(user.companyId)) {
                Map<String, Object> member = new LinkedHashMap<>();
                member.put("id", "m-" + user.id);
                member.put("userId", user.id);
                member.put("compId", company.get("id"));
                member.put("companyName", company.get("name"));
                member.put("name", user.realname != null ? user.realname : user.nickname);
                member.put("mobilePhone", user.mobile);
                member.put("memberEmail", user.email);
                member.put("status", 1);
                members.add(member);
                user.companyId = (String) company.get("id");
                user.memberId = (String) member.get("id");
            }
        }
        Map<String, Object> answer = ok();
        answer.put("company", company);
        return answer;
    }

    public Map<String, Object> member(String id) {
        for (Map<String, Object> member : members) {
            if (member.get("id").equals(id)) {
                return member;
            }
        }
        return null;
    }

    public static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", true);
        return answer;
    }

    public static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", false);
        answer.put("errorMsg", message);
        return answer;
    }

    public User byName(String name) {
        for (User user : users.values()) {
            if (name != null && (name.equals(user.userName) || name.equals(user.mobile) || name.equals(user.email))) {
                return user;
            }
        }
        return null;
    }

    public User signedIn(Backend.Req req) {
        return users.get(req.user());
    }

    /** sendType 1: registration (the name must be new); 2 and 3: reset and code login (it must exist). */
    Object sendVerifyCode(Backend.Req req) {
        String name = req.need("userName");
        boolean known = byName(name) != null;
        if ("1".equals(req.param("sendType")) && known) {
            return fail("该账号已注册");
        }
        if (!"1".equals(req.param("sendType")) && !known) {
            return fail("该账号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(name, code);
        System.out.println("backend: verification code for " + name + ": " + code);
        return ok();
    }

    boolean codeMatches(String name, String code) {
        return code != null && code.equals(codes.get(name));
    }

    Object register(Backend.Req req) {
        String name = req.need("userName");
        if (byName(name) != null) {
            return fail("该账号已注册");
        }
        if (!codeMatches(name, req.param("verifyCode"))) {
            return fail("验证码错误");
        }
        codes.remove(name);
        User user = new User();
        user.id = "u" + nextId++;
        user.userName = name;
        user.password = req.need("password");
        user.nickname = req.param("nickName");
        if (name.contains("@")) {
            user.email = name;
        } else {
            user.mobile = name;
        }
        users.put(user.id, user);
        return ok();
    }

    /** loginType 0: name and password; 1: WeChat openId; 2: mobile and verification code. */
    Object login(Backend.Req req) {
        String type = req.need("loginType");
        User user;
        if ("0".equals(type)) {
            user = byName(req.param("userName"));
            if (user == null || !user.password.equals(req.param("password"))) {
                return fail("用户名或密码错误");
            }
        } else if ("2".equals(type)) {
            user = byName(req.param("mobile"));
            if (user == null || !codeMatches(req.param("mobile"), req.param("verifyCode"))) {
                return fail("验证码错误");
            }
            codes.remove(req.param("mobile"));
        } else {
            user = null;
            for (User u : users.values()) {
                if (u.openId != null && u.openId.equals(req.param("openId"))) {
                    user = u;
                }
            }
            if (user == null) {
                return fail("该微信未绑定账号");
            }
        }
        return tokenInfo(user);
    }

    /** The token carries user, company and member ids, as the app reads them back from it. */
    public Map<String, Object> tokenInfo(User user) {
        String token = "t-" + user.id + "-" + user.companyId + "-" + user.memberId + "-" + random.nextInt(1000000);
        backend.tokens.put(token, user.id);
        Map<String, Object> answer = ok();
        answer.put("access_token", token);
        answer.put("hasDefaultPark", user.parkId != null);
        answer.put("parkId", user.parkId);
        answer.put("EcUrl", backend.url() + "/ec");
        answer.put("CcplusUrl3", backend.url() + "/data");
        answer.put("EcFileServerUrl", "http://127.0.0.1");
        answer.put("isManager", false);
        return answer;
    }

    Object userInfo(Backend.Req req) {
        User user = signedIn(req);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", user.id);
        info.put("smartiId", user.id);
        info.put("mobile", user.mobile);
        info.put("email", user.email);
        info.put("realname", user.realname);
        info.put("nickname", user.nickname);
        info.put("sex", user.sex);
        info.put("photoUrl", user.photoUrl);
        info.put("openId", user.openId);
        info.put("isBind", user.openId != null);
        Map<String, Object> answer = ok();
        answer.put("userInfo", info);
        return answer;
    }

    Object setPark(Backend.Req req) {
        signedIn(req).parkId = req.need("parkId");
        return ok();
    }

    /** The members the user is in its companies; "{}" when it has none. */
    Object currentMembers(Backend.Req req) {
        User user = signedIn(req);
        if (user.memberId == null) {
            return "{}";
        }
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> member : members) {
            if (user.id.equals(member.get("userId"))) {
                Map<String, Object> copy = new LinkedHashMap<>(member);
                copy.put("filePreviewUrl", backend.url() + Backend.F + "/files");
                copy.put("fileUploadUrl", backend.url() + Backend.F + "/upload");
                mine.add(copy);
            }
        }
        return mine;
    }
}
