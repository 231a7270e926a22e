/*
 * Keeps the five text views of one item row, found once when the holder is made, so binding a
 * recycled row sets text without searching the view tree again.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the text views of one row_layout17 row.
 */
public class View_Holder17 extends RecyclerView.ViewHolder {
    TextView tx, tx1, tx2, quantity, desc;

    View_Holder17(View itemView) {
        super(itemView);
        tx = (TextView) itemView.findViewById(R.id.tx);
        tx1 = (TextView) itemView.findViewById(R.id.tx1);
        tx2 = (TextView) itemView.findViewById(R.id.tx2);
        quantity = (TextView) itemView.findViewById(R.id.quantity);
        desc = (TextView) itemView.findViewById(R.id.desc);
    }
}
