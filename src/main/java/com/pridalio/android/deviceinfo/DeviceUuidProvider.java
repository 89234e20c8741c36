/*
 * Supplies one random UUID string per install and stores it in a file so that later calls and
 * later runs get the same value. getInfo calls the synchronized getUuid, which keeps the value in
 * a static cache. If the cache is empty, getUuid reads the internal file and then the external
 * file, and creates and writes a new UUID only when both reads give nothing. Writing tries
 * external storage first and falls back to the app's files directory. All file access goes through
 * readFile and writeFile, which catch I/O errors and report them only through null or false
 * results.
 */
package com.pridalio.android.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.pridalio.android.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * Device UUID provider.
 *
 */
class DeviceUuidProvider implements InfoProvider {

    private static final String TAG = "a/c";

    /**
     * Shared by every instance in the process; once getUuid sets it, the files are never read
     * again.
     */
    private static String cachedUuid;

    private static String readExternalUuid() {
        final File file = getExternalUuidFile();
        if (!file.exists()) {
            return null;
        }
        return readFile(file);
    }

    private static boolean writeExternalUuid(String uuid) {
        final File file = getExternalUuidFile();
        return writeFile(file, uuid);
    }

    private static File getExternalUuidFile() {
        // The directory sits under the primary external storage root. A failed mkdirs is only
        // logged, so the returned File can point into a missing directory, and reads or writes
        // then end in readFile/writeFile's catch blocks.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dirFile = new File(path + "/NHN/TOAST/Temp/Backup/");
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Logger.error(TAG, "Make directory failed: " + dirFile.getAbsolutePath());
        }
        // The internal copy uses the same file name, so each location holds at most one UUID file.
        return new File(dirFile.getAbsolutePath() + "/5a54d9ad-87f7-34c1-870c-8f05b9515d5a.dat");
    }

    private static boolean writeInternalUuid(final Context context, final String uuid) {
        File file = getInternalUuidFile(context);
        return writeFile(file, uuid);
    }

    private static String readInternalUuid(final Context context) {
        final File file = getInternalUuidFile(context);
        if (!file.exists()) {
            return null;
        }
        return readFile(file);
    }

    private static File getInternalUuidFile(final Context context) {
        // App-private files directory, which needs no storage permission.
        File dirFile = context.getFilesDir();
        return new File(dirFile.getAbsolutePath() + "/5a54d9ad-87f7-34c1-870c-8f05b9515d5a.dat");
    }

    @SuppressLint("MissingPermission")
    private static String readUuid(Context context) {
        // The internal copy takes priority. The external file is read only when the internal one
        // is missing or empty, the SDK is at least JELLY_BEAN, and READ_EXTERNAL_STORAGE is
        // granted.
        String uuid = readInternalUuid(context);
        if (TextUtils.isEmpty(uuid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (com.pridalio.android.util.PermissionUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // 내부 저장소에 없으면 권한이 있을 때만 외부 저장소에서 읽는다.
                uuid = readExternalUuid();
            }
        }
        // Null when neither file exists or a read failed; an empty string when the file is empty.
        return uuid;
    }

    @SuppressLint("MissingPermission")
    private static boolean writeUuidToStorage(Context context, String uuid) {
        // Because the internal write runs only when the external write did not succeed, a UUID
        // stored externally has no internal copy. Later runs then find it only through the
        // READ_EXTERNAL_STORAGE branch of readUuid.
        boolean success = false;
        // Suppress lint Missing permission.
        if (com.pridalio.android.util.PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            success = writeExternalUuid(uuid);
        }
        // 외부 저장소에 저장하지 못한 경우에만 내부 저장소에 저장한다.
        if (!success) {
            success = writeInternalUuid(context, uuid);
        }
        return success;
    }

    private static boolean writeFile(final File file, final String data) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        boolean success = false;
        try {
            // FileWriter truncates any existing file, so the file ends up holding just this UUID,
            // written in the platform default charset.
            fileWriter = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(data);
            bufferedWriter.flush();
            // Set only after write and flush both return, so false means the data may not have
            // reached the file.
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes the wrapped FileWriter, so the close below
            // has no further effect.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    private static String readFile(final File file) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        String data = null;
        try {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            final StringBuilder builder = new StringBuilder();
            // Reads in 1024-char chunks until read returns -1 and appends every chunk. The whole
            // file comes back unchanged, with no trimming of whitespace or newlines.
            char[] buf = new char[1024];
            int numRead;
            while ((numRead = bufferedReader.read(buf, 0, buf.length)) != -1) {
                builder.append(buf, 0, numRead);
            }
            // Only reached on success; on any exception data stays null, which readUuid and
            // getUuid treat like a missing file through TextUtils.isEmpty.
            data = builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * The class lock stops two threads from both creating a UUID on the first call. Example: with
     * no files, the first call makes a random UUID, tries to store it and caches it. Every later
     * call returns that cached string without touching disk, even when the write only logged a
     * failure.
     */
    private static synchronized String getUuid(Context context) {
        if (cachedUuid == null) {
            String uuid = readUuid(context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                if (!writeUuidToStorage(context, uuid)) {
                    Logger.error(TAG, "Failed to write UUID to file.");
                }
            }
            cachedUuid = uuid;
        }
        return cachedUuid;
    }

    @Override
    public Object getInfo(Context context) {
        // Returns the String from getUuid typed as Object, as the interface requires.
        return getUuid(context);
    }
}
