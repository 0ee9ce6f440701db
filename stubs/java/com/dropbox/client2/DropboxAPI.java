/*
 * Replacement for the Dropbox Core SDK v1 (com.dropbox.client2), written from the callers. Sign-in is
 * a stand-in: authentication always succeeds for one local user. Metadata, thumbnails and file
 * streams come from a local folder tree (system property dropbox.folder, default stubs/data/dropbox),
 * whose root is the Dropbox root "/".
 */
package com.dropbox.client2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropboxAPI<SESSION_T extends Session> {
    public enum ThumbSize { ICON_128x128 }

    public enum ThumbFormat { JPEG, PNG }

    public static class Entry {
        public String path;
        public boolean isDir;
        public boolean thumbExists;
        public List<Entry> contents;

        public String fileName() {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static class Account {
        public String displayName;
    }

    public static class DropboxInputStream extends FilterInputStream {
        DropboxInputStream(InputStream in) {
            super(in);
        }
    }

    public interface ProgressListener {
    }

    private final SESSION_T session;

    public DropboxAPI(SESSION_T session) {
        this.session = session;
    }

    public SESSION_T getSession() {
        return session;
    }

    private static File local(String path) throws DropboxException {
        if (path.contains("..")) throw new DropboxException("bad path " + path);
        return new File(System.getProperty("dropbox.folder", "stubs/data/dropbox"), path);
    }

    private void linked() throws DropboxException {
        if (!session.isLinked()) throw new DropboxException("not linked");
    }

    /** The entry at path, with its children (at most fileLimit) when list is true. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
        // In this stub, hash and rev are ignored. In the Dropbox v1 SDK, a matching hash yields a
        // not-modified error, and rev selects the metadata of that revision.
        linked();
        File file = local(path);
        if (!file.exists()) throw new DropboxException("not found: " + path);
        Entry entry = entry(path, file);
        if (list && entry.isDir) {
            entry.contents = new ArrayList<>();
            File[] children = file.listFiles();
            Arrays.sort(children);
            for (File child : children) {
                // A folder with more children than fileLimit is cut off here at fileLimit entries.
                // The Dropbox v1 service refuses such a listing with an error instead.
                if (entry.contents.size() == fileLimit) break;
                entry.contents.add(entry((path.endsWith("/") ? path : path + "/") + child.getName(), child));
            }
        }
        return entry;
    }

    private static Entry entry(String path, File file) {
        Entry entry = new Entry();
        entry.path = path;
        entry.isDir = file.isDirectory();
        entry.thumbExists = !entry.isDir && file.getName().matches("(?i).*\\.(jpe?g|png)");
        return entry;
    }

    /** Writes a thumbnail of the image at path, at most 128 pixels on a side. */
    public void getThumbnail(String path, OutputStream out, ThumbSize size, ThumbFormat format, ProgressListener listener) throws DropboxException {
        linked();
        Bitmap image = BitmapFactory.decodeFile(local(path).getPath());
        if (image == null) throw new DropboxException("no thumbnail for " + path);
        // Here, size and listener are ignored, so every thumbnail is scaled to 128 pixels on its
        // longer side, and smaller images are enlarged. The SDK produces the size that was asked
        // for.
        float scale = 128f / Math.max(image.getWidth(), image.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
        thumb.compress(format == ThumbFormat.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
    }

    public DropboxInputStream getFileStream(String path, String rev) throws DropboxException {
        linked();
        try {
            // Here, rev is ignored and the current file is always streamed. The SDK streams the
            // revision that is given.
            return new DropboxInputStream(new FileInputStream(local(path)));
        } catch (FileNotFoundException e) {
            throw new DropboxException(e.toString());
        }
    }

    public Account accountInfo() throws DropboxException {
        linked();
        Account account = new Account();
        account.displayName = "Local User";
        return account;
    }
}
