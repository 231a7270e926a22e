package talvotia.anthropic.smartcity.tgdeliverymanager;

/**
 * One row of row_layout17: an ordered item with its unit cost, total, quantity and package.
 */
public class Data17 {
    public String ItemName, UnitItemCost, TotalCost, Quantity, pkg;

    /**
     * Every value is kept as the text given. TotalCost is not worked out from UnitItemCost and
     * Quantity here.
     */
    public Data17(String ItemName, String UnitItemCost, String TotalCost, String Quantity, String pkg) {
        this.ItemName = ItemName;
        this.UnitItemCost = UnitItemCost;
        this.TotalCost = TotalCost;
        this.Quantity = Quantity;
        this.pkg = pkg;
    }
}
