/*
 * Gson target for the JSON that page scripts pass to JsBridge.postMessage. Gson fills the public
 * fields by name from the keys functionName, functionParams and callBackFunction, leaves absent
 * keys null, and decodes functionParams as a nested JsParamModel.
 */
package com.calnoza.smart.meeting.js;

public class JsModel {
    public String functionName;
    public JsParamModel functionParams;
    public String callBackFunction;

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public JsParamModel getFunctionParams() {
        return functionParams;
    }

    public void setFunctionParams(JsParamModel functionParams) {
        this.functionParams = functionParams;
    }

    public String getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(String callBackFunction) {
        this.callBackFunction = callBackFunction;
    }
}
