/*
 * Holds a group name and its link, both plain strings.
 */
package response;

import app.analytics.ApiResult;
import w3.c_2;

public class GroupResponse extends ApiResult {

    @c_2("groupName")
    public String groupName;

    @c_2("groupLink")
    public String groupLink;
}
