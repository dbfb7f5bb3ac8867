/*
 * Deletes a file or a whole directory tree, copies one file to another, and reads a stream to its
 * end as UTF-8 text. Deletion recurses depth-first, so each directory is emptied before its own
 * delete is tried. Copying and reading move data in 8 KB chunks and close every stream they open,
 * even when a read or write throws.
 */
package frame.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 退出清理及文件读写
 */
public class AppExit {

    /**
     * 删除目录及其下所有文件
     */
    public static void cleanUp(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            // listFiles gives null when the directory cannot be listed. Then nothing inside is
            // removed, and the delete below, whose result is ignored, leaves a non-empty directory
            // in place.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs creates every missing ancestor. If it fails, the FileOutputStream below
            // throws instead.
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            // The output is opened inside the input's try, so the input is still closed when
            // creating the target throws.
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 读出流中全部文本并关闭流
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
