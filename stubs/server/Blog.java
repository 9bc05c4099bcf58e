/*
 * Stands in for the program's server: the blog ("perspective/..."): posts and articles, the news, square and
 * following feeds, comments, likes, shares, follows, search and blog notifications. The news items, news categories
 * and post tags are the stand-in's own short lists (settings standin.newsCategories and standin.tags, comma-separated).
 * Rows carry no translation: the program asks the translation route (Chat) for one.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Blog {
    private final StandInServer server;
    /** Posts, articles and news items, newest first, as SquareList.RowsBean reads them ("news" marks a news item). */
    private final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    /** Comments, as CommentList.RowsBean reads them, oldest first. */
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    /** Who likes what: post or comment id to user ids. */
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** Shares as ShareList.RowsBean reads them. */
    private final List<JsonObject> shares = new CopyOnWriteArrayList<>();
    /** Who follows whom: user id to the user ids followed. */
    private final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** News items a user follows. */
    private final Map<String, Set<String>> followedNews = new ConcurrentHashMap<>();
    /** Blog notifications made by others: user id to OpinionMessageBean rows, newest first. */
    private final Map<String, List<JsonObject>> notices = new ConcurrentHashMap<>();
    /** Notices that the user hasn't listed yet, by kind (point, comment, shared). */
    private final Map<String, Set<String>> unseen = new ConcurrentHashMap<>();
    private final String[] categories;
    private final String[] tags;
    final Mining mining;
    final Growth growth;

    Blog(StandInServer server) {
        this.server = server;
        // the default categories are the names the opinion tab asks for (NewOpinionFragment)
        categories = System.getProperty("standin.newsCategories", "数字经济,市场数据,财经要闻").split(",");
        tags = System.getProperty("standin.tags", "Bitcoin,DeFi,NFT,Daily").split(",");
        for (int i = 0; i < categories.length; i++) {
            for (int n = 1; n <= 3; n++) {
                JsonObject news = row("0", "news");
                news.addProperty("newsType", i + 1);
                news.addProperty("category", categories[i]);
                news.addProperty("title", categories[i] + " news " + n + " of the day");
                news.addProperty("content", "The stand-in's news item " + n + " of " + categories[i] + ".");
                news.addProperty("userNickName", categories[i]);
                news.addProperty("isOfficial", 1);
                posts.add(news);
            }
        }
        feeds();
        writing();
        reactions();
        people();
        search();
        growth = new Growth(server);
        mining = new Mining(server);
    }

    private void feeds() {
        server.route("perspective/news/newsCategory", call -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < categories.length; i++) {
                JsonObject category = new JsonObject();
                category.addProperty("name", categories[i]);
                category.addProperty("newsType", i + 1);
                list.add(category);
            }
            return list;
        });
        server.route("perspective/news/listNews", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : posts) {
                if (isNews(p) && (call.param("category") == null || call.param("category").equals(str(p, "category"))
                        || call.param("category").equals(str(p, "newsType")))) rows.add(view(call, p));
            }
            // the program draws the first three rows as its head cards (types 1 and 2); the recommendation row follows
            JsonObject recommended = recommended(call);
            if (rows.size() >= 3 && recommended != null) rows.add(3, recommended);
            return rows(call, rows);
        });
        server.route("perspective/news/listFocusNews", call -> page(call, p -> isNews(p)
                && following(followedNews, call.userId).contains(str(p, "id"))));
        server.route("perspective/news/viewNews", call -> view(call, post(call.need("id"))));
        server.route("perspective/newInvitation/getDetailContent", call -> view(call, post(call.need("id"))));
        server.route("perspective/invitation/getDetailContent", call -> {
            JsonArray list = new JsonArray();
            list.add(view(call, post(call.need("id"))));
            return list;
        });
        server.route("perspective/newInvitation/pageInvitation", call -> {
            String owner = call.param("userInfoId");
            JsonObject page = page(call, p -> !isNews(p) && (owner == null ? visible(p, call.userId) : owner.equals(str(p, "userId"))));
            if (owner != null) owner(page, owner, call.userId);
            return page;
        });
        server.route("perspective/newInvitation/pageIndex", call -> {
            String owner = call.need("userInfoId");
            JsonObject page = owner(page(call, p -> !isNews(p) && owner.equals(str(p, "userId"))), owner, call.userId);
            // the home page's item types (PersonalHomePageAdapter): 2 a post, 3 an article
            for (JsonElement row : page.getAsJsonArray("rows")) row.getAsJsonObject().addProperty("itemType", isArticle(row.getAsJsonObject()) ? 3 : 2);
            return page;
        });
        server.route("perspective/newInvitation/listFocusInvitation", call -> page(call, p -> !isNews(p)
                && following(follows, call.userId).contains(str(p, "userId"))));
        server.route("perspective/label/allLabelInfo", call -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < tags.length; i++) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", String.valueOf(i + 1));
                tag.addProperty("token", String.valueOf(i + 1));
                tag.addProperty("labelContent", tags[i]);
                list.add(tag);
            }
            return list;
        });
        server.route("perspective/news/viewNewsPraiseImg", call -> {
            JsonObject praise = new JsonObject();
            JsonArray images = new JsonArray();
            for (String user : liked(call.need("id"))) images.add(avatar(user));
            praise.add("imgList", images);
            praise.addProperty("count", images.size());
            return praise;
        });
    }

    private void writing() {
        StandInServer.Route post = call -> {
            JsonObject row = row(call.userId, "post");
            for (String field : new String[]{"content", "title", "articleContent", "articleImg", "invitationSource",
                    "limitsOfAuthority", "invitationLabelIds", "invitationLabelNames", "origin", "shareType", "shareId",
                    "shareTitle", "shareContent", "shareUrl", "shareImg"}) {
                if (call.param(field) != null) row.addProperty(field, call.param(field));
            }
            row.addProperty("invitationType", number(call.param("invitationType"), 2));
            // an article (type 1) shows as an article card that opens it by its articleId
            if (row.get("invitationType").getAsInt() == 1) row.addProperty("articleId", str(row, "id"));
            for (String[] pics : new String[][]{{"picUrls", "picObjs"}, {"picShortUrls", "picShortObjs"}}) {
                if (call.param(pics[0]) != null && !call.param(pics[0]).isEmpty()) {
                    row.add(pics[1], JsonParser.parseString(call.param(pics[0])));
                    row.addProperty("picUrls", call.param("picUrls"));
                }
            }
            String editing = call.param("articleId");
            if (editing != null && post(editing) != null) posts.remove(post(editing));
            posts.add(0, row);
            return str(row, "id");
        };
        server.route("perspective/newInvitation/addInvitation", post);
        server.route("perspective/invitation/addInvitation", post);
        server.route("perspective/invitation/addOrUpdateInvitation", post);
        server.route("perspective/invitation/delInvitation", call -> {
            JsonObject row = post(call.need("invitationId"));
            if (row == null || !call.userId.equals(str(row, "userId"))) throw new StandInServer.Fail("isv.no_permission", "not your post");
            posts.remove(row);
            return null;
        });
    }

    private void reactions() {
        server.route("perspective/userLiked/userLiked", call -> {
            JsonObject row = post(call.need("invitationId"));
            if (toggle(likes, str(row, "id"), call.userId)) notice(str(row, "userId"), call.userId, 1, row, "", "point");
            return null;
        });
        server.route("perspective/news/praiseNews", call -> toggle(likes, post(call.need("id")).get("id").getAsString(), call.userId));
        server.route("perspective/news/praiseNewsComment", call -> toggle(likes, comment(call.need("id")).get("id").getAsString(), call.userId));
        StandInServer.Route comment = call -> {
            JsonObject row = post(call.need("invitationId"));
            String text = call.need("replyComment");
            JsonObject c = new JsonObject();
            c.addProperty("id", Ids.next());
            c.addProperty("invitationId", str(row, "id"));
            c.addProperty("replyUserId", call.userId);
            c.addProperty("userId", call.userId);
            c.addProperty("replyName", name(call.userId));
            c.addProperty("replyImg", avatar(call.userId));
            c.addProperty("userImg", avatar(call.userId));
            c.addProperty("replyInviteCode", server.accounts.get(call.userId).get("inviteCode"));
            c.addProperty("replyComment", text);
            c.addProperty("replyTime", String.valueOf(System.currentTimeMillis()));
            c.addProperty("invitationContent", str(row, "content"));
            c.addProperty("invitationUserName", str(row, "userNickName"));
            c.addProperty("invitationUserImg", str(row, "userImg"));
            JsonObject replied = call.param("beReplyId") == null ? null : comment(call.param("beReplyId"));
            // a top-level comment has its beReply fields empty (InformationCommentAdapter reads beReplyName.length)
            for (String[] f : new String[][]{{"beReplyId", "id"}, {"beReplyUserId", "replyUserId"}, {"beReplyName", "replyName"},
                    {"beReplyImg", "replyImg"}, {"beReplyContent", "replyComment"}}) {
                c.addProperty(f[0], replied == null ? "" : str(replied, f[1]));
            }
            comments.add(c);
            notice(str(row, "userId"), call.userId, 2, row, text, "comment");
            if (replied != null) notice(str(replied, "replyUserId"), call.userId, 4, row, text, "comment");
            return null;
        };
        server.route("perspective/reply/comment", comment);
        server.route("perspective/news/commentNews", comment);
        StandInServer.Route uncomment = call -> {
            JsonObject c = comment(call.need("id"));
            if (c == null || !call.userId.equals(str(c, "replyUserId"))) throw new StandInServer.Fail("isv.no_permission", "not your comment");
            comments.remove(c);
            return null;
        };
        server.route("perspective/news/delNewsComment", uncomment);
        server.route("perspective/reply/getAllReply", call -> {
            String id = call.need("invitationId");
            return comments(call, c -> id.equals(str(c, "invitationId")));
        });
        server.route("perspective/news/listNewsComment", call -> {
            String id = call.need("id");
            return comments(call, c -> id.equals(str(c, "invitationId")));
        });
        // MyCommentListActivity's types: 0 others' comments on my posts with mine, 1 others' on my posts, 2 mine
        server.route("perspective/reply/getMyReply", call -> comments(call, c -> {
            boolean mine = call.userId.equals(str(c, "replyUserId"));
            boolean onMine = call.userId.equals(str(post(str(c, "invitationId")), "userId"));
            return "1".equals(call.param("replyType")) ? onMine && !mine : "2".equals(call.param("replyType")) ? mine : mine || onMine;
        }));
        StandInServer.Route share = call -> {
            JsonObject row = post(call.need("invitationId"));
            JsonObject s = new JsonObject();
            s.addProperty("invitationId", str(row, "id"));
            s.addProperty("shareUserId", call.userId);
            s.addProperty("shareNickname", name(call.userId));
            s.addProperty("shareHeadImg", avatar(call.userId));
            s.addProperty("shareTime", String.valueOf(System.currentTimeMillis()));
            s.addProperty("sendInvUserId", str(row, "userId"));
            s.addProperty("sendInvUserNickname", str(row, "userNickName"));
            s.addProperty("sendInvUserHeadImg", str(row, "userImg"));
            s.addProperty("invitationContent", str(row, "content"));
            shares.add(0, s);
            notice(str(row, "userId"), call.userId, 3, row, "", "shared");
            return null;
        };
        server.route("perspective/share/shareInvitation", share);
        server.route("perspective/news/shareNews", share);
        server.route("perspective/share/queryShareList", call -> {
            String type = call.param("shareType");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : shares) {
                boolean mine = call.userId.equals(str(s, "shareUserId"));
                boolean ofMine = call.userId.equals(str(s, "sendInvUserId"));
                if ("1".equals(type) ? ofMine && !mine : "2".equals(type) ? mine : mine || ofMine) rows.add(ago(s.deepCopy(), "shareTime", "shareTimeType"));
            }
            unseen(call.userId).remove("shared");
            return rows(call, rows);
        });
        server.route("perspective/userLiked/pointMeList", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : notices(call.userId)) {
                if (n.get("msgType").getAsInt() != 1) continue;
                JsonObject like = new JsonObject();
                like.addProperty("pointUserId", str(n, "fromUserId"));
                like.addProperty("pointNickname", str(n, "commentUserName"));
                like.addProperty("pointHeadImg", str(n, "userImage"));
                like.addProperty("pointTime", str(n, "postTime"));
                like.addProperty("pointInviteCode", str(n, "inviteCode"));
                like.addProperty("invitationId", str(n, "invitationId"));
                like.addProperty("invitationContent", str(n, "contentStr"));
                like.addProperty("sendInvUserId", call.userId);
                like.addProperty("sendInvUserNickname", name(call.userId));
                rows.add(ago(like, "pointTime", "pointTimeType"));
            }
            unseen(call.userId).remove("point");
            return rows(call, rows);
        });
        server.route("perspective/userLiked/myPointList", call -> page(call, p -> liked(str(p, "id")).contains(call.userId)));
        server.route("perspective/newInvitation/pageMessage", call -> {
            unseen(call.userId).clear();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : notices(call.userId)) rows.add(ago(n.deepCopy(), "postTime", "postTimeDecribe"));
            return rows(call, rows);
        });
        StandInServer.Route flags = call -> {
            Set<String> kinds = unseen(call.userId);
            JsonObject dots = new JsonObject();
            // each flag tells that all of its kind were seen (the program shows a dot when it is false)
            dots.addProperty("pointFlag", !kinds.contains("point"));
            dots.addProperty("commentFlag", !kinds.contains("comment"));
            dots.addProperty("sharedFlag", !kinds.contains("shared"));
            dots.addProperty("msgFlag", kinds.isEmpty());
            dots.addProperty("currencyFlag", true);
            return dots;
        };
        server.route("perspective/user/findNoticeFlag", flags);
    }

    private void people() {
        StandInServer.Route follow = call -> {
            String other = call.need("focusUserId");
            boolean on = !"0".equals(call.param("focusStatus"));
            Set<String> mine = following(follows, call.userId);
            if (on && mine.add(other)) notice(other, call.userId, 5, null, "", "point");
            if (!on) mine.remove(other);
            return null;
        };
        server.route("perspective/user/focusUser", follow);
        server.route("perspective/news/focusNews", call -> {
            String id = call.need("invitationId");
            if ("1".equals(call.param("enabled"))) following(followedNews, call.userId).add(id);
            else following(followedNews, call.userId).remove(id);
            return null;
        });
        server.route("perspective/user/focusCount", call -> {
            String user = call.need("sysUserId");
            JsonObject count = new JsonObject();
            count.addProperty("attention", String.valueOf(following(follows, user).size()));
            count.addProperty("beAttention", String.valueOf(followers(user).size()));
            count.addProperty("interrelation", following(follows, user).contains(call.userId)
                    && following(follows, call.userId).contains(user));
            int n = 0;
            for (JsonObject p : posts) if (user.equals(str(p, "userId"))) n++;
            count.addProperty("invitationCount", String.valueOf(n));
            return count;
        });
        server.route("perspective/user/pageFocus", call -> people(call, following(follows, who(call))));
        server.route("perspective/user/pageBeFocus", call -> people(call, followers(who(call))));
    }

    private void search() {
        server.route("perspective/user/vagueSearch", call -> {
            String word = call.need("nickName").toLowerCase(Locale.ROOT);
            JsonArray list = new JsonArray();
            for (Account a : server.accounts.all()) {
                String name = a.get("nickName");
                if (name == null || !name.toLowerCase(Locale.ROOT).contains(word)) continue;
                JsonObject user = new JsonObject();
                user.addProperty("userId", a.id);
                user.addProperty("nickName", name);
                user.addProperty("headImg", a.get("headImg"));
                user.addProperty("focusCount", following(follows, a.id).size());
                user.addProperty("focusedCount", followers(a.id).size());
                user.addProperty("isAttention", following(follows, call.userId).contains(a.id));
                list.add(user);
            }
            return list;
        });
        server.route("esearch/invitation/esSearchByKeyword", call -> {
            String word = call.need("keyword");
            return page(call, p -> !isNews(p) && visible(p, call.userId) && matches(p, word));
        });
        server.route("perspective/news/searchNewsDetail", call -> {
            String word = call.need("searchStr");
            return page(call, p -> isNews(p) && matches(p, word));
        });
        server.route("perspective/news/searchInvationDetail", call -> {
            String word = call.need("searchStr");
            return page(call, p -> !isNews(p) && visible(p, call.userId) && matches(p, word));
        });
        server.route("perspective/news/searchNews", call -> {
            String word = call.need("searchStr");
            JsonObject found = new JsonObject();
            JsonArray news = page(call, p -> isNews(p) && matches(p, word)).getAsJsonArray("rows");
            JsonArray invitations = page(call, p -> !isNews(p) && visible(p, call.userId) && matches(p, word)).getAsJsonArray("rows");
            found.add("newsList", news);
            found.add("invitationList", invitations);
            found.addProperty("newsFlag", news.size() > 0);
            found.addProperty("invitationFlag", invitations.size() > 0);
            return found;
        });
    }

    /**
     * The news list's recommendation row (InformationAdapter's itemType 4, its list as RecommendationBarAdapter reads
     * it): the articles of writers the viewer doesn't follow (type 1) and those writers (type 2); null when none.
     */
    private JsonObject recommended(Call call) throws StandInServer.Fail {
        JsonArray list = new JsonArray();
        Set<String> writers = new LinkedHashSet<>();
        for (JsonObject p : posts) {
            String writer = str(p, "userId");
            if (isNews(p) || !isArticle(p) || !visible(p, call.userId) || writer.equals(call.userId)
                    || following(follows, call.userId).contains(writer)) continue;
            JsonObject article = view(call, p);
            article.addProperty("type", 1);
            list.add(article);
            writers.add(writer);
        }
        for (String writer : writers) {
            JsonObject user = new JsonObject();
            user.addProperty("type", 2);
            user.addProperty("id", writer);
            user.addProperty("name", name(writer));
            user.addProperty("img", avatar(writer));
            user.addProperty("inviteCode", server.accounts.get(writer).get("inviteCode"));
            list.add(user);
        }
        if (list.size() == 0) return null;
        JsonObject row = new JsonObject();
        row.addProperty("itemType", 4);
        row.add("list", list);
        return row;
    }

    /** How many posts (or long-form articles, invitationType 1 or 3) were posted. */
    int count(boolean articles) {
        int n = 0;
        for (JsonObject p : posts) if (!isNews(p) && isArticle(p) == articles) n++;
        return n;
    }

    private static boolean isArticle(JsonObject p) {
        return p.has("invitationType") && (p.get("invitationType").getAsInt() == 1 || p.get("invitationType").getAsInt() == 3);
    }

    private JsonObject row(String userId, String kind) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Ids.next());
        row.addProperty("kind", kind);
        row.addProperty("userId", userId);
        row.addProperty("postTime", String.valueOf(System.currentTimeMillis()));
        Account a = server.accounts.get(userId);
        if (a != null) {
            row.addProperty("userNickName", a.get("nickName"));
            row.addProperty("userImg", a.get("headImg"));
            row.addProperty("inviteCode", a.get("inviteCode"));
        }
        return row;
    }

    /** A post as the viewer sees it: counts and the viewer's like and follow marks. */
    private JsonObject view(Call call, JsonObject row) throws StandInServer.Fail {
        if (row == null) throw new StandInServer.Fail("isv.invitation_not_exist", "no such post");
        JsonObject copy = row.deepCopy();
        String id = str(row, "id");
        copy.addProperty("praiseNum", liked(id).size());
        copy.addProperty("numberOfPoints", liked(id).size());
        copy.addProperty("likeStatus", liked(id).contains(call.userId) ? 1 : 0);
        copy.addProperty("isFocus", isNews(row) ? (following(followedNews, call.userId).contains(id) ? 1 : 0)
                : following(follows, call.userId).contains(str(row, "userId")) ? 1 : 0);
        int n = 0;
        for (JsonObject c : comments) if (id.equals(str(c, "invitationId"))) n++;
        copy.addProperty("commentTimes", n);
        n = 0;
        for (JsonObject s : shares) if (id.equals(str(s, "invitationId"))) n++;
        copy.addProperty("sharedTimes", n);
        return ago(copy, "postTime", "postTimeDecribe");
    }

    /**
     * A row's time (millis) as PostTimeHelper reads it, an amount and its unit: "0" with "just now" under a minute, then
     * minutes or hours, and from a day on the date with the unit "day".
     */
    private static JsonObject ago(JsonObject row, String time, String unit) {
        long millis = Long.parseLong(str(row, time)), minutes = (System.currentTimeMillis() - millis) / 60_000;
        row.addProperty(time, minutes < 1 ? "0" : minutes < 60 ? String.valueOf(minutes) : minutes < 1440 ? String.valueOf(minutes / 60)
                : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(millis)));
        row.addProperty(unit, minutes < 1 ? "just now" : minutes < 60 ? "minutes" : minutes < 1440 ? "hours" : "day");
        return row;
    }

    private JsonObject page(Call call, Predicate<JsonObject> which) throws StandInServer.Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : posts) if (which.test(p)) rows.add(view(call, p));
        return rows(call, rows);
    }

    /** One page of rows (pageNumber or pageNum, pageSize) with the page fields the program reads. */
    private JsonObject rows(Call call, List<JsonObject> all) {
        int number = Math.max(1, number(call.param("pageNumber") != null ? call.param("pageNumber") : call.param("pageNum"), 1));
        int size = Math.max(1, number(call.param("pageSize"), 10));
        JsonArray rows = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) rows.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        page.addProperty("pageNo", number);
        page.addProperty("pageSize", size);
        page.addProperty("totalRow", all.size());
        page.addProperty("totalPage", (all.size() + size - 1) / size);
        return page;
    }

    private JsonObject comments(Call call, Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : comments) {
            if (!which.test(c)) continue;
            JsonObject copy = c.deepCopy();
            copy.addProperty("praiseNum", liked(str(c, "id")).size());
            copy.addProperty("likeStatus", liked(str(c, "id")).contains(call.userId) ? 1 : 0);
            rows.add(ago(copy, "replyTime", "replyTimeType"));
        }
        if (call.path.endsWith("getMyReply")) unseen(call.userId).remove("comment");
        return rows(call, rows);
    }

    /** The home page's owner fields beside the posts. */
    private JsonObject owner(JsonObject page, String owner, String viewer) {
        Account a = server.accounts.get(owner);
        if (a != null) {
            page.addProperty("nickName", a.get("nickName"));
            page.addProperty("headImg", a.get("headImg"));
            page.addProperty("inviteCode", a.get("inviteCode"));
        }
        page.addProperty("attention", String.valueOf(following(follows, owner).size()));
        page.addProperty("beAttention", String.valueOf(followers(owner).size()));
        page.addProperty("enable", true);
        return page;
    }

    private JsonObject people(Call call, Set<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            Account a = server.accounts.get(id);
            if (a == null) continue;
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("nickName", a.get("nickName"));
            user.addProperty("userImg", a.get("headImg"));
            user.addProperty("inviteCode", a.get("inviteCode"));
            user.addProperty("isFocus", following(follows, call.userId).contains(id) ? 1 : 0);
            user.addProperty("focusNum", following(follows, id).size());
            user.addProperty("beFocusNum", followers(id).size());
            rows.add(user);
        }
        return rows(call, rows);
    }

    /** A notification for the owner of a post, made by another user's like (1), comment (2), share (3), reply (4) or follow (5). */
    private void notice(String owner, String from, int type, JsonObject row, String text, String kind) {
        if (owner == null || owner.equals(from) || server.accounts.get(owner) == null) return;
        JsonObject n = new JsonObject();
        n.addProperty("msgType", type);
        n.addProperty("modelType", row != null && isNews(row) ? 1 : 0);
        n.addProperty("fromUserId", from);
        n.addProperty("commentUserName", name(from));
        n.addProperty("userImage", avatar(from));
        n.addProperty("inviteCode", server.accounts.get(from).get("inviteCode"));
        n.addProperty("content", text);
        n.addProperty("postTime", String.valueOf(System.currentTimeMillis()));
        if (row != null) {
            n.addProperty("invitationId", str(row, "id"));
            n.addProperty("contentStr", str(row, "content"));
            JsonElement pics = row.get("picShortObjs");
            if (pics != null && pics.isJsonArray() && pics.getAsJsonArray().size() > 0) {
                n.addProperty("contentImg", str(pics.getAsJsonArray().get(0).getAsJsonObject(), "url"));
            }
        }
        notices(owner).add(0, n);
        unseen(owner).add(kind);
    }

    private List<JsonObject> notices(String user) {
        return notices.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>());
    }

    private Set<String> unseen(String user) {
        return unseen.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject post(String id) {
        for (JsonObject p : posts) if (id.equals(str(p, "id"))) return p;
        return null;
    }

    private JsonObject comment(String id) {
        for (JsonObject c : comments) if (id.equals(str(c, "id"))) return c;
        return null;
    }

    private Set<String> liked(String id) {
        return likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
    }

    /** Adds the user to the set, or takes them out when there; true when added. */
    private static boolean toggle(Map<String, Set<String>> sets, String key, String user) {
        Set<String> set = sets.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        if (set.remove(user)) return false;
        set.add(user);
        return true;
    }

    private static Set<String> following(Map<String, Set<String>> sets, String user) {
        return sets.computeIfAbsent(user == null ? "" : user, k -> ConcurrentHashMap.newKeySet());
    }

    private Set<String> followers(String user) {
        Set<String> set = ConcurrentHashMap.newKeySet();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) if (e.getValue().contains(user)) set.add(e.getKey());
        return set;
    }

    private static String who(Call call) {
        String user = call.param("sysUserId");
        return user == null || user.isEmpty() ? call.userId : user;
    }

    /** Public posts, and private ones ("6009-002") to their writer. */
    private static boolean visible(JsonObject p, String viewer) {
        return !"6009-002".equals(str(p, "limitsOfAuthority")) || String.valueOf(viewer).equals(str(p, "userId"));
    }

    private static boolean isNews(JsonObject p) {
        return "news".equals(str(p, "kind"));
    }

    private static boolean matches(JsonObject p, String word) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String f : new String[]{"content", "title", "invitationLabelNames", "userNickName"}) {
            String v = str(p, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(w)) return true;
        }
        return false;
    }

    private String name(String user) {
        Account a = server.accounts.get(user);
        return a == null ? null : a.get("nickName");
    }

    private String avatar(String user) {
        Account a = server.accounts.get(user);
        return a == null ? null : a.get("headImg");
    }

    static String str(JsonObject o, String field) {
        if (o == null) return null;
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
