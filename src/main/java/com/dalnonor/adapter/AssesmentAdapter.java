/*
 * Shows a list of AssessData in a RecyclerView, one assessts_row per item showing its assessment
 * name. Row taps go to an optional Clicklistener. Each holder registers itself as its row's click
 * handler, and onClick passes the tapped view and its position to whatever listener
 * setClicklistener stored last.
 */
package com.dalnonor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.model.AssessData;

import java.util.List;

public class AssesmentAdapter extends RecyclerView.Adapter<AssesmentAdapter.ViewHolder> {
    Clicklistener clicklistener;
    /**
     * Held by reference, not copied, so a caller that changes this list must call the adapter's
     * notify methods for the rows to update.
     */
    private List<AssessData> data;


    private Context context;

    public AssesmentAdapter(Context context, List<AssessData> assessData) {

        this.context = context;
        this.data = assessData;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.assessts_row, parent, false);
        return new ViewHolder(view);
    }

    public void setClicklistener(Clicklistener clicklistener) {
        this.clicklistener = clicklistener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position comes from the RecyclerView and lies between 0 and getItemCount() minus 1, so
        // get() stays in range while the list is unchanged.
        AssessData assessdata = data.get(position);
        holder.txtAssName.setText(assessdata.getAss_name());
        Log.i("Assda", assessdata.getAss_name());
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtAssName;
        Context cntx;

        public ViewHolder(View itemView) {
            super(itemView);
            cntx = itemView.getContext();
            itemView.setOnClickListener(this);
            txtAssName = (TextView) itemView.findViewById(R.id.txtAssName);
        }

        @Override
        public void onClick(View view) {
            // Taps made before setClicklistener is called, or after it is given null, are ignored.
            if (clicklistener != null)
                clicklistener.itemClicked(view, getPosition());
        }
    }

    public interface Clicklistener {
        void itemClicked(View view, int position);
    }
}
