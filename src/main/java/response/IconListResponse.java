/*
 * Holds a list of navigation items, each with an id, a normal and a selected icon, a title, a link
 * and a type, all as strings.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class IconListResponse extends ApiResult {

    @c_2("data")
    public List<NavItem> data;

    public static class NavItem {

        @c_2("id")
        public String id;

        @c_2("icon_normal")
        public String iconNormal;

        @c_2("icon_selected")
        public String iconSelected;

        @c_2("title")
        public String title;

        @c_2("link")
        public String link;

        @c_2("type")
        public String type;
    }
}
