// Stand-in server side of the company jobs: business categories, creating a company, the user's companies, managers, invitations and invitation codes.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Companies and members live in {@link AccountArea}; the business categories come from the seed.
 * Whoever creates a company is its manager (isAdmin 1).
 */
public class CompanyArea {

    final Backend backend;
    final AccountArea accounts;
    final List<Map<String, Object>> businesses;
    private final Random random = new Random();

    public CompanyArea(Backend b) {
        backend = b;
        accounts = b.accounts();
        businesses = b.seedList("businesses");
        b.route(Backend.S + "/company/getBusinessList.json", this::businessList);
        b.route(Backend.S + "/company/createOrUpdateCompany.json", this::createCompany);
        b.route(Backend.S + "/company/getCompanyList.json", this::companyList);
        b.route(Backend.S + "/member/checkWhetherManager.json", this::checkManager);
        b.route(Backend.S + "/member/invitationMemberToCompany.json", this::invite);
        b.route(Backend.S + "/company/refreshInvitationCode.json", this::refreshCode);
    }

    Object businessList(Backend.Req req) {
        accounts.signedIn(req);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("businessList", businesses);
        return answer;
    }

    /** A new company; the signed-in user becomes its manager and works in it from the next login. */
    Object createCompany(Backend.Req req) {
        AccountArea.User user = accounts.signedIn(req);
        String business = req.need("business");
        for (Map<String, Object> entry : businesses) {
            if (business.equals(entry.get("id"))) {
                business = (String) entry.get("name");
            }
        }
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("id", "c" + (accounts.companies.size() + 1));
        company.put("name", req.need("name"));
        company.put("abridgeName", req.param("abridgeName"));
        company.put("invitationCode", newCode());
        company.put("business", business);
        for (String key : new String[]{"province", "city", "district", "address", "zipCode", "homePage"}) {
            company.put(key, req.param(key));
        }
        company.put("createPerson", user.id);
        accounts.companies.add(company);
        accounts.newMember(user, company).put("isAdmin", 1);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("companyId", company.get("id"));
        return answer;
    }

    /** The user's companies (CompanyList.MyCompany), each with the user's token in it. */
    Object companyList(Backend.Req req) {
        AccountArea.User user = accounts.signedIn(req);
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> member : accounts.members) {
            if (user.id.equals(member.get("userId"))) {
                String companyId = (String) member.get("compId");
                Map<String, Object> company = new LinkedHashMap<>();
                company.put("companyId", companyId);
                company.put("companyName", accounts.company(companyId).get("name"));
                company.put("memberId", member.get("id"));
                company.put("access_token", accounts.sessionToken(user, companyId, (String) member.get("id")));
                mine.add(company);
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("company", mine);
        return answer;
    }

    /** The signed-in user's member record with this id, or null. */
    Map<String, Object> ownMember(Backend.Req req, String memberId) {
        AccountArea.User user = accounts.signedIn(req);
        Map<String, Object> member = accounts.member(memberId);
        return member != null && user.id.equals(member.get("userId")) ? member : null;
    }

    static boolean isManager(Map<String, Object> member) {
        return Integer.valueOf(1).equals(AccountArea.number(member.get("isAdmin")));
    }

    Object checkManager(Backend.Req req) {
        Map<String, Object> member = ownMember(req, req.need("memberId"));
        if (member == null) {
            return AccountArea.fail("成员不存在");
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("isManager", isManager(member));
        return answer;
    }

    /**
     * A manager adds people (comma-separated account names and real names) to the company; one
     * whose account exists is linked to it and finds the company at the next login.
     */
    Object invite(Backend.Req req) {
        Map<String, Object> inviter = ownMember(req, req.need("memberId"));
        String companyId = req.need("companyId");
        if (inviter == null || !companyId.equals(inviter.get("compId")) || !isManager(inviter)) {
            return AccountArea.fail("您不是公司管理员");
        }
        String[] names = req.need("userNames").split(",");
        String[] realNames = req.need("realNames").split(",");
        for (int i = 0; i < names.length; i++) {
            AccountArea.User invited = accounts.byName(names[i]);
            for (Map<String, Object> member : accounts.members) {
                if (companyId.equals(member.get("compId")) && (names[i].equals(member.get("mobilePhone"))
                        || invited != null && invited.id.equals(member.get("userId")))) {
                    return AccountArea.fail(realNames[Math.min(i, realNames.length - 1)] + "已在公司中");
                }
            }
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("id", accounts.newMemberId());
            member.put("userId", invited == null ? null : invited.id);
            member.put("compId", companyId);
            member.put("companyName", accounts.company(companyId).get("name"));
            member.put("name", realNames[Math.min(i, realNames.length - 1)]);
            member.put("mobilePhone", names[i]);
            member.put("status", 1);
            accounts.members.add(member);
        }
        return AccountArea.ok();
    }

    /** A new invitation code for a company the user is in; the old one stops working. */
    Object refreshCode(Backend.Req req) {
        AccountArea.User user = accounts.signedIn(req);
        String companyId = req.need("companyId");
        Map<String, Object> company = accounts.company(companyId);
        if (company == null || accounts.memberIn(user, companyId) == null) {
            return AccountArea.fail("企业不存在");
        }
        company.put("invitationCode", newCode());
        Map<String, Object> answer = AccountArea.ok();
        answer.put("InvitationCode", company.get("invitationCode"));
        return answer;
    }

    /** Six letters and digits, unused by any company. */
    String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean used = false;
            for (Map<String, Object> company : accounts.companies) {
                used |= code.toString().equals(company.get("invitationCode"));
            }
            if (!used) {
                return code.toString();
            }
        }
    }
}
