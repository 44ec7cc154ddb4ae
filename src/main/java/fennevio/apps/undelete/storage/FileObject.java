/*
 * Immutable record of a found file's name, size and last-modified value, the three keys
 * ComparatorFactory sorts by; no value is checked.
 */
package fennevio.apps.undelete.storage;

/** A found file as the sort comparators see it. */
public class FileObject {

    private final String name;
    private final long size;
    /**
     * Compared as a plain long, so larger values come later in ascending order.
     */
    private final long lastModified;

    public FileObject(String name, long size, long lastModified) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }
}
