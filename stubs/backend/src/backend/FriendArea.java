// Stand-in server side of the friend jobs: requests, friendships, user search, invitations and a user's card.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users are AccountArea's. A request from one user to another waits until the other accepts it;
 * the friendship then keeps the request's id, which the app sends back as "friendId" to delete it.
 * Friends are answered with the JSON names of the app's Friend model.
 */
public class FriendArea {

    /** A request, or once accepted a friendship, between two users. */
    public static class Link {
        public String id;
        public String from;
        public String to;
        public String remark;
        public boolean accepted;

        String other(String userId) {
            return userId.equals(from) ? to : from;
        }

        boolean joins(String a, String b) {
            return (a.equals(from) && b.equals(to)) || (a.equals(to) && b.equals(from));
        }
    }

    final Backend backend;
    public final List<Link> links = new ArrayList<>();
    /** Accounts (mobile or e-mail) invited to register; the message itself goes out on the console. */
    public final List<String> invited = new ArrayList<>();
    private int nextId = 1;

    public FriendArea(Backend b) {
        backend = b;
        b.route(Backend.D + "/friend/friendList.json", this::friends);
        b.route(Backend.D + "/friend/consentFriendList.json", this::requests);
        b.route(Backend.D + "/friend/applyforfriend.json", this::apply);
        b.route(Backend.D + "/friend/agreeFriend.json", this::agree);
        b.route(Backend.D + "/friend/delFriend.json", this::delete);
        b.route(Backend.D + "/friend/getFriendInfo.json", this::friendInfo);
        b.route(Backend.D + "/friend/searchFriend.json", this::search);
        b.route(Backend.D + "/user/getUserInfo.json", this::userInfo);
        b.route(Backend.D + "/user/invite.json", this::invite);
    }

    /** The name the app lists a user under: the real name, else the nickname. */
    static String displayName(AccountArea.User user) {
        return user.realname != null && !user.realname.isEmpty() ? user.realname : user.nickname;
    }

    static Map<String, Object> friend(AccountArea.User user, Link link) {
        Map<String, Object> friend = new LinkedHashMap<>();
        friend.put("userId", user.id);
        if (link != null) {
            friend.put("friendId", link.id);
            friend.put("remark", link.remark);
        }
        friend.put("realname", displayName(user));
        friend.put("mobile", user.mobile);
        friend.put("email", user.email);
        friend.put("photoUrl", user.photoUrl);
        return friend;
    }

    Link friendship(String a, String b) {
        for (Link link : links) {
            if (link.accepted && link.joins(a, b)) {
                return link;
            }
        }
        return null;
    }

    Link link(String id) {
        for (Link link : links) {
            if (link.id.equals(id)) {
                return link;
            }
        }
        return null;
    }

    synchronized Object friends(Backend.Req req) {
        String me = req.user();
        List<Object> friends = new ArrayList<>();
        for (Link link : links) {
            if (link.accepted && (me.equals(link.from) || me.equals(link.to))) {
                friends.add(friend(backend.accounts().users.get(link.other(me)), link));
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("friends", friends);
        return answer;
    }

    /** Requests to the signed-in user that wait for an answer. */
    synchronized Object requests(Backend.Req req) {
        String me = req.user();
        List<Object> friends = new ArrayList<>();
        for (Link link : links) {
            if (!link.accepted && me.equals(link.to)) {
                friends.add(friend(backend.accounts().users.get(link.from), link));
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("friends", friends);
        return answer;
    }

    synchronized Object apply(Backend.Req req) {
        String me = req.user();
        String to = req.need("friendUserId");
        if (me.equals(to)) {
            return AccountArea.fail("不能添加自己为好友");
        }
        if (backend.accounts().users.get(to) == null) {
            return AccountArea.fail("用户不存在");
        }
        if (friendship(me, to) != null) {
            return AccountArea.fail("你们已经是好友");
        }
        for (Link link : links) {
            if (!link.accepted && me.equals(link.from) && to.equals(link.to)) {
                link.remark = req.param("remark");
                return AccountArea.ok();
            }
        }
        Link link = new Link();
        link.id = "f" + nextId++;
        link.from = me;
        link.to = to;
        link.remark = req.param("remark");
        links.add(link);
        return AccountArea.ok();
    }

    /** Accepts a request made to the signed-in user. */
    synchronized Object agree(Backend.Req req) {
        String me = req.user();
        Link link = link(req.need("friendId"));
        if (link == null || link.accepted || !me.equals(link.to)) {
            return AccountArea.fail("好友申请不存在");
        }
        link.accepted = true;
        return AccountArea.ok();
    }

    synchronized Object delete(Backend.Req req) {
        String me = req.user();
        Link link = link(req.need("friendId"));
        if (link == null || !link.accepted || !(me.equals(link.from) || me.equals(link.to))) {
            return AccountArea.fail("好友不存在");
        }
        links.remove(link);
        return AccountArea.ok();
    }

    /** One of the signed-in user's friends, by friendship id. */
    synchronized Object friendInfo(Backend.Req req) {
        String me = req.user();
        Link link = link(req.need("friendId"));
        if (link == null || !link.accepted || !(me.equals(link.from) || me.equals(link.to))) {
            return AccountArea.fail("好友不存在");
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("friend", friend(backend.accounts().users.get(link.other(me)), link));
        return answer;
    }

    /** Users whose mobile or e-mail is the condition. */
    synchronized Object search(Backend.Req req) {
        req.user();
        AccountArea.User user = backend.accounts().byName(req.need("condition"));
        if (user == null) {
            return AccountArea.fail("该用户不存在");
        }
        List<Object> list = new ArrayList<>();
        list.add(friend(user, null));
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    /** A user's card (the signed-in user's own without userId) and whether the two are friends. */
    synchronized Object userInfo(Backend.Req req) {
        String me = req.user();
        String id = req.param("userId") != null ? req.param("userId") : me;
        AccountArea.User user = backend.accounts().users.get(id);
        if (user == null) {
            return AccountArea.fail("用户不存在");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", user.id);
        card.put("parkId", user.parkId);
        card.put("mobile", user.mobile);
        card.put("email", user.email);
        card.put("realname", user.realname);
        card.put("nickname", user.nickname);
        card.put("photoUrl", user.photoUrl);
        card.put("sex", user.sex);
        card.put("smartino", user.id);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("isfriend", friendship(me, id) != null ? 1 : 0);
        answer.put("user", card);
        return answer;
    }

    /** Invites a mobile or e-mail that has no account yet; an existing account gets no message. */
    synchronized Object invite(Backend.Req req) {
        req.user();
        String account = req.need("emailorMobile");
        Map<String, Object> answer = AccountArea.ok();
        if (backend.accounts().byName(account) != null) {
            answer.put("sendMessage", false);
            answer.put("msg", "该用户已注册，可直接搜索添加");
            return answer;
        }
        invited.add(account);
        System.out.println("backend: invitation sent to " + account);
        answer.put("sendMessage", true);
        return answer;
    }
}
