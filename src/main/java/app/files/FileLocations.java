/*
 * Records the asset manager and the absolute internal and, optionally, external files directories,
 * each ending in a slash so relative paths can be joined. The static shared instance is what
 * FileRef and AssetFile read when resolving, so it must be set before they resolve.
 */
package app.files;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import app.helper.ValueHelpers;

import java.io.File;

public class FileLocations {
    public static FileLocations shared;
    public final AssetManager assets;
    public final String externalDir;
    public final String internalDir;

    public FileLocations(AssetManager assets, ContextWrapper contextWrapper, boolean isExternalStore) {
        this.assets = assets;
        String internalPath = contextWrapper.getFilesDir().getAbsolutePath();
        this.internalDir = !internalPath.endsWith("/") ? ValueHelpers.concat(internalPath, "/") : internalPath;
        String externalPath = null;
        if (isExternalStore) {
            // externalDir stays null when isExternalStore is false or when getExternalFilesDir
            // returns null.
            File filesDir = contextWrapper.getExternalFilesDir(null);
            externalPath = filesDir != null ? filesDir.getAbsolutePath() : null;
            if (externalPath != null && !externalPath.endsWith("/")) {
                externalPath = ValueHelpers.concat(externalPath, "/");
            }
        }
        this.externalDir = externalPath;
    }
}
