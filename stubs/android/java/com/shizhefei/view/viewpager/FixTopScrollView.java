// Stand-in for shizhefei's FixTopScrollView (com.shizhefei.view.viewpager, not on Maven Central): the
// app uses it only as the superclass of its own com.shizhefei.view.IUScrollView, which calls only
// ScrollView members, so it is a plain ScrollView.
package com.shizhefei.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FixTopScrollView extends ScrollView {

    public FixTopScrollView(Context context) {
        super(context);
    }

    public FixTopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
