// Part of the stand-in for the mall's API server (see MallServer): help, the dictionary, feedback,
// the app's upgrade information and the member's avatar upload.
package mall;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CommonApi {
    private CommonApi() {
    }

    static void register(MallServer m) {
        m.route("Common/HelpCategory", r -> MallServer.ok(MallServer.results(r.list("helpCategories"))));
        m.route("Common/HelpByCategory", CommonApi::helpByCategory);
        m.route("Common/Help", CommonApi::help);
        m.route("Common/Dictionary", CommonApi::dictionary);
        m.route("Common/Feedback", CommonApi::feedback);
        m.route("Common/Upgrade", r -> MallServer.ok(r.mall.data.get("upgrade")));
        // The app posts the file alone, with no token or other parameter.
        m.open("Member/UploadAvatar", CommonApi::uploadAvatar);
        m.route("Member/UpdateAvatar", CommonApi::updateAvatar);
    }

    /** categoryId -> the entries of that help category (Id, Title). */
    static Object helpByCategory(Req r) {
        String category = r.str("categoryId");
        JsonArray all = new JsonArray();
        for (JsonElement e : r.list("helps")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("CategoryId").getAsString().equals(category)) {
                JsonObject o = new JsonObject();
                o.add("Id", h.get("Id"));
                o.add("Title", h.get("Title"));
                all.add(o);
            }
        }
        return MallServer.ok(MallServer.results(all));
    }

    /** id -> one help entry with its HTML Content. */
    static Object help(Req r) {
        JsonObject h = r.find("helps", "Id", r.str("id"));
        if (h == null) {
            throw new MallServer.Fail(40004, "帮助内容不存在");
        }
        return MallServer.ok(h);
    }

    /** dictType -> the items of that dictionary (an array; empty for an unknown type). */
    static Object dictionary(Req r) {
        JsonObject all = r.mall.data.getAsJsonObject("dictionary");
        for (Map.Entry<String, JsonElement> e : all.entrySet()) {
            if (e.getKey().equalsIgnoreCase(r.str("dictType"))) {
                return MallServer.ok(e.getValue());
            }
        }
        return MallServer.ok(new JsonArray());
    }

    /** contactWay, content, feedbackType (a feedback dictionary Id), userId ("" for a guest) -> kept. */
    static Object feedback(Req r) {
        if (r.str("content").trim().isEmpty()) {
            throw new MallServer.Fail(40001, "反馈内容不能为空");
        }
        JsonArray types = r.mall.data.getAsJsonObject("dictionary").getAsJsonArray("feedback");
        if (MallServer.find(types, "Id", r.str("feedbackType")) == null) {
            throw new MallServer.Fail(40001, "反馈类型不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("Id", r.mall.newId());
        f.addProperty("FeedbackType", r.str("feedbackType"));
        f.addProperty("Content", r.str("content"));
        f.addProperty("ContactWay", r.str("contactWay"));
        f.addProperty("UserId", r.str("userId"));
        f.addProperty("CreateTime", MallServer.now());
        r.list("feedbacks").add(f);
        return MallServer.ok(f.get("Id"));
    }

    /** one file part -> the picture is kept; data: its address. */
    static Object uploadAvatar(Req r) {
        if (r.files.isEmpty()) {
            throw new MallServer.Fail(40001, "请选择图片");
        }
        Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
        String part = file.getKey();
        int dot = part.lastIndexOf('.');
        String name = "avatar" + r.mall.newId() + (dot > part.lastIndexOf('/') ? part.substring(dot) : ".png");
        r.mall.keepPicture(name, file.getValue());
        return MallServer.ok(r.mall.url + "img/" + name);
    }

    /** userId, avatar (an uploaded picture's address) -> the member's Avatar. */
    static Object updateAvatar(Req r) {
        JsonObject m = r.needMember();
        if (r.str("avatar").isEmpty()) {
            throw new MallServer.Fail(40001, "请选择图片");
        }
        m.addProperty("Avatar", r.str("avatar"));
        return MallServer.ok(m.get("Avatar"));
    }
}
