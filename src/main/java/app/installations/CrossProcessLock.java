/*
 * Wraps a java.nio file lock on a named file in the app's files directory so separate processes
 * can serialize work: acquire opens the file read-write and blocks in FileChannel.lock until the
 * exclusive lock is granted, and release frees the lock and then closes the channel. A caller
 * holds the returned object between those two calls and gets null when acquiring fails.
 */
package app.installations;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class CrossProcessLock {
    public final FileChannel channel;
    public final FileLock lock;

    public CrossProcessLock(FileChannel channel, FileLock lock) {
        this.channel = channel;
        this.lock = lock;
    }

    public static CrossProcessLock acquire(Context context, String fileName) {

        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            File lockFile = new File(context.getFilesDir(), fileName);
            fileChannel = new RandomAccessFile(lockFile, "rw").getChannel();

            fileLock = fileChannel.lock();
            return new CrossProcessLock(fileChannel, fileLock);
        } catch (IOException | Error | OverlappingFileLockException e) {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);

            // If the file lock was created before error, release it
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (IOException ignored) {
                    // ignored
                }
            }

            // if file channel was opened before error, close it
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ignored) {
                    // ignored
                }
            }
            return null;
        }
    }

    public void release() {
        // The lock is released before the channel it belongs to is closed.
        try {
            this.lock.release();
            this.channel.close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }
}
