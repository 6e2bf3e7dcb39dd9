/*
 * Dispatches a page's named call, by reflection, to the public method of the same name on a bridge
 * object.
 */
package com.calnoza.smart.meeting.js;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {

    /**
     * Calls target's public method functionName(JsParamModel, String); throws
     * NoSuchMethodException when the page names a function the bridge does not have, and passes
     * on what the method itself throws.
     */
    public static void execute(Object target, String functionName, JsParamModel params, String callBack) throws Exception {
        // getMethod finds only public methods, inherited ones included, whose parameters are
        // exactly (JsParamModel, String).
        Method method = target.getClass().getMethod(functionName, JsParamModel.class, String.class);
        try {
            method.invoke(target, params, callBack);
        } catch (InvocationTargetException e) {
            // A cause that is an Error rather than an Exception stays wrapped in the
            // InvocationTargetException.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
