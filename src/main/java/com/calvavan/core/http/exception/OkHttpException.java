/*
 * Checked exception that keeps its failure text in its own emsg field.
 */
package com.calvavan.core.http.exception;

public class OkHttpException extends Exception {
    public OkHttpException(String emsg) {
        this.emsg =emsg;
    }

    private String emsg;

    public String getEmsg() {
        return emsg;
    }
}
