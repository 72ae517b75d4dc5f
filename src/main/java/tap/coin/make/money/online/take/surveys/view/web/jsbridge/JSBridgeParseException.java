package tap.coin.make.money.online.take.surveys.view.web.jsbridge;

/**
 * JS调用协议解析异常
 */

public class JSBridgeParseException extends Exception {
}
