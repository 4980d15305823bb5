/*
 * Shows notification messages in a RecyclerView, one notimessageslayout row per Messages item with
 * its title, text and send date. A details area appears only when the message has a newsimage
 * value. Tapping it opens that value either in the video player activity or in the web view
 * activity, depending on the text it contains. Taps on a whole row are passed to a Clicklistener
 * shared by every instance of the adapter.
 */
package com.dalnonor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.model.Messages;
import com.dalnonor.ui.NewsWebViewActivity;
import com.dalnonor.ui.PlayVideofcmActivity;
import com.dalnonor.util.AttributeSet;

import java.util.ArrayList;

public class NotiMessagesAdapter extends RecyclerView.Adapter<NotiMessagesAdapter.UserViewHolder> {

    int type = 0;

    public Context mContext;
    ArrayList<Messages> data;
    /**
     * Because this field is static, every instance of the adapter shares one listener, and the
     * latest setClicklistener call on any instance replaces it.
     */
    private static Clicklistener clicklistener;

    public NotiMessagesAdapter(Context mContext, ArrayList<Messages> data ) {
        this.mContext = mContext;
        this.data = data;

    }


    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.notimessageslayout, parent, false);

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
          // Declared final so the click handler below can capture this row's message.
          final Messages message = data.get(position);
        holder.notiTitle.setText(message.getTitle());
        holder.txt_notificatn_msg.setText(message.getNotificationmsg());

        holder.txtSendDate.setText(AttributeSet.parseDateToddMMyyyy(message.getSendDate()));
        Log.i("Date",""+message.getSendDate());
        // TextUtils.isEmpty is true for both null and "", so the details area only appears when
        // there is something to open.
        if (TextUtils.isEmpty(message.getNewsimage())) {
            holder.llshowdetails.setVisibility(View.GONE);
        } else {
            holder.llshowdetails.setVisibility(View.VISIBLE);
        }
        // A new handler is set on every bind, so a recycled holder always opens the message of the
        // row it now shows, not the one it showed before.
        holder.llshowdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is treated as video when it contains ".mp4", "3GPP" or "MPEG-4"
                // anywhere; for example "clip.mp4" opens the player and "page.html" opens the web
                // view.
                if (message.getNewsimage().contains(".mp4") || message.getNewsimage().contains("3GPP") || message.getNewsimage().contains("MPEG-4")) {
                    Intent intent = new Intent(mContext, PlayVideofcmActivity.class);
                    intent.putExtra("path", message.getNewsimage());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                    // Activity, such as the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.i("FCM", message.getNewsimage());
                    mContext.startActivity(intent);
                } else {
                    // Every other value is passed to the web view activity under the "url_str"
                    // extra instead of "path".
                    Intent intent = new Intent(mContext, NewsWebViewActivity.class);
                    intent.putExtra("url_str", message.getNewsimage());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.i("FCM", message.getNewsimage());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public interface Clicklistener {
        public void itemClicked(View view, int position);
    }


    public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final Context cntx;
        TextView notiTitle,txt_notificatn_msg,txtSendDate;
        LinearLayout llshowdetails;
        RelativeLayout rr1;

        public UserViewHolder(View itemView) {

            super(itemView);
            cntx = itemView.getContext();
            itemView.setOnClickListener(this);
            notiTitle = (TextView) itemView.findViewById(R.id.notiTitle);
            txt_notificatn_msg = (TextView) itemView.findViewById(R.id.txt_notificatn_msg);
            txtSendDate = (TextView) itemView.findViewById(R.id.txtSendDate);
            llshowdetails = (LinearLayout) itemView.findViewById(R.id.llshowdetails);
            rr1 = (RelativeLayout)itemView.findViewById(R.id.rr1);

        }

        @Override
        public void onClick(View v) {
            // The listener is read when the tap happens, and taps are ignored while no listener is
            // set.
            if (clicklistener != null) clicklistener.itemClicked(v, getPosition());
        }


    }
}
