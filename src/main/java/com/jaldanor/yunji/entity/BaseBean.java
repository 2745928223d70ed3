/*
 * Serializable base holding an error code and an error message; both are read-only here, with no
 * setters declared.
 */
package com.jaldanor.yunji.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {


    private int errorCode;
    private String errorMessage;
    public int getErrorCode() {
        return errorCode;
    }
    public String getErrorMessage() {
        return errorMessage;
    }
}
