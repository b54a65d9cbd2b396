/*
 * Extends Result with one clothing item: image and share fields, three tags that each have x and y
 * strings, iscollect, and a list of expert entries. A toString prints most of these fields.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

/**
 * 服饰
 */
public class Dress extends Result {

    public String uid;
    public String image;
    public String shareurl;
    public String shareimage;
    public String cmsid;
    public String tag1;
    public String tag1x;
    public String tag1y;
    public String tag2;
    public String tag2x;
    public String tag2y;
    public String tag3;
    public String tag3x;
    public String tag3y;
    public String iscollect;
    public List<Expert> expert;

    public class Expert {
        public String attitude;
        public String avatar;
        public String name;
        public String title;
        public String content;
    }

    @Override
    public String toString() {
        // cmsid and iscollect are left out of this text. The expert list prints through List's own
        // toString, and since Expert has no toString each entry shows in Object's default form.
        return "Dress [uid=" + uid + ", image=" + image + ", shareurl="
                + shareurl + ", shareimage=" + shareimage + ", tag1=" + tag1
                + ", tag1x=" + tag1x + ", tag1y=" + tag1y + ", tag2=" + tag2
                + ", tag2x=" + tag2x + ", tag2y=" + tag2y + ", tag3=" + tag3
                + ", tag3x=" + tag3x + ", tag3y=" + tag3y + ", experts="
                + expert + "]";
    }

}
