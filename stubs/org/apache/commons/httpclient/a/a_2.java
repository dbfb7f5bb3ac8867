// Stands for the obfuscated commons-httpclient 3.1 ByteArrayRequestEntity.
package org.apache.commons.httpclient.a;

import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;

public class a_2 extends ByteArrayRequestEntity {

    public a_2(byte[] content, String contentType) {
        super(content, contentType);
    }
}
