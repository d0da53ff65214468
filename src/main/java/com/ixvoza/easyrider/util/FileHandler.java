/*
 * Reads and writes files in the app's internal files directory, either as raw bytes or as a zip
 * archive, and guards each file name with its own read-write lock. Readers take the read lock and
 * writers take the write lock, and every lock comes from getLockOrCreate, so all callers for one
 * name share one lock object. Most failures are printed and returned as null or false instead of
 * being thrown, so callers must check the result.
 */
package com.ixvoza.easyrider.util;

import android.content.Context;
import android.os.Build;

import com.ixvoza.easyrider.activities.GlobalVariables;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileHandler {

    /**
     * Holds one lock per file name. Entries are added on first use and are never removed.
     */
    private static final ConcurrentHashMap<String, ReentrantReadWriteLock> LOCKS = new ConcurrentHashMap<>();
    private static final String TAG = FileHandler.class.getSimpleName();
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Scans the files directory for an exact name match. Returns null when the directory can't be
     * listed, when nothing matches, or when an exception occurs. saveToFile calls this while it
     * holds the write lock, which works because ReentrantReadWriteLock lets the write-lock holder
     * also take the read lock.
     */
    public static File getFile(String fileName) {
        ReentrantReadWriteLock lock = getLockOrCreate(fileName);
        lock.readLock().lock();
        try {
            File[] files = GlobalVariables.getAppContext().getFilesDir().listFiles();
            if (files == null)
                return null;
            for (File file : files) {
                String curFileName = file.getName();
                if (curFileName.equals(fileName))
                    return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * Opens the named file under the read lock and releases that lock once the stream is returned.
     * Returns null if opening fails, for example when the file does not exist.
     */
    public static FileInputStream getFileInputStream(Context context, String fileName) {
        ReentrantReadWriteLock lock = getLockOrCreate(fileName);
        lock.readLock().lock();
        try {
            return context.openFileInput(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.readLock().unlock();
        }
        return null;
    }

    /**
     * The plain get serves the common case without allocating anything. On a miss, putIfAbsent
     * makes sure the lock returned is the one stored in the map.
     */
    public static ReentrantReadWriteLock getLockOrCreate(String fileName) {
        ReentrantReadWriteLock lock = LOCKS.get(fileName);
        if (lock == null) {
            lock = new ReentrantReadWriteLock();
            // Another thread may have registered a lock for the same file in the meantime
            ReentrantReadWriteLock existing = LOCKS.putIfAbsent(fileName, lock);
            if (existing != null) {
                lock = existing;
            }
        }
        return lock;
    }

    public static void listInternalStorageFileDetails() {
        try {
            File[] files = GlobalVariables.getAppContext().getFilesDir().listFiles();
            for (File file : files) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(file.lastModified());
                String.format("Name: %s, Size: %s, Modified: %s", file.getName(), file.length() + " bytes", FORMATTER.format(cal.getTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the file as a zip archive. Returns the bytes of the entry named entryName, or all
     * entries joined in archive order when entryName is null. No matching entry gives an empty
     * array. A failure while opening or reading gives null, even if some data was already read.
     */
    public static byte[] readContentAsBytes(Context context, String fileName, String entryName) {
        ReentrantReadWriteLock lock = getLockOrCreate(fileName);
        lock.readLock().lock();
        try {
            byte[] result = null;
            try (FileInputStream fis = context.openFileInput(fileName);
                 ZipInputStream zis = new ZipInputStream(fis)) {
                ZipEntry zipEntry;
                try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        if (entryName != null && !entryName.equals(zipEntry.getName())) {
                            continue;
                        }
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, length);
                        }
                    }
                    result = bos.toByteArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * First overwrites in place, and only if that isn't judged a success does it delete and write
     * again. Each attempt takes the write lock separately, so another thread can run in between.
     */
    public static boolean saveFileAndDeleteOldOneIfFailed(Context context, String fileName, byte[] fileBytes) {
        boolean result = saveToFile(context, fileName, fileBytes, false);
        if (!result) {
            result = saveToFile(context, fileName, fileBytes, true);
        }
        return result;
    }

    /**
     * Replaces the file with an archive holding a single entry named entryName, which
     * readContentAsBytes can read back by that name. MODE_PRIVATE truncates earlier content. A
     * null fileBytes throws inside the try and yields false.
     */
    public static boolean saveFileCompressed(Context context, String fileName, String entryName, byte[] fileBytes) {
        ReentrantReadWriteLock lock = getLockOrCreate(fileName);
        lock.writeLock().lock();
        try {
            boolean saved = false;
            try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                 ZipOutputStream zos = new ZipOutputStream(fos)) {
                ZipEntry ze = new ZipEntry(entryName);
                zos.putNextEntry(ze);
                zos.write(fileBytes, 0, fileBytes.length);
                zos.flush();
                zos.closeEntry();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saved;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Writes fileBytes as the whole file content, optionally deleting the old file first. Success
     * is judged by comparing the modification time before and after the write.
     */
    public static boolean saveToFile(Context context, String fileName,
                                     byte[] fileBytes, boolean removeOld) {
        ReentrantReadWriteLock lock = getLockOrCreate(fileName);
        lock.writeLock().lock();
        try {
            // Stays 0 when the file is missing, so any real timestamp after the write counts as
            // newer.
            long lastModified = 0;
            File oldFile = getFile(fileName);
            if (oldFile != null) {
                lastModified = oldFile.lastModified();
                if (removeOld) {
                    try {
                        if (oldFile.delete()) {
                            new StringBuilder().append("Deleted old file: ").append(oldFile.getName());
                        } else {
                            new StringBuilder().append("Couldn't delete old file: ").append(oldFile.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // On API 26 and up, CREATE with TRUNCATE_EXISTING makes a new file or empties an
                // existing one before writing. Older versions use openFileOutput with
                // MODE_PRIVATE, which also overwrites.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try (OutputStream outputStream = Files.newOutputStream(Paths.get(context.getFilesDir().toString(), fileName), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE)) {
                        outputStream.write(fileBytes);
                        outputStream.flush();
                    }
                } else {
                    try (ByteArrayInputStream bais = new ByteArrayInputStream(fileBytes)) {
                        try (DataInputStream dis = new DataInputStream(bais)) {
                            try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
                                dis.readFully(fileBytes);
                                fos.write(fileBytes);
                                fos.flush();
                            }
                        }
                    }
                }

                // The save counts as successful only if the file's modification time advanced
                oldFile = getFile(fileName);
                long newModified = 0;
                if (oldFile != null) {
                    newModified = oldFile.lastModified();
                }
                // Example: a file last modified at 5000 ms whose rewrite still reads 5000 gives
                // 5000 < 5000, which is false, so saveFileAndDeleteOldOneIfFailed retries through
                // the delete path. A file that is missing afterwards reads 0 and also gives false.
                return newModified != 0 && lastModified < newModified;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            lock.writeLock().unlock();
        }
        return false;
    }

}
