/*
 * Empty support-library Fragment that adds nothing to its base class.
 */
package cn.oblevio.shop.frament;

import android.support.v4.app.Fragment;

public class TestPicFra extends Fragment {
}
