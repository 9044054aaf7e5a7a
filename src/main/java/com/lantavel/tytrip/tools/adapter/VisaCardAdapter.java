/*
 * Binds Region cards in a RecyclerView, drawing the card at selectedPosition with a different
 * background and text color. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindCard, which fills the name and image and sets each card's side margins from its place in the
 * list. A new HolderClickListener is attached on every bind with the current holder and position.
 */
package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Region;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class VisaCardAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int edgeMargin;
    private int spaceMargin;

    /**
     * Starts at 0, so the first card is drawn as selected before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;
    ItemListener<Object> listener;
    private List<Region> items = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemGroup, int position) {
        return createHolder(itemGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCard((CardHolder) viewHolder, position);
    }

    public VisaCardAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // Both pixel sizes are read once here and reused on every bind.
        this.edgeMargin = ResourceUtil.getDimensionPixelSize(context, R.dimen.marginHor);
        this.spaceMargin = ResourceUtil.getDimensionPixelSize(context, R.dimen.space_visa_country);
        this.context = context;
    }

    public void setItems(List<Region> visaCards) {
        this.items.clear();
        this.items.addAll(visaCards);
        notifyDataSetChanged();
    }

    /**
     * 控制选中状态时的背景图片改变
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public Region getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CardHolder createHolder(ViewGroup itemGroup, int position) {
        View view = inflater.inflate(R.layout.item_visainfo_country, itemGroup, false);
        return new CardHolder(view);
    }

    public void bindCard(CardHolder hdr, int position) {
        Region region = getItemAt(position);
        hdr.text.setText(region.getName());
        imageLoader.displayImage(region.getImageUrl(), hdr.image,
                ImageOptions.defaultOptions().build());

        if (selectedPosition == position) {
            hdr.body.setBackgroundResource(R.drawable.bg_visainfo_country_choosed);
            hdr.text.setTextColor(context.getResources().getColor(R.color.blue_dark));
        } else {
            hdr.body.setBackgroundResource(R.drawable.bg_visainfo_country);
            hdr.text.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The cast requires itemBody's layout params to be RecyclerView.LayoutParams, which holds
        // when it is the card's root view placed in the RecyclerView.
        RecyclerView.LayoutParams itemGroupParams = (RecyclerView.LayoutParams) hdr.itemBody
                .getLayoutParams();
        // Example with three cards: card 0 gets edge then space, card 1 space on both sides, card
        // 2 space then edge. With a single card the first branch wins, so its right margin is the
        // space margin. Every branch sets both sides because holders are recycled.
        if (position == 0) {
            itemGroupParams.leftMargin = edgeMargin;
            itemGroupParams.rightMargin = spaceMargin;
        } else if (position == getItemCount() - 1) {
            itemGroupParams.leftMargin = spaceMargin;
            itemGroupParams.rightMargin = edgeMargin;
        } else {
            itemGroupParams.leftMargin = spaceMargin;
            itemGroupParams.rightMargin = spaceMargin;
        }
        hdr.itemBody.setLayoutParams(itemGroupParams);
        hdr.itemBody.setOnClickListener(new HolderClickListener(this, hdr, position));
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Looks up the card's views once when the holder is created; onBindViewHolder casts every
     * holder to this type.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        View itemBody;
        View body;
        ImageView image;
        TextView text;

        public CardHolder(View view) {
            super(view);
            this.itemBody = view.findViewById(R.id.ll_visainfo_itembody);
            this.body = view.findViewById(R.id.ll_visainfo_body);
            this.image = (ImageView) view.findViewById(R.id.riv_visainfo_img);
            this.text = (TextView) view.findViewById(R.id.tv_visainfo_text);
        }
    }
}
