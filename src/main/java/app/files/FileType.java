/*
 * Storage roots a path can belong to, used when resolving file references.
 */
package app.files;

public enum FileType {
    Classpath,
    Internal,
    External,
    Absolute,
    Local
}
