/*
 * Shows each installed app as a row with its icon, label and a checkbox whose tick is kept in the
 * "check" preferences, keyed by row position. Ticking any row switches the activity to selection
 * mode, with the share-all button and select_layout shown and the normal and search layouts
 * hidden. Unticking recounts the stored ticks and returns to normal mode once none remain.
 */
package app.appshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velribex.app.allappsharer.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public List<ApplicationInfo> apps;
    public Context context;

    public PrefStore prefs;
    /**
     * Rebuilt on each untick only to count stored ticks; every entry it holds is true.
     */
    public ArrayList<Boolean> checked;
    public Activity activity;

    public CheckBox selectAll;
    public Button shareAll;
    /**
     * Taken once here; the untick recount scans keys 0 to count-1, so it does not follow later
     * changes to apps.
     */
    public int count;

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox check;
    }


    @SuppressLint("InflateParams")
    public AppListAdapter(Context context, List<ApplicationInfo> apps) {
        super(context, 0, apps);
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);

        prefs = new PrefStore();
        checked = new ArrayList<>();
        // Throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        // These lookups need the activity's content view already set, or they return null.
        selectAll = activity.findViewById(R.id.select_all);
        shareAll = activity.findViewById(R.id.all_share);

        count = apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return apps.indexOf(item);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        return apps.hashCode();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a newly inflated row gets a holder and a listener; a reused row takes both from its
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listview, parent, false);
            holder.icon = convertView.findViewById(R.id.AppIcon);
            holder.name = convertView.findViewById(R.id.AppName);
            holder.check = convertView.findViewById(R.id.AppCheck);
            convertView.setTag(holder);

            holder.check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The tag is the position last bound in getView, so a row reused for position
                    // 7 writes key "7".
                    int rowPosition = (Integer) compoundButton.getTag();
                    String key = String.valueOf(rowPosition);
                    prefs.putBoolean(context, "check", key, isChecked);
                    if (isChecked) {
                        shareAll.setVisibility(View.VISIBLE);
                        setViewVisibility(AppListAdapter.this, R.id.normal, View.GONE);
                        setViewVisibility(AppListAdapter.this, R.id.search_layout, View.GONE);
                        setViewVisibility(AppListAdapter.this, R.id.select_layout, View.VISIBLE);
                    } else {
                        checked.clear();
                        // With count 3 and only key "1" true, checked gets one entry and selection
                        // mode stays.
                        for (int i = 0; i < count; i++) {
                            String rowKey = String.valueOf(i);
                            boolean rowChecked = prefs.getBoolean(context, "check", rowKey, false);
                            if (rowChecked) {
                                checked.add(true);
                            }
                        }
                        // Normal mode is restored only when no row is ticked, and the select-all
                        // box is cleared with it.
                        if (checked.isEmpty()) {
                            selectAll.setChecked(false);
                            shareAll.setVisibility(Button.GONE);
                            setViewVisibility(AppListAdapter.this, R.id.search_layout, View.GONE);
                            setViewVisibility(AppListAdapter.this, R.id.select_layout, View.GONE);
                            setViewVisibility(AppListAdapter.this, R.id.normal, View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (apps != null) {
            Drawable appIcon = apps.get(position).loadIcon(context.getPackageManager());
            String appName = apps.get(position).loadLabel(context.getPackageManager()).toString();

            holder.icon.setImageDrawable(appIcon);
            holder.name.setText(appName);
            // The tag is set before setChecked, because setChecked on a reused box can fire the
            // listener, which reads this tag.
            holder.check.setTag(position);
            holder.check.setChecked(prefs.getBoolean(context, "check", String.valueOf(position), false));
        }
        return convertView;
    }

    /**
     * A missing id gives a NullPointerException, and a view of another type gives a
     * ClassCastException.
     */
    public static void setViewVisibility(AppListAdapter adapter, int id, int visibility) {
        ConstraintLayout layout = adapter.activity.findViewById(id);
        layout.setVisibility(visibility);
    }
}
