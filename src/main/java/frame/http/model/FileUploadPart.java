/*
 * A multipart file part whose content type is fixed when it is built; a null or empty mimeType
 * falls back to a value from StringDecoder.
 */
package frame.http.model;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

import org.apache.commons.httpclient.methods.multipart.FilePart;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件上传组件
 */
public class FileUploadPart extends FilePart {

    String mimeType = StringDecoder.decode("");

    public FileUploadPart(String name, File file, String mimeType) throws FileNotFoundException {
        super(name, file);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = StringDecoder.decode("");
        }
        this.mimeType = mimeType;
        // Both the field and the superclass content type get the same value, and getContentType
        // below returns the field.
        setContentType(mimeType);
    }

    @Override
    public String getContentType() {
        return mimeType;
    }
}
