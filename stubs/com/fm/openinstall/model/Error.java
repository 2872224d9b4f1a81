// Replacement for the OpenInstall SDK: an error answer; shouldRetry tells if asking again may help.
package com.fm.openinstall.model;

public class Error {
    private final String message;
    private final boolean retry;

    public Error(String message, boolean retry) {
        this.message = message;
        this.retry = retry;
    }

    public boolean shouldRetry() {
        return retry;
    }

    @Override
    public String toString() {
        return "Error{" + message + ", retry=" + retry + "}";
    }
}
