package com.dalnonor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalnonor.R;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.view.FontedTextView;

import java.util.List;

/**
 * ArrayAdapter over FeedbackResult. The count and items come from the given list, which is kept by
 * reference.
 */
public class FeedbackResultAdapter extends ArrayAdapter<FeedbackResult> {

    private List<FeedbackResult> result;
    private int resource;
    private Context context;
    private LayoutInflater inflater;

    //Constructor used when invoking this adapter for the ListView
    public FeedbackResultAdapter(Context ctx, int resourceId, List<FeedbackResult> objects) {

        super(ctx, resourceId, objects);
        context = ctx;
        resource = resourceId;
        result = objects;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FeedbackResult getItem(int position) {
        return result.get(position);
    }

    public int getCount() {
        return result.size();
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

            holder = new ViewHolder();
            holder.lblPersonName = (FontedTextView) convertView.findViewById(R.id.txtQsName);
            holder.lblResult = (FontedTextView) convertView.findViewById(R.id.txtQsResult);

            // The holder is stored in the row's tag so the else branch can recover it when the
            // view is recycled.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so a reused view always shows the data for the
        // current position.
        populateList(position, holder);

        return convertView;
    }

    private void populateList(int pos, ViewHolder holder) {
        FeedbackResult r = getItem(pos);
        holder.lblPersonName.setText(r.getPersonName());
        holder.lblResult.setText(r.getAnswerResult());
    }

    //we use the ViewHolder pattern to efficiently and smoothly display the list items
    static class ViewHolder {
        public FontedTextView lblPersonName, lblResult;
    }
}
