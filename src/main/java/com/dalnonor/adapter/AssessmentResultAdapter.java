/*
 * Shows assessment results in a RecyclerView, one assessmentresultad row per result with its date
 * and result text. The rows are grouped by scale type, and a header with the scale's title is
 * shown only on the first row of each group. onBindViewHolder finds that first row by comparing
 * each row's type with the type of the row before it, so rows of the same type must be next to
 * each other in the list. Row taps go to a Clicklistener shared by every instance of the adapter.
 */
package com.dalnonor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.model.AssessmentResultData;
import com.dalnonor.util.AttributeSet;

import java.util.ArrayList;

public class AssessmentResultAdapter extends RecyclerView.Adapter<AssessmentResultAdapter.UserViewHolder> {

    /**
     * Scale type of the row last bound with a title.
     */
    int type = 0;



    private Context mContext;
    ArrayList<AssessmentResultData> data;
    /**
     * Because this field is static, every instance of the adapter shares one listener, and the
     * latest setClicklistener call on any instance replaces it.
     */
    private static Clicklistener clicklistener;

    public AssessmentResultAdapter(Context mContext, ArrayList<AssessmentResultData> data ) {
        this.mContext = mContext;
        this.data = data;

    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.assessmentresultad, parent, false);

        return new UserViewHolder(view);
    }

    public void setClicklistener(Clicklistener clicklistener) {
        this.clicklistener = clicklistener;

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        AssessmentResultData assessmentResultData = data.get(position);
        // show the scale title only on the first result of each scale type (rows come sorted by type)
        if(position == 0 || data.get(position - 1).getScale_type() != assessmentResultData.getScale_type()){
            // For example, with scale types [1, 1, 2], position 0 shows "QOLIE-10-P", position 1
            // hides the header because the row before it also has type 1, and position 2 shows
            // "Epilepsy Stigma Scale".
            type = assessmentResultData.getScale_type();
            if(type == 1){
                holder.txtScaleTitle.setText("QOLIE-10-P");
            }
            else if(type == 2){
                holder.txtScaleTitle.setText("Epilepsy Stigma Scale");
            }
            else if(type == 3){
                holder.txtScaleTitle.setText("WHODAS 2.0 ");
            }
            // Recycled holders may have had the header hidden for an earlier row, so it is made
            // visible again each time.
            holder.txtScaleTitle.setVisibility(View.VISIBLE);
            holder.rr1.setVisibility(View.VISIBLE);
        }
        else{
            // Rows that do not start a scale type hide both the title and its header layout.
            holder.txtScaleTitle.setVisibility(View.GONE);
            holder.rr1.setVisibility(View.GONE);
        }


        // The stored date is passed through AttributeSet.parseDateToddMMyyyy before it is shown.
        holder.txtDate.setText(AttributeSet.parseDateToddMMyyyy(assessmentResultData.getCur_date_()));
        holder.txtResult.setText(assessmentResultData.getResult());
     }

    public interface Clicklistener {
        public void itemClicked(View view, int position);
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context cntx;
        TextView txtDate,txtResult;
        TextView txtScaleTitle;
        RelativeLayout rr1;

        public UserViewHolder(View itemView) {

            super(itemView);
            cntx = itemView.getContext();
            itemView.setOnClickListener(this);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtResult = (TextView) itemView.findViewById(R.id.txtResult);
            txtScaleTitle = (TextView) itemView.findViewById(R.id.txtScaleTitle);
            rr1 = (RelativeLayout)itemView.findViewById(R.id.rr1);

        }

        @Override
        public void onClick(View v) {
            // The listener is read when the tap happens, so a listener set after the rows were
            // bound still receives the tap.
            if (clicklistener != null) clicklistener.itemClicked(v, getPosition());
        }


    }
}
