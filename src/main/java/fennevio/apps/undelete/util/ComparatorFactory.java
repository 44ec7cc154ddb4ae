/*
 * Builds, for each sort mode, a two-element array of comparators over found files: index 0 sorts
 * up and index 1 is its exact reverse. A caller looks up the mode, then indexes by order; a mode
 * with no entry yields null from the map.
 */
package fennevio.apps.undelete.util;

import fennevio.apps.undelete.storage.FileObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/** Comparators of found files, keyed by sort mode; each array is indexed by sort order. */
public final class ComparatorFactory {

    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_SIZE = 1;
    public static final int SORT_BY_DATE = 2;

    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    private ComparatorFactory() {}

    /**
     * The config argument is not read, and a fresh map is built on every call; names compare
     * ignoring case.
     */
    public static Map<Integer, Comparator<FileObject>[]> createSortComparators(SettingsSource config) {
        Map<Integer, Comparator<FileObject>[]> comparators = new HashMap<>();
        comparators.put(SORT_BY_NAME, bothOrders(Comparator.comparing(FileObject::getName, String.CASE_INSENSITIVE_ORDER)));
        comparators.put(SORT_BY_SIZE, bothOrders(Comparator.comparingLong(FileObject::getSize)));
        comparators.put(SORT_BY_DATE, bothOrders(Comparator.comparingLong(FileObject::getLastModified)));
        return comparators;
    }

    @SuppressWarnings("unchecked")
    private static Comparator<FileObject>[] bothOrders(Comparator<FileObject> ascending) {
        // The array order must match ASCENDING = 0 and DESCENDING = 1; the generic array needs the
        // unchecked cast.
        return new Comparator[] {ascending, Collections.reverseOrder(ascending)};
    }
}
