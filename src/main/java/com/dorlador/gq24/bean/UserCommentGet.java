/*
 * Extends Result with count, lastpage, ctime and pcount strings and a data list of UserContent
 * entries. Each entry holds the user's id, name and link, the comment text, its time and ip,
 * sina_uimage, sina_commentid and a title.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class UserCommentGet extends Result {

    public String count;
    public String lastpage;
    public String ctime;
    public String pcount;
    public List<UserContent> data;

    public class UserContent {
        public String id;
        public String uid;
        public String uname;
        public String ulink;
        public String comment;
        public String ctime;
        public String ip;
        public String sina_uimage;
        public String sina_commentid;
        public String title;
    }

}
