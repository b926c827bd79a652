/*
 * Checks that the library R classes kept in the source carry the same numeric ids as the app's own
 * R. One id, layout, attr and color are compared. One library id is also resolved by name through
 * the app's resources.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checked-in library R classes keep their numeric ids in the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void libraryIdsResolveToTheSameResources() {
        assertEquals(com.cyvirel.utils.R.id.id_cancel, R.id.id_cancel);
        assertEquals(com.cyvirel.utils.R.layout.com_cyvirel_utils_picsel, R.layout.com_cyvirel_utils_picsel);
        assertEquals(com.solrenix.R.attr.headerHeight, R.attr.headerHeight);
        assertEquals(com.talvadex.expandable.R.color.lucensy, R.color.lucensy);
        // Equal numbers alone do not show which entry an id names; resolving it to "sticky_layout"
        // does.
        assertEquals("sticky_layout", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(com.talvadex.expandable.R.id.sticky_layout));
    }
}
