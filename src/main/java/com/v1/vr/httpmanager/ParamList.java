/*
 * Ordered name/value list; RequestManager.load writes the pairs in list order as a form body and
 * keeps duplicate names.
 */
package com.v1.vr.httpmanager;

import java.util.ArrayList;

/**
 * 类描述：POST请求参数
 */
public class ParamList extends ArrayList<ParamList.Parameter> {

    public static class Parameter {
        public final String name;
        public final String value;

        public Parameter(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
