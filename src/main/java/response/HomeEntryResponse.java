/*
 * Describes home screen content: one data object holding a list of banners and a list of entries,
 * each made of strings for link, image, title and type.
 */
package response;

import app.analytics.ApiResult;
import java.util.List;
import w3.c_2;

public class HomeEntryResponse extends ApiResult {
    @c_2("data")
    public HomeEntryData data;

    public static class HomeEntryData {
        @c_2("banners")
        public List<HomeBanner> banners;

        @c_2("entries")
        public List<HomeEntry> entries;
    }

    public static class HomeBanner {
        @c_2("link")
        public String link;

        @c_2("img")
        public String image;

        /**
         * The background colour stays a string, and no colour parsing happens here.
         */
        @c_2("imgBgColor")
        public String imageBgColor;

        @c_2("title")
        public String title;

        @c_2("type")
        public String type;

        /**
         * begin and end are strings, so comparing them as times needs parsing first.
         */
        @c_2("begin")
        public String begin;

        @c_2("end")
        public String end;
    }

    public static class HomeEntry {
        @c_2("name")
        public String name;

        @c_2("title")
        public String title;

        @c_2("img")
        public String image;

        @c_2("link")
        public String link;

        @c_2("type")
        public String type;
    }
}
