/*
 * Extends Result with a list of collection entries, each carrying ids, type, channel, date, image
 * and a colour triple.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class CollectionInfo extends Result {
    public List<ArticleCollection> articles;

    public class ArticleCollection {
        /**
         * cmsid and atype are strings here, while CollectionArticleInfo keeps them as Double.
         */
        public String cmsid;
        public String title;
        public String id;
        public String atype;
        public String type;
        public String channel;
        public String date;
        public String image;
        public MyColor color;

        public class MyColor {
            public String red;
            public String green;
            public String blue;
        }
    }
}
