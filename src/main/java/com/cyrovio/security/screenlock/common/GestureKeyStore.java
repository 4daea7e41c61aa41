/*
 * Stores and checks a 3x3 lock pattern as a SHA-1 hash in gesture.key in the app's files
 * directory. Each cell maps to one byte, row*3+column (0 to 8). saveKey hashes that sequence and
 * writes it, and checkPattern compares the file with the hash of an attempt. An empty or missing
 * file means no pattern is set. The file and its watcher are static and set up by the first
 * constructor call, so an instance must exist before any instance method runs.
 */
package com.cyrovio.security.screenlock.common;

import android.content.Context;
import android.os.FileObserver;

import com.cyrovio.security.screenlock.ui.LockPatternView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GestureKeyStore {

    private static final AtomicBoolean sKeyExists = new AtomicBoolean(false);
    private static KeyFileObserver sKeyObserver;
    private static File key;

    /**
     * Only the first construction sets up the shared file and observer; later instances reuse them
     * whatever context they are given.
     */
    public GestureKeyStore(final Context appContext) {

        if (key == null) {
            final String filesDirectory = appContext.getFilesDir().getAbsolutePath();
            key = new File(filesDirectory, "gesture.key");
            sKeyExists.set(key.length() > 0);
            sKeyObserver = new KeyFileObserver(filesDirectory, FileObserver.CREATE | FileObserver.MOVED_TO | FileObserver.DELETE |
                    FileObserver.CLOSE_WRITE);
            sKeyObserver.startWatching();
        }
    }

    /**
     * Passing null truncates the file to zero length, which isKeyEmpty and checkPattern treat as
     * no key.
     */
    public void clearKey() {
        saveKey(null);
    }

    /**
     * Reverses patternToString: byte b becomes the cell at row b/3 and column b%3, so 5 gives row
     * 1, column 2.
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * A null pattern gives the empty string; cells (0,0), (1,1) and (2,2) give the bytes 0, 4 and
     * 8.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * I/O errors are swallowed, so a caller cannot tell whether the key was written. Mode "rwd"
     * creates the file if it is absent and writes the content through to storage synchronously.
     */
    public void saveKey(List<LockPatternView.Cell> pattern) {
        byte[] hash = hashPattern(pattern);

        try {
            RandomAccessFile raf = new RandomAccessFile(key, "rwd");
            if (pattern == null) {
                raf.setLength(0);
            } else {
                raf.write(hash, 0, hash.length);
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {

        } catch (IOException ioe) {

        }
    }

    /**
     * Opening in "rwd" creates a missing file, so an absent key becomes an empty file, and any I/O
     * failure is reported as empty.
     */
    public boolean isKeyEmpty() {

        long keySize = 0;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(key, "rwd");
            keySize = raf.length();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            return true;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return true;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return keySize == 0;
    }

    /**
     * Uses the same byte encoding as patternToString and hashes it with SHA-1 into 20 bytes. If
     * SHA-1 is unavailable the raw bytes are returned instead. saveKey and checkPattern both call
     * this, so they stay consistent either way.
     */
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }

        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    /**
     * Returns false when no key is set. Otherwise it compares the whole file with the attempt's
     * hash, so a null attempt, whose hash is null, never matches a non-empty file.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        if (isKeyEmpty()) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(key, "r");

            final byte[] stored = new byte[(int) raf.length()];

            int got = raf.read(stored, 0, stored.length);

            raf.close();
            if (got <= 0) {
                return false;
            }

            return Arrays.equals(stored, hashPattern(pattern));
        } catch (FileNotFoundException fnfe) {
            return false;
        } catch (IOException ioe) {
            return false;
        }
    }

    private static class KeyFileObserver extends FileObserver {
        public KeyFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // The path is relative to the watched directory, so only events on gesture.key refresh
            // sKeyExists and other files there are ignored.
            if ("gesture.key".equals(path)) {
                sKeyExists.set(key.length() > 0);
            }
        }
    }
}
