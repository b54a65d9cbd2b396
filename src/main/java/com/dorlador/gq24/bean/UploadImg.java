/*
 * Extends Result and implements Serializable, holding a url with width and height as strings, and
 * a toString that prints all three.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.io.Serializable;

public class UploadImg extends Result implements Serializable {

    public String url;
    public String width;
    public String height;

    @Override
    public String toString() {
        return "UploadImg [url=" + url + ", width=" + width + ", height="
                + height + "]";
    }


}
