/*
 * Extends Result with a nested data object whose only field is a username string.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class UName extends Result {

    public UserName data;

    public class UserName {
        public String username;
    }
}
