/*
 * Plain holder for five TextView references, package-private, with no behaviour.
 */
package talvotia.anthropic.smartcity.tgdeliverymanager;

import android.widget.TextView;

public class ViewHolder18
{
    TextView txt_name,txt_address,txt_aadhar,txt_phone,txt_status;
}
