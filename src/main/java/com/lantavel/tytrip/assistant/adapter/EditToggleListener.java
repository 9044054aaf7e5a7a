/*
 * Flips the adapter's shared edit mode when row 1's edit label is clicked, deciding from the label
 * text rather than from editMode, then redraws so destination rows show or hide their delete
 * icons.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.view.View;

class EditToggleListener implements View.OnClickListener {
    final CreateJourneyAdapter adapter;
    final CreateJourneyAdapter.JourneyViewHolder holder;

    EditToggleListener(CreateJourneyAdapter adapter, CreateJourneyAdapter.JourneyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // This is the label getView writes when it forces edit mode off.
        if ("编辑".equals(holder.editView.getText().toString().trim())) {
            adapter.editMode = true;
            holder.editView.setText("完成");
        } else {
            adapter.editMode = false;
            holder.editView.setText("编辑");
        }
        adapter.notifyDataSetChanged();
    }
}
