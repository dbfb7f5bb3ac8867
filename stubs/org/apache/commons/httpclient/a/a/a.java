// Stands for the obfuscated commons-httpclient 3.1 FilePart: content type set/get.
package org.apache.commons.httpclient.a.a;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.methods.multipart.FilePart;

public class a extends FilePart implements d {

    public a(String name, File file) throws FileNotFoundException {
        super(name, file);
    }

    /** setContentType */
    public void d(String contentType) {
        setContentType(contentType);
    }

    /** getContentType (overridable) */
    public String a() {
        return super.getContentType();
    }

    @Override
    public String getContentType() {
        return a();
    }
}
