package app.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import streams.FileInput;
import streams.FileOutput;
import streams.FileStreams;
import strings.StringDecoder;

/**
 * Abstraction over file operations; DEFAULT works directly on java.io.File.
 */
public interface FileSystem {

    FileInput openInput(File file) throws FileNotFoundException;

    FileOutput openOutput(File file) throws FileNotFoundException;

    void delete(File file) throws IOException;

    void deleteContents(File file) throws IOException;

    boolean exists(File file);

    FileOutput openAppendOutput(File file) throws FileNotFoundException;

    void rename(File from, File to) throws IOException;

    long size(File file);

    FileSystem DEFAULT = new FileSystem() {
        @Override
        public FileInput openInput(File file) throws FileNotFoundException {
            return FileStreams.openInput(file);
        }

        @Override
        public FileOutput openOutput(File file) throws FileNotFoundException {
            try {
                return FileStreams.openOutput(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return FileStreams.openOutput(file);
            }
        }

        @Override
        public FileOutput openAppendOutput(File file) throws FileNotFoundException {
            try {
                return FileStreams.openAppendOutput(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return FileStreams.openAppendOutput(file);
            }
        }

        @Override
        public void delete(File file) throws IOException {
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
            delete(to);
            if (!from.renameTo(to)) throw new IOException(StringDecoder.decode(new byte[]{}, "") + from + StringDecoder.decode(new byte[]{}, "") + to);
        }

        @Override
        public void deleteContents(File file) throws IOException {
            File[] children = file.listFiles();
            if (children == null) throw new IOException(StringDecoder.decode(new byte[]{}, "") + file);
            for (final File child : children) {
                if (child.isDirectory()) deleteContents(child);
                if (!child.delete()) throw new IOException(StringDecoder.decode(new byte[]{}, "") + child);
            }
        }
    };

}
