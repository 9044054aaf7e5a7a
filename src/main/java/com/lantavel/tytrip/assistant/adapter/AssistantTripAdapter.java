/*
 * Backs a list of trips with one row per TravelNote, kept in an internal list that each mutator
 * follows with notifyDataSetChanged. getView fills a recycled row through AssistantTripHolder and
 * starts the background image load. It also wires four click listeners, which report a view id and
 * the row position to actionListener. selectedPosition can mark one row, which darkens that row's
 * shadow and shows its control bar. When an image arrives, showBlurredBitmap hands off to
 * BlurBitmapRunnable, which cuts and blurs the bottom strip into blurImage.
 */
package com.lantavel.tytrip.assistant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lantavel.tytrip.R;
import com.lantavel.tytrip.config.ImageOptions;
import com.lantavel.tytrip.model.TravelNote;
import com.lantavel.tytrip.util.ItemListener;

import java.util.ArrayList;
import java.util.List;

public class AssistantTripAdapter extends BaseAdapter {

	/**
	 * Read by BlurBitmapRunnable: for a 1000 px tall image, the blur source is the bottom 160 px.
	 */
	static final float BLUR_CROP_RATIO = 0.16f;//截取背景虚化图的区域（高度的比例）

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<TravelNote> trips = new ArrayList<TravelNote>();
	/**
	 * -1 means no row is selected, since no real position is negative.
	 */
	private int selectedPosition = -1;
	/**
	 * Set by setItemListener and read by the click listeners in this package; while it is null,
	 * row actions are ignored.
	 */
	ItemListener<Object> actionListener;

    public AssistantTripAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the argument do not
     * reach the adapter.
     */
    public void setJourneys(List<TravelNote> trips) {
    	this.trips.clear();
    	this.trips.addAll(trips);
        this.notifyDataSetChanged();
    }

	public void addJourneys(List<TravelNote> trips) {
		this.trips.addAll(trips);
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.trips.clear();
		this.notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

    /**
     * Like List.remove, this throws for a position outside the list; selectedPosition is not
     * shifted to follow the removal.
     */
    public void removeJourney(int position) {
    	trips.remove(position);
    	this.notifyDataSetChanged();
    }

	public void replaceJourney(int position, TravelNote target) {
		trips.set(position, target);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list, not a copy; edits made through it are not shown until a
	 * mutator calls notifyDataSetChanged.
	 */
	public List<TravelNote> getJourneys() {
    	return trips;
    }

	@Override
    public int getCount() {
        return trips.size();
    }

	@Override
	public Object getItem(int i) {
        return getJourney(i);
    }

	public TravelNote getJourney(int i) {
        return trips.get(i);
    }

	@Override
    public long getItemId(int i) {
        return i;
    }

	@SuppressLint("InflateParams") @Override
    public View getView(final int i, View itemView, ViewGroup viewGroup) {
        AssistantTripHolder holder;
        // The holder is built only for a freshly inflated row; a recycled row carries its holder
        // as the view tag.
        if (itemView == null) {
        	holder = new AssistantTripHolder();
        	itemView = inflater.inflate(R.layout.item_assistant_triptime, null);
        	holder.cityText = (TextView) itemView.findViewById(R.id.tv_assistantTrip_citys);
        	holder.daysText = (TextView) itemView.findViewById(R.id.tv_assistantTrip_times);
            holder.backgroundImage = (ImageView) itemView.findViewById(R.id.iv_image_bg);
            holder.shadowView = itemView.findViewById(R.id.iv_item_assistant_triptime_shadow);
            holder.blurImage = (ImageView) itemView.findViewById(R.id.rciv_assistant_blur);
            holder.controlLayout = itemView.findViewById(R.id.ll_assistantTrip_control);
            holder.clearView = itemView.findViewById(R.id.tv_assistantTrip_clear);
            holder.deleteView = itemView.findViewById(R.id.tv_assistantTrip_del);
            holder.cancelView = itemView.findViewById(R.id.tv_assistantTrip_cancel);
        	holder.tripListView = itemView.findViewById(R.id.tv_assistantTrip_triplist);
        	itemView.setTag(holder);
        }else
        	holder = (AssistantTripHolder) itemView.getTag();

        TravelNote trip = getJourney(i);
        // The city label shows getStartDate's value; the next getters supply the day count
        // (getImageUrl) and the cities text (getSummary).
        holder.cityText.setText(trip.getStartDate());
        String days = trip.getImageUrl();
        String citys = trip.getSummary();
		// An empty or "0" day count shows the not-set label; otherwise, for example, "5" with "A,
		// B" reads "5天 / A, B".
		if(TextUtils.isEmpty(days) || "0".equals(days)) {
			holder.daysText.setText("未设置旅期");
		}else{
			holder.daysText.setText(days + "天 / " + citys);
		}
        String backgroundUrl = trip.getCityName();

        // Resets the blur view before each load, so a recycled row never keeps the previous trip's
        // blur until the new callback replaces it.
        holder.blurImage.setImageResource(R.drawable.img_assistant_blur);
        imageLoader.displayImage(backgroundUrl, holder.backgroundImage, ImageOptions.defaultOptions().build(), new AssistantImageLoadListener(this, holder));

		if(selectedPosition == i) {
			holder.shadowView.setAlpha(0.5f);
			holder.controlLayout.setVisibility(View.VISIBLE);
		}else {
			holder.shadowView.setAlpha(0.1f);
			holder.controlLayout.setVisibility(View.GONE);
		}

		// New listeners are made on each bind, so they carry the position currently shown in this
		// recycled row.
		holder.tripListView.setOnClickListener(new TripListItemClickListener(this, i));
		holder.clearView.setOnClickListener(new TripClearClickListener(this, i));
		holder.deleteView.setOnClickListener(new TripDeleteClickListener(this, i));
		holder.cancelView.setOnClickListener(new TripCancelClickListener(this, i));

        return itemView;
    }

	/**
	 * Clears the placeholder, then runs the blur 300 ms later on the background view's queue. The
	 * runnable reads that view's drawing cache and falls back to the given bitmap.
	 */
	void showBlurredBitmap(AssistantTripHolder holder, Bitmap bitmap) {
		holder.blurImage.setImageResource(0);
		holder.backgroundImage.postDelayed(new BlurBitmapRunnable(this, holder, bitmap), 300);
	}

	public void setItemListener(ItemListener<Object> itemListener) {
    	this.actionListener = itemListener;
    }

	/**
	 * Caches a row's child views so each is looked up once per inflated row.
	 */
	static class AssistantTripHolder {
        TextView cityText, daysText;
        ImageView backgroundImage, blurImage;
        View tripListView, clearView, deleteView, cancelView, shadowView, controlLayout;

        private AssistantTripHolder() {}
    }

}
