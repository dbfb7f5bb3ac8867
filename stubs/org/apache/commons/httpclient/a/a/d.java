// Stands for the obfuscated commons-httpclient 3.1 multipart Part base; every implementer is a real Part.
package org.apache.commons.httpclient.a.a;

public interface d {
}
