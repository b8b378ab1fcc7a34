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
        public String clientId;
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
            signedIn(req).clientId = req.param("clientId");
            return ok();
        });
        b.route(Backend.E + "mobile/user/getMobileCurrentUserByToken.json", this::currentMembers);
        b.route(Backend.S + "/member/applyJoinCompany.json", this::applyJoinCompany);
        b.route(Backend.S + "/register/updatePassword.json", this::updatePassword);
        b.route(Backend.S + "/register/toUserDeal.do", req -> {
            Map<String, String> deal = b.seed("userDeal", new TypeToken<Map<String, String>>() { }.getType());
            return Backend.html(deal.get("title"), "<h3>" + Backend.escape(deal.get("title")) + "</h3><p>" + Backend.escape(deal.get("text")) + "</p>");
        });
        b.route(Backend.S + "/user/sendCode.json", req -> {
            signedIn(req);
            return sendCode(req.need("emailOrMobile"));
        });
        b.route(Backend.S + "/addPhoneNumber.json", this::addPhoneNumber);
        b.route(Backend.S + "/user/bindMobileOrEmail.json", this::bindMobileOrEmail);
        b.route(Backend.S + "/modifyPhoneNumber.json", this::modifyPhoneNumber);
        b.route(Backend.S + "/bindCcAccount.json", this::bindCcAccount);
        companies = b.seedList("companies");
        members = b.seedList("members");
        nextMember = members.size() + 1;
    }

    private int nextMember;
    /** The latest token of each user in each company ("userId/companyId"), as the company list hands it out. */
    private final Map<String, String> sessions = new LinkedHashMap<>();

    /** A new member id; ids hold no "-", as the app splits the token on it. */
    public String newMemberId() {
        return "m" + nextMember++;
    }

    /** The company the request's token was issued for (null when the user had none). */
    public String companyOf(Backend.Req req) {
        req.user();
        String[] parts = req.param("access_token").split("-");
        return parts.length > 3 && !"null".equals(parts[2]) ? parts[2] : null;
    }

    /** The member the request's token was issued for (null when the user had no company). */
    public String memberOf(Backend.Req req) {
        req.user();
        String[] parts = req.param("access_token").split("-");
        return parts.length > 3 && !"null".equals(parts[3]) ? parts[3] : null;
    }

    /** Companies (id, name, invitationCode...) and their members (office records, Member's JSON names). */
    public final List<Map<String, Object>> companies;
    public final List<Map<String, Object>> members;

    public Map<String, Object> company(String id) {
        return Backend.byId(companies, id);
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
            Map<String, Object> member = memberIn(user, (String) company.get("id"));
            if (member == null) {
                newMember(user, company);
            } else {
                user.companyId = (String) company.get("id");
                user.memberId = (String) member.get("id");
            }
        }
        Map<String, Object> answer = ok();
        answer.put("company", company);
        return answer;
    }

    /** A new member of the company for the user, who works in it from the next login. */
    public Map<String, Object> newMember(User user, Map<String, Object> company) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", newMemberId());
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
        return member;
    }

    /** The user's member record in the company, or null. */
    public Map<String, Object> memberIn(User user, String companyId) {
        for (Map<String, Object> member : members) {
            if (user.id.equals(member.get("userId")) && companyId.equals(member.get("compId"))) {
                return member;
            }
        }
        return null;
    }

    public Map<String, Object> member(String id) {
        return Backend.byId(members, id);
    }

    /** The member the request's token was issued for; 403 when it is none. */
    public Map<String, Object> me(Backend.Req req) {
        String id = memberOf(req);
        Map<String, Object> member = id == null ? null : member(id);
        if (member == null) {
            throw new Backend.Fail(403, "not a member");
        }
        return member;
    }

    /** A member's name ("" for none) and photo, as the office answers show who did something. */
    public String memberName(String id) {
        Map<String, Object> m = id == null ? null : member(id);
        return m == null ? "" : (String) m.get("name");
    }

    public String memberPhoto(String id) {
        Map<String, Object> m = id == null ? null : member(id);
        return m == null ? null : (String) m.get("photoUrl");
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

    /** FreshUser / TopicUser shape of an account. */
    public Map<String, Object> person(String userId) {
        User user = users.get(userId);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("id", userId);
        if (user != null) {
            person.put("nickName", user.nickname);
            person.put("realName", user.realname);
            person.put("realname", user.realname);
            person.put("photoUrl", user.photoUrl);
        }
        return person;
    }

    public User signedIn(Backend.Req req) {
        return users.get(req.user());
    }

    /**
     * sendType 1: registration (the name must be new); 2: reset or a new phone number; 3: code
     * login or binding. The call that uses the code checks the account.
     */
    Object sendVerifyCode(Backend.Req req) {
        String name = req.need("userName");
        if ("1".equals(req.param("sendType")) && byName(name) != null) {
            return fail("该账号已注册");
        }
        return sendCode(name);
    }

    Object sendCode(String name) {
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
            if (user == null) {
                return fail("该账号未注册");
            }
            if (!codeMatches(req.param("mobile"), req.param("verifyCode"))) {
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
        String token = newToken(user, user.companyId, user.memberId);
        Map<String, Object> member = user.memberId == null ? null : member(user.memberId);
        Map<String, Object> answer = ok();
        answer.put("access_token", token);
        answer.put("hasDefaultPark", user.parkId != null);
        answer.put("parkId", user.parkId);
        Map<String, Object> park = backend.area(ParkArea.class).park(user.parkId);
        answer.put("parkName", park == null ? null : park.get("name"));
        answer.put("EcUrl", backend.url() + "/ec");
        answer.put("CcplusUrl3", backend.url() + "/data");
        answer.put("EcFileServerUrl", backend.fileHost());
        answer.put("isManager", member != null && Integer.valueOf(1).equals(number(member.get("isAdmin"))));
        return answer;
    }

    /** A new token of the user in the company, which the company list then hands out. */
    public String newToken(User user, String companyId, String memberId) {
        String token = "t-" + user.id + "-" + companyId + "-" + memberId + "-" + random.nextInt(1000000);
        backend.tokens.put(token, user.id);
        sessions.put(user.id + "/" + companyId, token);
        return token;
    }

    /** The token the user last got in the company, or a new one. */
    public String sessionToken(User user, String companyId, String memberId) {
        String token = sessions.get(user.id + "/" + companyId);
        return token != null ? token : newToken(user, companyId, memberId);
    }

    /** Seeded numbers come back from Gson as doubles; this makes them ints again. */
    static Integer number(Object value) {
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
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
        List<Object> mine = new ArrayList<>();
        String current = memberOf(req);
        for (Map<String, Object> member : members) {
            if (user.id.equals(member.get("userId"))) {
                Map<String, Object> copy = new LinkedHashMap<>(member);
                copy.put("isAutoVisit", member.get("id").equals(current));
                copy.put("filePreviewUrl", backend.url() + Backend.F + "/files");
                copy.put("fileUploadUrl", backend.url() + Backend.F + "/upload");
                mine.add(copy);
            }
        }
        return mine.isEmpty() ? "{}" : mine;
    }

    /** A new password for an account, with the code sent to it. */
    Object updatePassword(Backend.Req req) {
        String name = req.need("userName");
        User user = byName(name);
        if (user == null) {
            return fail("该账号未注册");
        }
        if (!codeMatches(name, req.param("verifyCode"))) {
            return fail("验证码错误");
        }
        codes.remove(name);
        user.password = req.need("password");
        return ok();
    }

    /**
     * Binds a mobile number to the signed-in account. A number that another account holds is
     * refused; with tip set when the signed-in account came from WeChat, which may move over to
     * that account (bindCcAccount).
     */
    Object addPhoneNumber(Backend.Req req) {
        User user = signedIn(req);
        String mobile = req.need("mobile");
        boolean codeOk = codeMatches(mobile, req.param("verifyCode"));
        User other = byName(mobile);
        boolean taken = other != null && other != user;
        if (!codeOk || taken) {
            // the app reads tip on every failure of this call
            Map<String, Object> answer = fail(codeOk ? "该手机号已注册，是否将微信绑定到该账号？" : "验证码错误");
            answer.put("tip", codeOk && user.openId != null);
            return answer;
        }
        codes.remove(mobile);
        user.mobile = mobile;
        return ok();
    }

    /** Binds an e-mail address (or a mobile number) to the signed-in account, with the code sent to it. */
    Object bindMobileOrEmail(Backend.Req req) {
        User user = signedIn(req);
        String name = req.need("emailOrMobile");
        if (!codeMatches(name, req.param("code"))) {
            return fail("验证码错误");
        }
        User other = byName(name);
        if (other != null && other != user) {
            return fail("该账号已被使用");
        }
        codes.remove(name);
        if (name.contains("@")) {
            user.email = name;
        } else {
            user.mobile = name;
        }
        return ok();
    }

    /** Moves the signed-in account to a new mobile number, with the code sent to that number. */
    Object modifyPhoneNumber(Backend.Req req) {
        User user = signedIn(req);
        String mobile = req.need("mobile");
        if (!codeMatches(mobile, req.param("verifyCode"))) {
            return fail("验证码错误");
        }
        if (byName(mobile) != null) {
            return fail("该手机号已被使用");
        }
        codes.remove(mobile);
        if (user.userName.equals(user.mobile)) {
            user.userName = mobile;
        }
        user.mobile = mobile;
        return ok();
    }

    /** Ties the WeChat openId to the account that holds the mobile number, or without one to the signed-in account. */
    Object bindCcAccount(Backend.Req req) {
        User user = signedIn(req);
        String openId = req.need("openId");
        User target = req.param("mobile") == null ? user : byName(req.param("mobile"));
        if (target == null) {
            return fail("该账号未注册");
        }
        if (openId.equals(user.openId)) {
            user.openId = null;
        }
        target.openId = openId;
        return ok();
    }
}
