/*
 * Binds a list of Data17 records to RecyclerView rows inflated from row_layout17, one row per list
 * entry in list order, and lets callers insert or remove entries with matching change
 * notifications.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class Recycler_View_Adapter17 extends RecyclerView.Adapter<View_Holder17> {

    /**
     * Starts empty so getItemCount works before the constructor's list replaces it.
     */
    List<Data17> list= Collections.emptyList();
    Context context;

    public Recycler_View_Adapter17(List<Data17> list, Context context){
        this.list = list;
        this.context=context;
    }

    @Override
    public View_Holder17 onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout17,    parent,false);
        View_Holder17 holder = new View_Holder17(v);

        return holder;

    }

    @Override
    public void onBindViewHolder(View_Holder17 holder, int position) {

        // Each row shows item name, unit cost, total cost, quantity and pkg from the record at
        // this position.
        holder.tx.setText(list.get(position).ItemName);
        holder.tx1.setText(list.get(position).UnitItemCost);
        holder.tx2.setText(list.get(position).TotalCost);
        holder.quantity.setText(list.get(position).Quantity);
        holder.desc.setText(list.get(position).pkg);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * position must lie between 0 and the list size; the notification animates just that row in.
     */
    public void insert(int position, Data17 data) {
        list.add(position, data);
        notifyItemInserted(position);
    }

    // Remove a RecyclerView item containing a specified Data17 object
    public void remove(Data17 data) {
        // Lookup uses equals; when data is absent indexOf returns -1 and list.remove(-1) throws
        // IndexOutOfBoundsException before any notification.
        int position = list.indexOf(data);
        list.remove(position);
        notifyItemRemoved(position);
    }
}
