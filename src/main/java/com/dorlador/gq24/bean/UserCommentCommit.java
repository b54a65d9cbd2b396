/*
 * Adds id, uid, uname, ulink and ipaddr strings to the fields inherited from Result.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class UserCommentCommit extends Result {

    public String id;
    public String uid;
    public String uname;
    public String ulink;
    public String ipaddr;

}
