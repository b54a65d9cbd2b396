/*
 * Adds a single id string to the fields inherited from Result.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

public class UploadResult extends Result {

    public String id;
}
