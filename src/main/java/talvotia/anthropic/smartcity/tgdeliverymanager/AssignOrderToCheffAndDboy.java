/*
 * Shows the activity_assign_order_to_cheff_and_dboy layout; it holds no state and sets no
 * listeners.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AssignOrderToCheffAndDboy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_order_to_cheff_and_dboy);
    }
}
