/*
 * Shows Clearing_Report_Pojo rows in a RecyclerView using the cust_clearing_report layout. It
 * keeps the list object it was given, not a copy, so changes the caller makes to that list appear
 * after a notify call. Each row's status button takes its background from color and its text from
 * time. A tap anywhere on the row reaches the listener passed to setOnScreenClickListener, along
 * with the row's adapter position.
 */
package com.dorvovel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Clearing_report_Adapter extends RecyclerView.Adapter<Clearing_report_Adapter.MyviewHolder> {

    Context context;
    ArrayList<Clearing_Report_Pojo> mClearing_report_pojoArrayList;

    /**
     * Each adapter's own listener. A click before it is set fails at mListener.
     */
    private OnClickScreenListener mListener;

    public Clearing_report_Adapter(Context context, ArrayList<Clearing_Report_Pojo> mClearing_report_pojoArrayList) {
        this.context = context;
        this.mClearing_report_pojoArrayList = mClearing_report_pojoArrayList;
    }

    /**
     * Replaces any earlier listener; ClearingReport sets it after each successful load.
     */
    public void setOnScreenClickListener(OnClickScreenListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so the count follows the caller's changes.
        return mClearing_report_pojoArrayList.size();
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itmeview = LayoutInflater.from(parent.getContext()).inflate(R.layout.cust_clearing_report, parent, false);
        return new MyviewHolder(itmeview);
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        Clearing_Report_Pojo mClearing_report_pojo = mClearing_report_pojoArrayList.get(position);
        String time = mClearing_report_pojo.getTime();
        String color = mClearing_report_pojo.getColor();
        // A null color or time leaves the button's background or text as it was, which on a reused
        // holder comes from an earlier row.
        if (color != null) {
            // Only the exact text panding gets the buttontime background; finish and any other
            // non-null value get button.
            if (color.equals("panding")) {
                holder.btnstatus.setBackgroundResource(R.drawable.buttontime);
            } else {
                holder.btnstatus.setBackgroundResource(R.drawable.button);
            }
        }
        if (time != null) {
            holder.btnstatus.setText(time);
        }

        holder.txtpremisisname.setText(mClearing_report_pojo.getPremisis_name());
        holder.txtaddress.setText(mClearing_report_pojo.getAddress());
        holder.txttimestart.setText(mClearing_report_pojo.getStart_time());
        holder.txtendtime.setText(mClearing_report_pojo.getEnd_time());
        holder.txtclearingid.setText(mClearing_report_pojo.getClearingID());
    }

    public class MyviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtpremisisname;
        TextView txtaddress;
        TextView txttimestart;
        TextView txtendtime;
        TextView txtclearingid;
        Button btnstatus;

        public MyviewHolder(View itemView) {
            super(itemView);
            txtpremisisname = (TextView) itemView.findViewById(R.id.txtpremises_name);
            txtaddress = (TextView) itemView.findViewById(R.id.txtaddress);
            txttimestart = (TextView) itemView.findViewById(R.id.txtstarttime);
            txtendtime = (TextView) itemView.findViewById(R.id.txtendtime);
            txtclearingid = (TextView) itemView.findViewById(R.id.txtclearingid);
            btnstatus = (Button) itemView.findViewById(R.id.btnclearingtimecal);
            // The whole row is the click target, handled by onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter rather than the
            // one it was bound at.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    public interface OnClickScreenListener {
        public void onItemClick(View view, int position);
    }

}
