/*
 * Method annotation kept at runtime so reflection can read it; it gives each method a name and a
 * permission value that defaults to 0xFF when omitted.
 */
package com.fenreria.sdk.core.webview.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsBridgeMethod {
    String name();

    long permission() default 0xFF;
}
