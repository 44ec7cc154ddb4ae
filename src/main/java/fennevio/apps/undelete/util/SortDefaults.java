/*
 * Default sorting of found files, by name and ascending, which picks index 0 of
 * ComparatorFactory's SORT_BY_NAME array.
 */
package fennevio.apps.undelete.util;

public final class SortDefaults {

    private SortDefaults() {}

    public static int defaultSortMode() {
        return ComparatorFactory.SORT_BY_NAME;
    }

    public static int defaultSortOrder() {
        return ComparatorFactory.ASCENDING;
    }
}
