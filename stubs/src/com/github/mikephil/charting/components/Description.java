// Stand-in for MPAndroidChart (not served by any registry): the chart description, which is not drawn.
package com.github.mikephil.charting.components;

public class Description {
}
