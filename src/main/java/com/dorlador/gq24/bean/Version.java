/*
 * Extends Result with a data object holding update, url, version and htmlinfo strings.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class Version extends Result {

    public Data data;

    public class Data {
        public String update;
        public String url;
        public String version;
        public String htmlinfo;
    }
}
