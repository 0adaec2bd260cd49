/*
 * File reference that turns backslashes in its path into forward slashes and resolves Local paths
 * under the shared internal files directory.
 */
package app.files;

import android.content.res.AssetManager;

import java.io.File;

public class AssetFile extends FileRef {
    public final AssetManager assets;

    @Override
    public File resolve() {
        // Any other type is handled by FileRef.resolve.
        if (this.type == FileType.Local) {
            return new File(FileLocations.shared.internalDir, this.file.getPath());
        }
        return super.resolve();
    }

    public AssetFile(AssetManager assets, String path, FileType type) {
        super(path.replace('\\', '/'), type);
        this.assets = assets;
    }
}
