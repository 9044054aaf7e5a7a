package com.lantavel.tytrip.widget.piechart;

/**
 * Fired from PieChartView.selectItem when listeners are to be notified. color is the slice colour,
 * and animationSteps comes from toAnimationSteps.
 */
public interface OnPieItemSelectedListener {

    public void onItemSelected(PieChartView self,
    		int index, String color, float value,
            float percentage, boolean lastItemSeparated, float animationSteps);

}
