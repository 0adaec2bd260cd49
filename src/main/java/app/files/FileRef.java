/*
 * Pairs a path with a FileType and resolves External paths against the shared external directory;
 * every other type returns the stored file as is.
 */
package app.files;

import java.io.File;

public class FileRef {
    public File file;
    public FileType type;

    public File resolve() {
        if (this.type == FileType.External) {
            return new File(FileLocations.shared.externalDir, this.file.getPath());
        }
        return this.file;
    }

    public FileRef(String path, FileType type) {
        this.type = type;
        this.file = new File(path);
    }

    public String getNormalizedPath() {
        return this.file.getPath().replace('\\', '/');
    }

    /**
     * Equality and hash both use the slash-normalized path plus the type, so "a\b" and "a/b" of
     * the same type are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileRef)) {
            return false;
        }
        FileRef other = (FileRef) o;
        if (this.type != other.type || !getNormalizedPath().equals(other.getNormalizedPath())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Enum hashCode is the identity hash, so this value can differ between runs.
        return getNormalizedPath().hashCode() + ((this.type.hashCode() + 37) * 67);
    }

    @Override
    public String toString() {
        return this.file.getPath().replace('\\', '/');
    }
}
