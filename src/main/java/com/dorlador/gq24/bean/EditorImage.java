/*
 * Extends Result with a list of images, each given only by an id and a thumbimage string.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class EditorImage extends Result {
    public List<Img> list;

    public class Img {
        public String id;
        public String thumbimage;
    }
}
