/*
 * Binds search results to list rows, one row for each item in its current list. The fragment
 * passes in a list through setData, which redraws the list. getView then fills a recycled or newly
 * inflated row with the item's category icon, title and optional description. The row's child
 * views are cached in a ViewHolder stored as the row's tag.
 */
package com.lanritec.mobile.nativesearch.searchresults;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanritec.mobile.hybrid.R;
import com.lanritec.mobile.nativesearch.data.SearchItem;

import java.util.Collections;
import java.util.List;

public class SearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 until setData is called. setData stores the given list
     * itself, not a copy.
     */
    private List<SearchItem> data = Collections.emptyList();

    SearchAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Looks up the drawable named ic_search_icon_placeholder in the package that owns
     * R.drawable.ic_search_icon_placeholder and returns its id. getIdentifier returns 0 when
     * nothing matches.
     */
    private int getDefaultCategoryImage() {
        Resources r = inflater.getContext().getResources();
        return r.getIdentifier("ic_search_icon_placeholder", "drawable", r.getResourcePackageName(R.drawable.ic_search_icon_placeholder));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SearchItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_row, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        SearchItem item = data.get(position);
        // Both branches set an image because a recycled row still shows the previous item's icon.
        if (item.getCategory().getIcon() != null) {
            BitmapDrawable icon = new BitmapDrawable(inflater.getContext().getResources(),
                    item.getCategory().getIcon());
            holder.image.setImageDrawable(icon);
        }
        else {
            int placeholder = getDefaultCategoryImage();
            holder.image.setImageResource(placeholder);
        }
        holder.image.setVisibility(View.VISIBLE);
        holder.title.setText(item.getTitle());

        // Visibility is reset on every bind for the same reason; a null or empty description hides
        // the subtitle.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.subtitle.setText(item.getDescription());
        }

        return convertView;
    }

    void setData(List<SearchItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView title, subtitle;
        ImageView image;

        ViewHolder(View view) {
            image = view.findViewById(R.id.search_item_image);
            title = view.findViewById(R.id.search_item_title);
            subtitle = view.findViewById(R.id.search_item_subtitle);
        }
    }
}
