// Stand-in for the exchange gateway's order request.
package omnet.object.client;

import java.io.Serializable;

public class OrderReq implements Serializable {
    public String client, user, timestamp, series_id, txpwd, order_number, validity_type;
    public String giveup_country_id, giveup_ex_customer;
    public int cltseq, orig_premium, orig_qty, premium, order_qty, total_qty, exch_order_type;
    public char mode, order_src, close_request, bid_ask, order_type;
}
