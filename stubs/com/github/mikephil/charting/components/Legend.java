// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.components;

/**
 * Whether the chart draws the series label under the plot.
 */
public class Legend {

    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Ignored in this stub, unlike MPAndroidChart, where it lets legend entries wrap onto further
     * lines.
     */
    public void setWordWrapEnabled(boolean enabled) {
        // The legend holds a single label, so there is nothing to wrap.
    }
}
