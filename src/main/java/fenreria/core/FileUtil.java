/*
 * Reads and writes whole files as text or bytes and measures file and directory sizes. The open
 * methods turn missing, directory or permission problems into an IOException with a message before
 * any stream is made, and output opening creates missing parent directories. The text and byte
 * writer overloads funnel into two methods that close the stream inside try, so close failures
 * surface. They then close quietly in finally for the error path.
 */
package fenreria.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtil {
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            // mkdirs returns false when the directory already exists, so isDirectory is checked
            // before failing. A file with no parent path skips creation.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                throw new IOException("Directory '" + parent + "' could not be created");
            }
        }

        return new FileOutputStream(file, append);
    }

    public static String readFileToString(File file, String encoding) throws IOException {
        return readFileToString(file, CharsetUtil.toCharset(encoding));
    }

    /**
     * A null charset falls back to the platform default, and try-with-resources closes the stream
     * even when reading fails.
     */
    public static String readFileToString(File file, Charset encoding) throws IOException {
        try (InputStream in = openInputStream(file)) {
            return StreamUtils.readStringWithCharset(in, defaultCharset(encoding));
        }
    }

    public static Charset defaultCharset(Charset charset) {
        return charset == null ? Charset.defaultCharset() : charset;
    }

    public static void requireDirectory(File directory) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        } else if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
    }

    public static void writeStringToFile(File file, CharSequence data, String encoding) throws IOException {
        writeStringToFile(file, data, encoding, false);
    }

    public static void writeStringToFile(File file, CharSequence data, String encoding, boolean append) throws IOException {
        writeStringToFile(file, data, CharsetUtil.toCharset(encoding), append);
    }

    public static void writeStringToFile(File file, CharSequence data, Charset encoding, boolean append) throws IOException {
        // A null CharSequence becomes a null string here rather than throwing.
        writeStringToFile(file, data == null ? null : data.toString(), encoding, append);
    }

    public static void writeStringToFile(File file, String data, String encoding, boolean append) throws IOException {
        writeStringToFile(file, data, CharsetUtil.toCharset(encoding), append);
    }

    public static void writeStringToFile(File file, String data, Charset encoding, boolean append) throws IOException {
        FileOutputStream out = null;

        try {
            out = openOutputStream(file, append);
            StreamUtils.writeString(data, out, encoding);
            // Closing inside try lets a failed flush or close raise IOException. The quiet close
            // in finally only matters when an earlier step threw.
            out.close();
        } finally {
            StreamUtils.closeStreamQuietly(out);
        }

    }

    public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
        writeByteArrayToFile(file, data, false);
    }

    public static void writeByteArrayToFile(File file, byte[] data, int off, int len, boolean append) throws IOException {
        FileOutputStream out = null;

        try {
            out = openOutputStream(file, append);
            out.write(data, off, len);
            out.close();
        } finally {
            StreamUtils.closeStreamQuietly(out);
        }

    }


    public static void writeByteArrayToFile(File file, byte[] data, boolean append) throws IOException {
        // Writes the whole array from offset 0, so data must not be null.
        writeByteArrayToFile(file, data, 0, data.length, append);
    }

    public static FileInputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        } else if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        } else if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        } else {
            return new FileInputStream(file);
        }
    }

    public static long sizeOf(File file) {
        // Directories are summed recursively through sizeOfDirectoryUnchecked, which calls back
        // into this method for each child.
        return file.isDirectory() ? sizeOfDirectoryUnchecked(file) : file.length();
    }

    public static long sizeOfDirectory(File directory) {
        requireDirectory(directory);

        return sizeOfDirectoryUnchecked(directory);
    }

    public static long sizeOfDirectoryUnchecked(File directory) {
        File[] files = directory.listFiles();
        // listFiles gives null for a non-directory or on an I/O error, and that case is counted as
        // an empty directory.
        if (files == null) {
            return 0L;
        }

        long size = 0;

        for (File file : files) {
            size += sizeOf(file);
            // stop on overflow
            if (size < 0) {
                // Once the running sum passes Long.MAX_VALUE it turns negative, and that negative
                // value is what gets returned.
                break;
            }
        }

        return size;
    }
}
