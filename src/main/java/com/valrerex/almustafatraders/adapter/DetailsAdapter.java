/*
 * Shows one card per installment in a RecyclerView: the constructor keeps the list,
 * onCreateViewHolder delegates to buildViewHolder to inflate the card layout and look up its three
 * text views once, and onBindViewHolder fills those views for a position. Dates are reordered by
 * formatDate before display, and remarks lose their CRLF line breaks. The list is held by
 * reference, so its size drives getItemCount directly.
 */
package com.valrerex.almustafatraders.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.model.InstallmentResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter class to show the details of installments.
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder> {

    /**
     * Held as given, not copied, so changes made to it elsewhere appear in rows only after the
     * adapter is notified.
     */
    private List<InstallmentResponse.Installment> items;

    /**
     * Instantiates a new Details adapter.
     *
     * @param inst List of installment details from server.
     */
    public DetailsAdapter(List<InstallmentResponse.Installment> inst){
        this.items = inst;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DetailsViewHolder buildViewHolder(ViewGroup viewGroup , int i){
        // attachToRoot is false because RecyclerView adds the row view to its parent itself; the
        // parent is still passed so the card's layout params are resolved. The view type i is
        // unused, so every row uses the same layout.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview, viewGroup, false);
        return new DetailsViewHolder(itemView);
    }

    /**
     * This method format date properly from yyyy-MM-dd to dd-MM-yyyy.
     *
     * @param date originial date from server.
     * @return formatted date, or null if it cannot be parsed.
     */
    public String formatDate(String date) {

        // Parsing uses year-month-day order, and DateFormat.parse reads from the start of the
        // text, so trailing text such as a time part is left unread. If parsing fails,
        // formattedDate stays null and that null is returned.
        DateFormat actualformat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat requiredformat = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = null;
        try {
            Date date1 = actualformat.parse(date);
            formattedDate = requiredformat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public void onBindViewHolder(DetailsViewHolder detailsViewHolder, int i){
            detailsViewHolder.dateView.setText(formatDate(items.get(i).getAddDate()));
            detailsViewHolder.amountView.setText(items.get(i).amount);
            String str = items.get(i).getRemark();
            // Only the exact pair "\r\n" is removed, which joins the lines; a lone "\n" stays in
            // the text.
            str = str.replace("\r\n","");
            detailsViewHolder.remarkView.setText(str);
    }

    @Override
    public DetailsViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * Class for view holder of card view in RecyclerView.
     */
    class DetailsViewHolder extends  RecyclerView.ViewHolder{
        private TextView dateView;
        private TextView amountView;
        private TextView remarkView;

        /**
         * Instantiates a new Details view holder.
         *
         * @param itemView the item view
         */
        public DetailsViewHolder(View itemView){
            super(itemView);
            dateView = (TextView)itemView.findViewById(R.id.card_date);
            amountView =(TextView)itemView.findViewById(R.id.card_amt);
            remarkView = (TextView)itemView.findViewById(R.id.card_remark);
        }
    }
}
