/*
 * Extends Result with a list of entries shaped like MyCollect's, with an extra readed string on
 * each entry.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class MyList extends Result {

    public List<Article> articles;

    public class Article {
        public String id;
        public String image;
        public String status;
        public String readed;
    }
}
