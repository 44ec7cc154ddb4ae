/*
 * Read and write access to the sort, review and root settings; the sort order is write-only here,
 * and getSortComparator hands back a comparator of found files.
 */
package fennevio.apps.undelete.util;

import fennevio.apps.undelete.storage.FileObject;

import java.util.Comparator;

/** The app's own settings: persisted ones and those kept for the session. */
public interface SettingsSource {

    boolean isShowReviewDialog();

    void setShowReviewDialog(boolean value);

    void setRootRequested(boolean value);

    void setReviewPending(boolean pending);

    int getSortMode();

    void setSortMode(int value);

    void setSortOrder(int value);

    long getReviewTimestamp();

    void setReviewTimestamp(long value);

    boolean isRootGranted();

    void setRootGranted(boolean rootGranted);

    Comparator<FileObject> getSortComparator();
}
