/*
 * Public-field holder for a dated list of articles plus an asset URL, where each article carries a
 * column whose colour is given as int components.
 */
package com.dorlador.gq24.bean;

import java.util.List;

public class Articles {

    public String date;
    public String asset_url;
    public List<Article> articles;

    /**
     * Article, Column and MyColor are non-static inner classes, so creating one directly needs an
     * instance of the class that encloses it.
     */
    public class Article {
        public String title;
        public String id;
        public String layout;
        public String content_path;
        public String url;
        public double cells;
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
