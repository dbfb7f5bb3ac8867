/*
 * Collects the multipart parts for an upload. addFile wraps each file in a FileUploadPart whose
 * content type comes from StringDecoder and appends it, and getFiles hands back the list itself.
 */
package frame.http.model;

import cn.pelderix.meetoftuhao.StringDecoder;

import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传列表
 */
public class FileUploadList {

    private ArrayList<Part> files = new ArrayList<Part>();

    /**
     * 添加一个上传文件
     *
     * @param name 文件标示
     * @param file 文件
     * @throws java.io.FileNotFoundException 找不到指定文件
     */
    public void addFile(String name, File file) throws FileNotFoundException {
        // The part is built before it is added, so if the constructor throws FileNotFoundException
        // the list is left unchanged.
        FileUploadPart part = new FileUploadPart(name, file, StringDecoder.decode(""));
        files.add(part);
    }

    public List<Part> getFiles() {
        // This is the live internal list, so changes a caller makes to it show up here.
        return files;
    }

    public static Part createFilePart(String name, File file, String mimeType) throws FileNotFoundException {
        return new FileUploadPart(name, file, mimeType);
    }
}
