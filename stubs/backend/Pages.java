// Part of the stand-in for the app's backend: the plain H5 pages the app's WebViews and share links open.
package backend;

final class Pages {
    private Pages() {
    }

    /** The page at the path, or null. */
    static String page(Store s, String path) {
        switch (path) {
            case "aboutXZ/H5":
                return html("关于我们", "一个学习设计的平台：短视频、在线课程和讲师社区。");
            case "authteacher/H5":
                return html("讲师认证协议", "申请讲师认证需提交真实的身份信息、工作经历和资质证明，审核通过后可发布课程并获得收入。");
            case "authorga/H5":
                return html("机构认证协议", "申请机构认证需提交法人信息、机构信息和营业执照，审核通过后可以机构身份发布课程。");
            case "userRegister/H5":
                return html("用户注册协议", "注册即表示同意遵守平台的用户协议和隐私政策。");
            case "withdrawRules/H5":
                return html("用户提现须知", "单笔提现金额不少于10元，提交后1-3个工作日到账。");
            default:
                break;
        }
        int slash = path.lastIndexOf('/');
        int id;
        try {
            id = Integer.parseInt(path.substring(slash + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (path.startsWith("courseH5Show/")) {
            Store.Course c = s.course(id);
            if (c == null) {
                return null;
            }
            StringBuilder b = new StringBuilder("<p>").append(esc(c.summary)).append("</p><ol>");
            for (Store.Chapter ch : c.chapters) {
                b.append("<li>").append(esc(ch.title)).append("</li>");
            }
            return html(c.title, b.append("</ol>").toString());
        }
        if (path.startsWith("shortVideoH5Show/")) {
            Store.Video v = s.videoById(id);
            if (v == null) {
                return null;
            }
            return html(v.title, esc(v.description) + "<p><video controls src=\"" + s.url(v.play) + "\"></video></p>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3>" + (body.startsWith("<") ? body : "<p>" + body + "</p>") + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
