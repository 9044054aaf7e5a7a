package com.lantavel.tytrip.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.e_2;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.Region;
import com.lantavel.tytrip.util.ItemListener;
import com.lantavel.tytrip.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of visa region cards, where one card is highlighted as selected.
 */
public class VisaCardAdapter extends RecyclerView.a_2 {

    private LayoutInflater inflater;
    private e_2 imageLoader;
    private int edgeMargin;
    private int spaceMargin;

    /**
     * Starts at 0, so the first card is highlighted before any selection is made.
     */
    private int selectedPosition = 0;
    ItemListener<Object> listener;
    private List<Region> items = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.x a(ViewGroup itemGroup, int position) {
        return createHolder(itemGroup, position);
    }

    @Override
    public void a(RecyclerView.x viewHolder, int position) {
        bindCard((CardHolder) viewHolder, position);
    }

    public VisaCardAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = e_2.a();
        this.edgeMargin = ResourceUtil.getDimensionPixelSize(context, R.dimen.marginHor);
        // Read once here, and bindCard reuses these pixel values.
        this.spaceMargin = ResourceUtil.getDimensionPixelSize(context, R.dimen.space_visa_country);
        this.context = context;
    }

    public void setItems(List<Region> visaCards) {
        this.items.clear();
        this.items.addAll(visaCards);
        d();
    }

    /**
     * 控制选中状态时的背景图片改变
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        d();
    }

    public Region getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int a() {
        return items.size();
    }

    public CardHolder createHolder(ViewGroup itemGroup, int position) {
        View view = inflater.inflate(R.layout.item_visainfo_country, itemGroup, false);
        return new CardHolder(view);
    }

    public void bindCard(CardHolder hdr, int position) {
        Region region = getItemAt(position);
        hdr.text.setText(region.getName());
        imageLoader.a(region.getImageUrl(), hdr.image,
                ImageOptions.defaultOptions().d());

        // Both branches set the background and the text color because holders are reused across
        // positions.
        if (selectedPosition == position) {
            hdr.body.setBackgroundResource(R.drawable.bg_visainfo_country_choosed);
            hdr.text.setTextColor(context.getResources().getColor(R.color.blue_dark));
        } else {
            hdr.body.setBackgroundResource(R.drawable.bg_visainfo_country);
            hdr.text.setTextColor(context.getResources().getColor(R.color.black));
        }

        RecyclerView.j itemGroupParams = (RecyclerView.j) hdr.itemBody
                .getLayoutParams();
        // The outer edges of the first and last cards get edgeMargin and the inner edges get
        // spaceMargin, so the gap between two cards is twice spaceMargin. With a single card only
        // this branch runs, which gives it spaceMargin on the right.
        if (position == 0) {
            itemGroupParams.leftMargin = edgeMargin;
            itemGroupParams.rightMargin = spaceMargin;
        } else if (position == a() - 1) {
            itemGroupParams.leftMargin = spaceMargin;
            itemGroupParams.rightMargin = edgeMargin;
        } else {
            itemGroupParams.leftMargin = spaceMargin;
            itemGroupParams.rightMargin = spaceMargin;
        }
        // Set again so the changed margins take effect on the view.
        hdr.itemBody.setLayoutParams(itemGroupParams);
        hdr.itemBody.setOnClickListener(new HolderClickListener(this, hdr, position));
    }

    public void setListener(ItemListener<Object> listener) {
        this.listener = listener;
    }

    public static class CardHolder extends RecyclerView.x {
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
