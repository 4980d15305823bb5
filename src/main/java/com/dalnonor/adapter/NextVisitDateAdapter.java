package com.dalnonor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalnonor.R;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.view.FontedTextView;

import java.util.List;

/**
 * ArrayAdapter showing each next visit date. getCount and getItem read visitDateList, not the base
 * adapter's copy of the list.
 */
public class NextVisitDateAdapter extends ArrayAdapter<NextVisitData> {

    private List<NextVisitData> visitDateList;
    private int resource;
    private Context context;
    private LayoutInflater inflater;

    //Constructor used when invoking this adapter for the ListView
    public NextVisitDateAdapter(Context ctx, int resourceId, int textViewResourceId,List<NextVisitData> objects) {

        super(ctx, resourceId,textViewResourceId, objects);
        context = ctx;
        resource = resourceId;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        visitDateList= objects;
    }

    /**
     * Swaps the list that getCount and getItem read. It does not notify the adapter, so the caller
     * must do that to redraw.
     */
    public void setVisitDateData(List<NextVisitData> visitDateList){
        this.visitDateList = visitDateList;
    }

    public int getCount() {
        return visitDateList.size();
    }

    @Override
    public NextVisitData getItem(int position) {
        return visitDateList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //a viewHolder keeps references to children views to avoid unneccessary calls
        //to findViewById() on each row
        ViewHolder holder;

        //When convertView is not null, we can reuse it directly, there is no need
        //to re-inflate it. We only inflate a new View when the view supplied by ListView is null
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);

            //get widget references
            holder = new ViewHolder();

            // Looked up once per inflated row and cached in the tag, so recycled rows skip
            // findViewById.
            holder.itemText = (FontedTextView) convertView.findViewById(R.id.itemText);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so a reused view always shows the current
        // position's date.
        populateList(position, holder);

        return convertView;
    }

    private void populateList(int pos, ViewHolder holder) {
        NextVisitData r = getItem(pos);
        holder.itemText.setText(r.getNextVisitDate());
    }

    //we use the ViewHolder pattern to efficiently and smoothly display the list items
    private static class ViewHolder {
        public FontedTextView itemText;
    }
}
