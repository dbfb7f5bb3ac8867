// Stands for Fresco's obfuscated Supplier.
package com.facebook.common.internal;

public interface i {

    /** get */
    Object b();
}
