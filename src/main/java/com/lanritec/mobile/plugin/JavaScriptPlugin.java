package com.lanritec.mobile.plugin;

import org.json.JSONObject;

/**
 * Base of the plugins a page reaches through the bridge. The registry creates one set per web view;
 * getName is the key that page messages are routed by.
 */
public abstract class JavaScriptPlugin {

    /**
     * The context is not kept here; subclasses keep what they need.
     */
    public JavaScriptPlugin(JavaScriptPluginContext context) {
    }

    public abstract void appendJavascript(JavaScriptAppender appender);

    public abstract String getName();

    public void onDestroy() {
    }

    public void onReload() {
    }

    public void onPageLoaded() {
    }

    public void onLaunchboxLoadedInvoked() {
    }

    /**
     * Returns a statement that sets a read-only string property on the object expression.
     */
    protected String defineStringProperty(String objectExpression, String property, String value) {
        // Null becomes JS null; otherwise quote makes an escaped string literal. Example: a"b
        // gives {value: "a\"b", writable: false, enumerable: true}.
        return defineProperty(objectExpression, property, value == null ? "null" : JSONObject.quote(value));
    }

    protected String defineBooleanProperty(String objectExpression, String property, boolean value) {
        return defineProperty(objectExpression, property, String.valueOf(value));
    }

    /**
     * objectExpression goes in unquoted, so it must be a JS expression.
     */
    private static String defineProperty(String objectExpression, String property, String jsValue) {
        return "Object.defineProperty(" + objectExpression + ", " + JSONObject.quote(property)
                + ", {value: " + jsValue + ", writable: false, enumerable: true});\n";
    }
}
