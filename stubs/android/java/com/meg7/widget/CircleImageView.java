// Stand-in for CustomShapeImageView's CircleImageView (com.meg7.widget, not on Maven Central): the
// staff screens only use it as a round avatar ImageView, so it is the served hdodenhof
// CircleImageView (which clips its bitmap to a circle) under this name.
package com.meg7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
