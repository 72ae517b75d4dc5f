/*
 * Checked exception that adds nothing to Exception and has only the implicit no-argument
 * constructor.
 */
package com.fenreria.sdk.core.webview.jsbridge;

public class JsBridgeException extends Exception {
}
