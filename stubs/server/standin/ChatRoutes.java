/*
 * Stand-in for the overlay SDK server's group-chat pages: leaving the group ("leaveTeam"), its
 * member list ("teamMembers") and marking an announcement read ("readBulletin"), which cannot be
 * had here. Groups, members and announcements are OverlayRoutes' memory; these routes read and
 * change it. A request names its user by "token".
 */
package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ChatRoutes {

    ChatRoutes(StandInServer server) {
        server.route("leaveTeam", p -> {
            String account = server.overlay.account(p.get("token"));
            String tid = p.getOrDefault("tid", "");
            if (account == null || !server.overlay.group(tid).remove(account)) {
                return StandInServer.reply(1, "你不在该群聊中", null);
            }
            return StandInServer.reply(0, "已退出群聊", new Gson().toJson(Map.of("tid", tid)));
        });
        server.route("teamMembers", p -> {
            String account = server.overlay.account(p.get("token"));
            Set<String> group = server.overlay.group(p.getOrDefault("tid", ""));
            if (account == null || !group.contains(account)) {
                return StandInServer.reply(1, "请先加入群聊", null);
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (String member : new TreeSet<>(group)) {
                list.add(Map.of("title", member, "desc", member.equals(account) ? "我" : ""));
            }
            return StandInServer.reply(0, "ok", new Gson().toJson(list));
        });
        server.route("readBulletin", p -> {
            String account = server.overlay.account(p.get("token"));
            String id = p.getOrDefault("id", "");
            if (account == null || id.isEmpty()) {
                return StandInServer.reply(1, "公告不存在", null);
            }
            server.overlay.markRead(OverlayRoutes.tid(p), account, id);
            return StandInServer.reply(0, "ok", new Gson().toJson(Map.of("id", id)));
        });
    }
}
