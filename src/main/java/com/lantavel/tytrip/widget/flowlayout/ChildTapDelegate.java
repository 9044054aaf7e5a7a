/*
 * Bridges item taps to the FlowLayout listener: it finds the tapped item's child position and,
 * when one is found and a listener is set, reports it with the view id.
 */
package com.lantavel.tytrip.widget.flowlayout;

class ChildTapDelegate implements ItemForFlow.ItemTapListener {
	final FlowLayout flowLayout ;
	ChildTapDelegate(FlowLayout layout){
		this.flowLayout = layout;
	}
	@Override
	public boolean onItemTapped(ItemForFlow item) {
		int index = this.flowLayout.findChildIndex(item);
		boolean  flag = false;
		// Returning false leaves the tap unconsumed, so ItemForFlow falls back to normal TextView
		// handling.
		if(index!=-1 && flowLayout.itemClickListener!=null){
			flowLayout.itemClickListener.onFlowItemClick(flowLayout,item, index, item.getId());
			flag = true;
		}
		return flag;
	}
}
