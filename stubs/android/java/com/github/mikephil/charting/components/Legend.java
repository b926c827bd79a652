// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the finance
// screens only switch it off, so it keeps that switch and the charts draw no legend.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
