/*
 * Base type for handlers whose public JsMethod-annotated methods the dispatcher invokes.
 */
package app.jsbridge;

public abstract class JsHandler {
}
