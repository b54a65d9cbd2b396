/*
 * Extends Result with one journal issue: its date, its asset and icon URLs, and its articles. Each
 * article has boxed Double numeric fields that can be null and a column whose colour is int
 * components.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class JournalInfo extends Result {

    public String date;
    public String asset_url;
    public String icon_url;
    public List<Article> articles;

    /**
     * This entry has no date, content_path or url field, unlike ArticleDetail; the date sits only
     * on the outer JournalInfo.
     */
    public class Article {
        public String title;
        public Double atype;
        public Double audio;
        public String topic;
        public String shareimage;
        public Double cmsid;
        public String layout;
        public Double cells;
        public String id;
        public Double video;
        public String thumbnail_image;
        public Column column;

        public class Column {
            public String title;
            public String type;
            public MyColor color;

            public class MyColor {
                public int red;
                public int green;
                public int blue;

            }
        }
    }

}
