package com.jaldanor.yunji.entity;

/**
 * A whole answer of the back end: errorCode and errorMessage from BaseBean plus its data, left
 * untyped. Gson fills data with what the JSON holds there: a String, a Double for a number, a map
 * for an object or a list for an array. Callers cast it, or write it back to JSON and parse it
 * again into their own class.
 */
public class BaseEntity extends BaseBean {

    private Object data;

    public Object getData() {
        return data;
    }
}
