/*
 * Shows the resolved intents as a list in a dialog and reports the user's choice through
 * OnIntentPickedListener. Tapping a row calls onIntentPicked with the intent at that position and
 * then dismisses the dialog. Cancelling, by back press or a touch outside, calls onCancel. The
 * adapter reads each label and icon straight from the list it was given, so that list must not
 * change while the dialog is showing.
 */
package com.lanritec.mobile.documentpicker.intentchooser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritec.mobile.documentpicker.R;
import com.lanritec.mobile.documentpicker.intent.ResolvedIntent;

import java.util.List;

public class IntentChooser {
    /**
     * Only the static createChooser is used, so instances are never made.
     */
    private IntentChooser() {
    }

    public static void createChooser(final OnIntentPickedListener listener, final List<ResolvedIntent> intents, final Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.intent_chooser);
        // Clears the window background so only the layout's own background is drawn.
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                listener.onCancel();
            }
        });
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        list.setAdapter(new Adapter(intents, activity));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the listener receives
                // exactly the row the user tapped. The listener runs before the dialog is
                // dismissed.
                listener.onIntentPicked(intents.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static class Adapter extends BaseAdapter {
        private final List<ResolvedIntent> intents;
        private final Activity             activityContext;

        public Adapter(final List<ResolvedIntent> intents, final Activity activity) {
            this.intents = intents;
            activityContext = activity;
        }

        @Override
        public int getCount() {
            return intents.size();
        }

        @Override
        public Object getItem(final int i) {
            // Rows are looked up by position in the intents list, so getItem and getItemId are not
            // relied on.
            return null;
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup container) {
            View view = convertView;
            // Recycled rows are reused as they are. A new row is inflated only when there is
            // nothing to recycle. The layout's root must be a TextView, because the row is cast to
            // one below.
            if (convertView == null) {
                view = activityContext.getLayoutInflater().inflate(R.layout.resolved_intent_info, container, false);
            }
            // Converts 50 dp to pixels. For example, at a density of 2.0 this gives 100 px, so the
            // icon is drawn at 100 by 100. The icon must not be null.
            float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activityContext.getResources().getDisplayMetrics());
            final Drawable drawable = intents.get(position).icon;
            drawable.setBounds(0, 0, (int)iconSize, (int)iconSize);
            TextView tvView = (TextView)view;
            tvView.setText(intents.get(position).label);
            // setCompoundDrawables uses the bounds already on the drawable, so the setBounds call
            // above is what sizes the icon.
            tvView.setCompoundDrawables(drawable, null, null, null);
            return view;
        }
    }
}
