/*
 * Keeps a text log as newline-separated entries in one store file and rotates full store files
 * into numbered upload files. insertLog appends to the store file. Once that file is over 2048
 * bytes, insertLog first renames every file ending in "store.txt" into a free upload_N.txt slot (N
 * from 0 to 19) and calls AppStatsManager.startUpload. toTempFile moves an upload file to a ".tmp"
 * name; deleteTempFile then removes it or commitTempFile restores it, and listUploadFiles skips
 * ".tmp" names. Every instance method returns false, null or an empty list when directory is null.
 */
package fenreria.core;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class DiskLogStore implements AppStatsManager.LogStore {

    /**
     * Number of upload slots: names run from upload_0.txt to upload_19.txt.
     */
    private static final int MAX_AUDIT_DATA_LENGTH = 20;

    public String storeFilePath;
    public String directory;

    /**
     * With useDirOnly the store file is store.txt; otherwise it is <projectDirName>_store.txt, so
     * "app" gives app_store.txt. Both end in "store.txt", which is what listStoreFiles matches.
     */
    public DiskLogStore(boolean useDirOnly, String projectDirName, String directory) {
        this.directory = directory;
        if (useDirOnly) {
            storeFilePath = directory + File.separator + "store.txt";
        } else {
            storeFilePath = directory + File.separator + projectDirName + "_store.txt";
        }
    }

    /**
     * The type argument is not used; only content is written.
     */
    public boolean insertLog(int type, String content) {
        if (directory == null) {
            Log.e("Stats DiskLog", "insertLog error: mStorePath is null");
            return false;
        }
        boolean success;
        File targetFile = new File(storeFilePath);
        if (targetFile.exists()) {
            // The size check runs before appending, so the file can pass 2048 bytes by one entry:
            // at 2040 bytes a 100-byte entry is still appended, giving 2141, and the next call
            // rotates it.
            long len = targetFile.length();
            if (len > 2048L) {
                String.format("%s length is %d > %d, startUpload", targetFile.getName(), len, 2048L);
                // A successful rename leaves no file at storeFilePath, so the check below creates
                // an empty one; if nothing is renamed, appending continues on the existing file.
                moveAllStoreFiles();
                AppStatsManager.startUpload();
            }
        }
        // If a directory sits at this path, createNewFile returns false and the entry is not
        // written.
        if (!targetFile.exists() || targetFile.isDirectory()) {
            try {
                success = targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
            if (!success) {
                return false;
            }
        }
        return DiskLogStore.appendToFile(targetFile, content);
    }

    /**
     * Append mode keeps existing content; text is encoded with the platform default charset, and
     * any IOException gives false.
     */
    public static boolean appendToFile(File inTargetFile, String text) {
        FileOutputStream out = null;
        boolean result;
        try {
            out = new FileOutputStream(inTargetFile, true);
            OutputStreamWriter outw = new OutputStreamWriter(out);
            // The newline goes only between entries, so the file never starts with a blank line.
            if (inTargetFile.length() != 0) {
                outw.write("\n");
            }
            outw.write(text);
            outw.flush();
            outw.close();
            result=true;
        } catch (IOException e) {
            Log.e("Stats DiskLog", e.getMessage());
            result=false;
        } finally {
            if (out != null) try {
                out.close();
            } catch (IOException e) {
                Log.e("Stats DiskLog", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns the lowest-numbered upload_N.txt that does not exist, e.g. upload_3.txt when 0 to 2
     * exist. When all 20 exist, upload_0.txt is deleted, each upload_i is renamed to upload_(i-1),
     * and the path of upload_19.txt is returned, so the contents of the old upload_0.txt are
     * dropped.
     */
    public static File nextUploadFile(String dir) {
        File file = null;
        for (int i = 0; i < MAX_AUDIT_DATA_LENGTH; i++) {
            String fileName = String.format("%s_%d.txt", "upload", i);
            file = new File(dir + File.separator + fileName);
            if (!file.exists()) {
                break;
            }
            file = null;
        }

        if (file == null) {
            String file0Name = String.format("%s_%d.txt", "upload", 0);
            File file0 = new File(dir + File.separator + file0Name);
            file0.delete();

            for (int i = 1; i < MAX_AUDIT_DATA_LENGTH; i++) {
                String fileIndexName = String.format("%s_%d.txt", "upload", i);
                File index = new File(dir + File.separator + fileIndexName);
                String filePreviousName = String.format("%s_%d.txt", "upload", i - 1);
                File previous = new File(dir + File.separator + filePreviousName);
                if (index.exists()) {
                    boolean res = index.renameTo(previous);
                    if (!res) {
                        Log.e("Stats DiskLog", "rename: " + fileIndexName + " failed.");
                    }
                }
            }

            String file18Name = String.format("%s_%d.txt", "upload", MAX_AUDIT_DATA_LENGTH - 1);
            file18Name = dir + File.separator + file18Name;

            file = new File(file18Name);
        }
        return file;
    }

    /**
     * Returns null when the ".tmp" file cannot be read and FileUtil throws IOException.
     */
    @Override
    public String readTempFile(String fileName) {
        if (directory == null) return null;
        File file = new File(directory + File.separator + fileName + ".tmp");
        String retStr = null;
        try {
            retStr = FileUtil.readFileToString(file, Charset.defaultCharset());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    @Override
    public boolean deleteTempFile(String fileName) {
        if (directory == null) return false;
        File file = new File(directory + File.separator + fileName + ".tmp");
        return file.delete();
    }

    /**
     * The ".tmp" name hides the file from listUploadFiles while it is being processed.
     */
    @Override
    public boolean toTempFile(String fileName) {
        if (directory == null) return false;
        File file = new File(directory + File.separator + fileName);
        File temp = new File(directory + File.separator + fileName + ".tmp");
        return file.renameTo(temp);
    }

    /**
     * Tries to restore the original name first; if that rename fails, the file goes to the slot
     * nextUploadFile picks, which can delete upload_0.txt when all slots are full.
     */
    @Override
    public boolean commitTempFile(String fileName) {
        if (directory == null) return false;
        File file = new File(directory + File.separator + fileName);
        File temp = new File(directory + File.separator + fileName + ".tmp");
        boolean res = false;
        res = temp.renameTo(file);
        if (!res) {
            file = nextUploadFile(directory);
            res = temp.renameTo(file);
            file.getName();
        }
        return res;
    }

    /**
     * Returns true when at least one store file was renamed; an exception is printed and ends the
     * loop early.
     */
    public boolean moveAllStoreFiles() {
        if (directory == null) return false;
        List<File> storeFiles = listStoreFiles();
        boolean moved = false;
        try {
            for (File storeFile : storeFiles) {
                if (moveToUpload(storeFile)) {
                    moved = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moved;
    }

    /**
     * Matching on the suffix picks up both store.txt and every <project>_store.txt in the same
     * directory.
     */
    public final List<File> listStoreFiles() {
        if (directory == null) return new ArrayList<>();
        File dir = new File(directory);
        List<File> list = new ArrayList<>();

        if (dir.exists()) {
            for (File f : dir.listFiles()) {
                if (f.getName().endsWith("store.txt")) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * The slot is chosen before renaming, so a full set of slots is rotated even if this rename
     * then fails.
     */
    public final boolean moveToUpload(File store) {
        if (directory == null) return false;
        if (store.exists()) {
            File target = DiskLogStore.nextUploadFile(directory);
            store.getName();
            target.getName();
            return store.renameTo(target);
        }
        return false;
    }

    /**
     * Returns bare names, not paths, of files starting with "upload" and not ending in ".tmp".
     */
    public List<String> listUploadFiles() {
        if (directory == null) return new ArrayList<>();
        File dir = new File(directory);
        List<String> list = new ArrayList<>();
        if (dir.exists()) {
            File[] dirFiles = dir.listFiles();
            if (dirFiles != null) {
                for (File f : dirFiles) // 子文件
                {
                    if (f.getName().startsWith("upload")
                            && !f.getName().endsWith(".tmp")) {
                        list.add(f.getName());
                    }
                }
            }
        }
        return list;
    }

}
