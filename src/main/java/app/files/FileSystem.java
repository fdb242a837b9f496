/*
 * Puts file operations behind an interface, and DEFAULT implements them with java.io.File and Okio
 * sources and sinks. The output openers try once more after creating missing parent directories.
 * delete does not fail when the file is already gone, and rename clears the target first.
 * deleteContents empties a directory recursively but leaves the directory itself in place.
 */
package app.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Source;
import okio.Sink;
import okio.Okio;
import strings.StringDecoder;

/**
 * Abstraction over file operations; DEFAULT works directly on java.io.File.
 */
public interface FileSystem {

    Source openInput(File file) throws FileNotFoundException;

    Sink openOutput(File file) throws FileNotFoundException;

    void delete(File file) throws IOException;

    void deleteContents(File file) throws IOException;

    boolean exists(File file);

    Sink openAppendOutput(File file) throws FileNotFoundException;

    void rename(File from, File to) throws IOException;

    long size(File file);

    FileSystem DEFAULT = new FileSystem() {
        @Override
        public Source openInput(File file) throws FileNotFoundException {
            return Okio.source(file);
        }

        @Override
        public Sink openOutput(File file) throws FileNotFoundException {
            // If the first open fails, for example because the parent directory is missing, the
            // parents are created and the open is tried once more; a second failure is thrown to
            // the caller.
            try {
                return Okio.sink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.sink(file);
            }
        }

        @Override
        public Sink openAppendOutput(File file) throws FileNotFoundException {
            try {
                return Okio.appendingSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.appendingSink(file);
            }
        }

        @Override
        public void delete(File file) throws IOException {
            // A failed delete counts as an error only if the file still exists, so deleting a file
            // that is already gone succeeds quietly.
            if (!file.delete() && file.exists()) throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public long size(File file) {
            return file.length();
        }

        @Override
        public void rename(File from, File to) throws IOException {
            // The target is deleted first because File.renameTo can fail when the destination
            // already exists on some platforms.
            delete(to);
            if (!from.renameTo(to)) throw new IOException(StringDecoder.decode(new byte[]{}, "") + from + StringDecoder.decode(new byte[]{}, "") + to);
        }

        @Override
        public void deleteContents(File file) throws IOException {
            File[] children = file.listFiles();
            // listFiles returns null when the path is not a readable directory, and that case
            // throws instead of being treated as an empty directory.
            if (children == null) throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
            for (final File child : children) {
                // A subdirectory is emptied before its own delete, since File.delete fails on a
                // non-empty directory.
                if (child.isDirectory()) deleteContents(child);
                if (!child.delete()) throw new IOException(StringDecoder.decode(new byte[]{}, "") + child);
            }
        }
    };

}
