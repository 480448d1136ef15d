// Stand-in for the GDT ad SDK's reward video validity (com.qq.e).
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("loaded and not yet shown"),
    INVALID("not loaded, or already shown");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
