/*
 * Robolectric tests of AppConfig.instance: session settings stay in memory, the sort comparator
 * follows mode and order, and the ad provider list holds one entry. The helper sorted sets mode
 * and order itself before every check, so earlier calls don't leak into later assertions.
 */
package fennevio.apps.undelete.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.ads.consent.AdProvider;

import fennevio.apps.undelete.storage.FileObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Read when the test object is made, after Robolectric has created the application.
     */
    final AppConfig config = AppConfig.instance;

    @Test
    public void sessionSettingsAreKeptInMemoryOnly() {
        config.setSortMode(ComparatorFactory.SORT_BY_SIZE);
        config.setSortOrder(ComparatorFactory.DESCENDING);
        config.setShowAds(false);
        config.setRootGranted(true);
        config.setReviewTimestamp(42L);
        config.setPrivacyPolicyUrl("https://example.org/privacy");

        assertEquals(ComparatorFactory.SORT_BY_SIZE, config.getSortMode());
        assertEquals(ComparatorFactory.DESCENDING, config.getSortOrder());
        assertEquals(false, config.isShowAds());
        assertEquals(true, config.isRootGranted());
        assertEquals(42L, config.getReviewTimestamp());
        assertEquals("https://example.org/privacy", config.getPrivacyPolicyUrl());
        // Nothing reached the default shared preferences, so all six values set above live only in
        // memory.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().isEmpty());
    }

    private List<String> sorted(int mode, int order) {
        config.setSortMode(mode);
        config.setSortOrder(order);
        List<FileObject> files = new ArrayList<>(List.of(
                new FileObject("b.txt", 30, 100), new FileObject("A.txt", 10, 300), new FileObject("c.txt", 20, 200)));
        // List.sort is stable, though no two files tie on any key here.
        files.sort(config.getSortComparator());
        List<String> names = new ArrayList<>();
        for (FileObject file : files)
            names.add(file.getName());
        return names;
    }

    @Test
    public void sortComparatorFollowsModeAndOrder() {
        assertEquals(List.of("A.txt", "b.txt", "c.txt"), sorted(ComparatorFactory.SORT_BY_NAME, ComparatorFactory.ASCENDING));
        assertEquals(List.of("c.txt", "b.txt", "A.txt"), sorted(ComparatorFactory.SORT_BY_NAME, ComparatorFactory.DESCENDING));
        // Sizes 10, 20, 30 put A.txt, c.txt, b.txt first to last; descending reverses this.
        assertEquals(List.of("A.txt", "c.txt", "b.txt"), sorted(ComparatorFactory.SORT_BY_SIZE, ComparatorFactory.ASCENDING));
        assertEquals(List.of("b.txt", "c.txt", "A.txt"), sorted(ComparatorFactory.SORT_BY_SIZE, ComparatorFactory.DESCENDING));
        // Times 100, 200, 300 belong to b.txt, c.txt and A.txt, which gives this order.
        assertEquals(List.of("b.txt", "c.txt", "A.txt"), sorted(ComparatorFactory.SORT_BY_DATE, ComparatorFactory.ASCENDING));
        assertEquals(List.of("A.txt", "c.txt", "b.txt"), sorted(ComparatorFactory.SORT_BY_DATE, ComparatorFactory.DESCENDING));
        // An unknown mode such as 7 is expected to end in NullPointerException, matching
        // ComparatorFactory's map having no key 7.
        assertThrows(NullPointerException.class, () -> sorted(7, ComparatorFactory.ASCENDING));
    }

    @Test
    public void adProvidersListTheOneAppodealProvider() {
        // Exactly one provider, checked by its id, display name and privacy-policy address.
        List<AdProvider> providers = config.getAdProviders();
        assertEquals(1, providers.size());
        assertEquals("appodeal", providers.get(0).getId());
        assertEquals("Appodeal", providers.get(0).getName());
        assertEquals("https://www.appodeal.com/home/privacy-policy/", providers.get(0).getPrivacyPolicyUrlString());
    }
}
