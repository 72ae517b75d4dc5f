/*
 * Marks a method exposed to JavaScript; runtime retention lets its name and permission be read by
 * reflection.
 */
package tap.coin.make.money.online.take.surveys.view.web.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 暴露给 js 的方法
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsMethod {
    // Required, since it has no default.
    String name();

    /**
     * 权限控制字段
     */
    long permission() default 255;
}
