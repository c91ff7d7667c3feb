package app.appshare;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velribex.app.allappsharer.R;

import java.util.ArrayList;

/**
 * Shows the share options. Each item's iconId is a drawable resource id and its label is the row
 * text.
 */
public class ShareTypeAdapter extends ArrayAdapter {

    public Context context;
    public ArrayList<IndexedLabel> items;
    public LayoutInflater inflater;


    public ShareTypeAdapter(Context context, ArrayList<IndexedLabel> items) {
        super(context, 0, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(Object item) {
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        // A recycled row is reused; a fresh one is inflated only when there is none.
        View newView = oldView != null ? oldView : inflater.inflate(R.layout.uygulama_list, null);
        newView.setTag(oldView);
        ImageView icon = newView.findViewById(R.id.uygulama_activity_icon);
        TextView label = newView.findViewById(R.id.TypeText);

        if (items != null) {
            // A missing or invalid resource id in iconId makes getDrawable throw
            // Resources.NotFoundException.
            Drawable drawable = context.getResources().getDrawable(items.get(position).iconId);
            icon.setImageDrawable(drawable);
            label.setText(items.get(position).label);
        }
        return newView;
    }

}
