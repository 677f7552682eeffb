/*
 * Lists the special slot kinds a CodeDirectory can hash, each with the fixed slot index written
 * for it.
 */
package com.install4j.codesign2;

public enum BlobType {
    INFO            (1),
    REQUIERMENTS    (2),
    RESOURCE_DIR    (3),
    APPLICATION     (4),
    ENTITLEMENTS    (5),
    ;

    private int code;

    BlobType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
