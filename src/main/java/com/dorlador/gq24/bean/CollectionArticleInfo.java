/*
 * Extends Result with a single articleInfo holding one article's fields, its column and a template
 * string. Numeric fields such as cmsid are boxed Doubles that can be null.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class CollectionArticleInfo extends Result {
    public ArticleInfo articleInfo;

    public class ArticleInfo {
        public String layout;
        public String title;
        public Double cmsid;
        public String thumbnail_image;
        public String shareimage;
        public Double video;
        public Double audio;
        public Double atype;
        public String url;
        public Double cells;
        public String id;
        public Column column;
        public String template;

        public class Column {
            public String title;
            public String type;
            public MyColor color;

            /**
             * Colour components are strings here, unlike the int components in Articles, so any
             * arithmetic on them needs parsing first.
             */
            public class MyColor {
                public String red;
                public String green;
                public String blue;
            }
        }

    }

}
