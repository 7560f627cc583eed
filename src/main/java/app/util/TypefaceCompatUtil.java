/*
 * Copies streams or raw resources into uniquely named cache files and maps content URIs into
 * memory, all as static helpers with no shared state. getTempFile and copyToFile can be used
 * together: first reserve a new empty file, then fill it with copyToFile. mmap is separate and
 * works on any content URI the resolver can open for reading.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class TypefaceCompatUtil {

    // Creates a new, uniquely named temp file in the cache directory.
    public static File getTempFile(Context context) {
        // The process id and thread id go into the name, so threads and processes building names
        // at the same moment use different prefixes.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Tries at most 100 names. createNewFile returns false when the name is already taken, and
        // an IOException also moves on to the next number. If the cache directory is missing or
        // all 100 names are taken, the method returns null.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static boolean copyToFile(File file, InputStream is) {
        // Disk writes are allowed on this thread only for the copy. The finally block puts the old
        // StrictMode policy back on both success and failure.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            // Passing false means an existing file is truncated, not appended to.
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            // The stream is read to its end but left open, so the caller still owns it and must
            // close it.
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    public static boolean copyToFile(File destFile, Resources res, int id) {
        InputStream is = null;
        // The resource stream opened here is always closed in finally. A missing id makes
        // openRawResource throw, and that exception reaches the caller.
        try {
            is = res.openRawResource(id);
            return copyToFile(destFile, is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // Maps the content behind the uri read-only; returns null on I/O failure.
    public static ByteBuffer mmap(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            // The mapping stays valid after the stream and descriptor close. A FileChannel mapping
            // does not depend on the channel that created it.
            try (FileInputStream input = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = input.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
