// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation, not on Maven Central):
// the finance screens only name EasingOption.EaseInOutCirc for PieChart.animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutCirc
    }
}
