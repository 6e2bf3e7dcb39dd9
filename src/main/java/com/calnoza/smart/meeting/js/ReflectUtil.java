package com.calnoza.smart.meeting.js;

import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls target's public method functionName(JsParamModel, String); throws
     * NoSuchMethodException when the page names a function the bridge does not have.
     */
    public static void execute(Object target, String functionName, JsParamModel params, String callBack) throws Exception {
        Method method = target.getClass().getMethod(functionName, JsParamModel.class, String.class);
        method.invoke(target, params, callBack);
    }
}
