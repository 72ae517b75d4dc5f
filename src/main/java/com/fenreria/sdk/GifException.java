package com.fenreria.sdk;

import java.io.IOException;

/**
 * A GIF that cannot be opened or decoded, with its error code.
 */
public class GifException extends IOException {
    public final int code;

    public GifException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
