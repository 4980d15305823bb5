package com.dalnonor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalnonor.R;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.view.FontedTextView;

import java.util.List;

/**
 * ArrayAdapter showing each drug name. getCount and getItem read medicationList, not the base
 * adapter's copy of the list.
 */
public class MedicationAdapter extends ArrayAdapter<PatientDiagnosisDrugData> {

    private List<PatientDiagnosisDrugData> medicationList;
    private int resource;
    private Context context;
    private LayoutInflater inflater;

    //Constructor used when invoking this adapter for the ListView
    public MedicationAdapter(Context ctx, int resourceId, int textViewResourceId,List<PatientDiagnosisDrugData> objects) {

        // The base ArrayAdapter keeps the list and text view id given here. It is not updated by
        // setMedicationData.
        super(ctx, resourceId,textViewResourceId, objects);
        context = ctx;
        resource = resourceId;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        medicationList= objects;
    }

    /**
     * Swaps the list that getCount and getItem read. It does not notify the adapter, so the caller
     * must do that to redraw.
     */
    public void setMedicationData(List<PatientDiagnosisDrugData> medicationList){
        this.medicationList = medicationList;
    }

    public int getCount() {
        return medicationList.size();
    }

    @Override
    public PatientDiagnosisDrugData getItem(int position) {
        return medicationList.get(position);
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
        // position's drug.
        populateList(position, holder);

        return convertView;
    }

    private void populateList(int pos, ViewHolder holder) {
        PatientDiagnosisDrugData r = getItem(pos);
        holder.itemText.setText(r.getDrugName());
    }

    //we use the ViewHolder pattern to efficiently and smoothly display the list items
    private static class ViewHolder {
        public FontedTextView itemText;
    }
}
