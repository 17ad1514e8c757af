/*
 * Builds a sample order of three line items, two at a 21 % tax rate and one zero-rated, and prints
 * the full report from buildOrderReport to standard output. The company field map carries the keys
 * the formatter reads: document prefix and number, payment type, net-off amount, presold prefix
 * and customer id. The last argument passed is the item count.
 */
package example;

import app.receipt.ReceiptFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's part: builds a two-copy receipt for three lines and prints it. With no Android app
 * around it, the Context handed in is null.
 */
public class ReceiptExample {

    public static void main(String[] args) {
        ReceiptFormatter formatter = new ReceiptFormatter();
        ArrayList<ReceiptFormatter.LineItem> items = new ArrayList<>();
        items.add(item(formatter, "SKU-1001", "Mineral Water 500ml x 12", 2, 25.00, 21));
        items.add(item(formatter, "SKU-1002", "Orange Juice 1L", 1, 18.50, 21));
        items.add(item(formatter, "SKU-2001", "Rice 5kg (zero-rated)", 1, 60.00, 0));

        Map<String, String> companyFields = new HashMap<>();
        companyFields.put("DocumentPrefix", "INV-");
        companyFields.put("DocumentNumber", "1042");
        // PaymentType 0 is the cash case, so the whole payable shows as collected.
        companyFields.put("PaymentType", "0");
        companyFields.put("NetOffAmount", "0");
        companyFields.put("PresoldOrderPrefix", "PS-");
        companyFields.put("CustomerID", "C-0007");

        System.out.print(formatter.buildOrderReport(null, items, companyFields, items.size()));
    }

    private static ReceiptFormatter.LineItem item(ReceiptFormatter formatter, String sku, String description,
                                                  double quantity, double price, double taxRate) {
        // LineItem is an inner class, so each item needs the formatter as its enclosing instance.
        ReceiptFormatter.LineItem item = formatter.new LineItem();
        item.setSku(sku);
        item.setDescription(description);
        item.setQuantity(quantity);
        // The unit price is stored through setDiscountAmount.
        item.setDiscountAmount(price);
        item.setTaxRate(taxRate);
        return item;
    }
}
