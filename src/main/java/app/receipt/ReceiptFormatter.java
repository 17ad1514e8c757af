/*
 * Builds the plain-text receipt for a sales order: a store and order header, one table row per
 * line item with its levy, COVID and VAT amounts, two totals blocks and a footer, all output twice
 * as an Original and a Duplicate. buildOrderReport first calls appendOrderHeader, which reads
 * companyFields and sets paymentType and netOffAmount. It then calls appendOrderDetails, whose
 * formatItems reads those fields and fills totalAmount, totalDiscount and totalPayable. The
 * header-and-body text is built once and then prefixed twice by buildReceiptHeader, whose label
 * depends on isOriginal. Exceptions are logged, and whatever text was built up to that point is
 * returned.
 */
package app.receipt;

import settings.CurrencySettings;
import settings.OutletInfo;
import settings.PrinterFooter;
import settings.RouteInfo;
import settings.SalesRepInfo;
import settings.StoreInfo;
import util.AppLogger;
import util.TextFormat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/**
 * An instance keeps per-order state in its public fields between calls, so one order's header step
 * has to run before its item step on the same instance.
 */
public class ReceiptFormatter {

    /**
     * Set from the "PaymentType" field in appendOrderHeader; formatItems treats 0 as paid in cash
     * and any other value as owed.
     */
    public byte paymentType;

    /**
     * totalAmount and totalDiscount are cleared at the start of formatItems and added to there.
     */
    public double totalAmount;
    /**
     * Parsed from "NetOffAmount" in appendOrderHeader; formatItems subtracts it from totalAmount
     * and adds it to totalDiscount.
     */
    public double netOffAmount;
    /**
     * Set by formatItems to the sum of all line totals, exempt and taxed, without subtracting
     * netOffAmount.
     */
    public double totalPayable;
    public double totalDiscount;
    /**
     * Not assigned in this class; formatItems reads it only when it reaches the last item.
     */
    public double rounding;
    /**
     * Stored by buildOrderReport and passed to PrinterFooter.getFooter in appendOrderDetails.
     */
    public Context context;

    public String newline;

    /**
     * True while the first copy's header is built; buildOrderReport sets it to false for the
     * second copy so that copy is labelled Duplicate.
     */
    public boolean isOriginal;

    public ReceiptFormatter() {
        context = null;
        newline = "\r\n";
        totalAmount = 0.0;
        netOffAmount = 0.0;
        totalPayable = 0.0;
        isOriginal = true;
    }

    /**
     * Walks the items once, adding up the per-line taxes, and then appends the quantity, totals,
     * tax and payment lines. customerId is accepted but not read.
     */
    public final String formatItems(ArrayList<LineItem> items, String customerId) {
        double taxedTotal = 0.0;
        double exemptTotal = 0.0;
        double tax5 = 0.0;
        double tax15 = 0.0;
        double tax1 = 0.0;
        double totalQty = 0.0;
        double lineValue = 0.0;
        StringBuilder sb = new StringBuilder("");
        totalAmount = 0.0;
        totalDiscount = 0.0;
        try {
            for (int i = 0; i < items.size(); i++) {
                LineItem item = items.get(i);
                String itemSku = item.getSku();
                // Descriptions are cut to at most 24 characters; a null description throws, which
                // the catch below handles by returning the rows built so far.
                String desc = item.getDescription().substring(0, Math.min(item.getDescription().length(), 24));
                double price = 0;
                double discount = 0;
                // For type 1 items, price and discount stay 0, so lineBase and every tax on the
                // line are 0. The line still appears, and its zero total goes to exemptTotal.
                if (item.getType() == 1) {
                    price = 0.0;
                    discount = 0.0;
                } else {
                    // Adds unitPrice times quantity for each item not of type 1, which is a
                    // different quantity from the discount printed on the row.
                    totalDiscount += (item.getUnitPrice() * item.getQuantity());
                    discount = item.getDiscountAmount();
                    TextFormat.round(item.getUnitPrice(), CurrencySettings.getDecimalPlaces());
                    price = item.getUnitPrice() * item.getQuantity();
                }
                double extra = TextFormat.round(item.getExtra(), CurrencySettings.getDecimalPlaces());
                TextFormat.round(lineValue + extra, CurrencySettings.getDecimalPlaces());

                // Rates in percent: levy (GETFUND & NHIL), COVID and VAT
                double gf = 0.0;
                double covidRate = 0.0;
                double vat15 = 0.0;
                // A zero taxRate zeroes all three rates, so the line's total equals its base and
                // it lands in exemptTotal.
                if (item.getTaxRate() == 0) {
                    gf = 0.0;
                    vat15 = 0.0;
                    covidRate = 0.0;
                } else {
                    covidRate = 1.0;
                    gf = StoreInfo.getLevyRate();
                    // Whatever taxRate and levy rate are, vat15 always comes out as 15 here. For
                    // example, with taxRate 21 and levy 5, residualRate is 16 - 15 = 1, and vat15
                    // is 16 - 1 = 15.
                    double residualRate = (item.getTaxRate() - gf) - 15;
                    vat15 = (item.getTaxRate() - gf) - residualRate;
                }

                // For example, with quantity 2, discount 10 and price 6 (unit price 3 times
                // quantity 2), lineBase is 2*10 - 6 = 14.
                double lineBase = (item.getQuantity() * discount) - price;

                // VAT is charged on the base plus the levy and COVID amounts. With lineBase 100
                // and a levy rate of 5: the levy is 5, COVID is 1, vatOnAmt is 106, VAT is 15.9
                // and lineTotal is 121.9.
                double levyAmount = (gf*lineBase)/100;
                double covid = (covidRate*lineBase)/100;
                double vatOnAmt =  lineBase + levyAmount + covid;
                double vatAmount = (vat15*vatOnAmt)/100;
                double lineTotal = vatOnAmt + vatAmount;

                tax15 += vatAmount;
                tax5 += levyAmount;
                tax1 += covid;

                // A line counts as exempt only when both the levy and the VAT are exactly 0; the
                // COVID amount plays no part in this test.
                if(levyAmount ==0 && vatAmount ==0){
                    exemptTotal += lineTotal;
                }else {
                    taxedTotal += lineTotal;
                }

                lineValue = TextFormat.round(extra, CurrencySettings.getDecimalPlaces());
                totalQty = totalQty + item.getQuantity();
                sb.append(TextFormat.pad(itemSku, 11, 'R')).append(TextFormat.blanks(1));
                sb.append(TextFormat.pad(String.valueOf(item.getQuantity()), 7, 'R')).append(TextFormat.blanks(1));
                sb.append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), discount), 5, 'R')).append(TextFormat.blanks(1));
                sb.append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), price), 5, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), lineTotal), 7, 'R')).append(newline);
                sb.append(TextFormat.pad(desc, 30, 'R')).append(TextFormat.blanks(1)).append(newline);

                if (i == items.size() - 1) {
                    if (this.rounding > 0) {
                        lineValue = TextFormat.round(lineValue + this.rounding, CurrencySettings.getDecimalPlaces());
                    }
                }
                // totalAmount adds up the untaxed line bases. After the loop, netOffAmount is
                // subtracted from it.
                totalAmount += lineBase;
            }
            // netOffAmount is added to the discount total and taken off totalAmount, but
            // totalPayable is not reduced by it.
            this.totalDiscount += this.netOffAmount;
            sb.append(TextFormat.repeat(("-"),39)).append(newline);
            totalAmount = totalAmount - this.netOffAmount;

            double cashCollected = 0.0; double OutBalance = 0.0;
            // Because every line goes into exactly one of the two sums, this equals the sum of all
            // line totals.
            totalPayable = exemptTotal + taxedTotal;
            // The whole payable amount goes either to Cash Collected or to Outstanding Balance;
            // the other one prints as 0.
            if(paymentType == 0){
                cashCollected = this.totalPayable;
            }
            else{
                OutBalance = this.totalPayable;
            }
            sb.append(TextFormat.pad(("Total Qty:  " + totalQty), 18, 'R'));
            sb.append(TextFormat.pad(("  SKU Count: " + items.size()), 18, 'R')).append(newline);
            sb.append(TextFormat.repeat(("-"),39)).append(newline);
            sb.append(TextFormat.pad("Total Amount",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), totalAmount),25,'R')).append(newline);
            sb.append(TextFormat.pad("Total Discount",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), this.totalDiscount),25,'R')).append(newline);
            // The combined levy total is split evenly into two printed halves. A tax5 of 5 prints
            // as 2.5 on this line and 2.5 on the next.
            sb.append(TextFormat.pad("GETFUND @ 2.5 %",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax5/2),25,'R')).append(newline);
            sb.append(TextFormat.pad("NHIL @ 2.5 %",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax5/2),25,'R')).append(newline);
            sb.append(TextFormat.pad("COVID @ 1 %",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax1),25,'R')).append(newline);
            sb.append(TextFormat.pad("VAT @ 15 % ",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax15),25,'R')).append(newline);
            sb.append(TextFormat.pad("Total Amount Payable",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), totalPayable),25,'R')).append(newline);
            sb.append(TextFormat.repeat(("-"),39)).append(newline);
            sb.append(TextFormat.pad(" ",14, 'L')).append("Sale Summary").append(TextFormat.pad(" ",10, 'R')).append(newline);


            sb.append(TextFormat.repeat(("-"),39)).append(newline);
            sb.append(TextFormat.pad("Total Amount",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), this.totalAmount),25,'R')).append(newline);
            sb.append(TextFormat.pad("Total Discount",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), this.totalDiscount),25,'R')).append(newline);
            // The summary block repeats the figures above, this time with the levy shown as a
            // single combined amount.
            sb.append(TextFormat.pad("GETFUND&NHIL @ 5.0 %",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax5),25,'R')).append(newline);
            sb.append(TextFormat.pad("COVID @ 1 %",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax1),25,'R')).append(newline);
            sb.append(TextFormat.pad("VAT @ 15 % ",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), tax15),25,'R')).append(newline);
            sb.append(TextFormat.pad("Amount Payable",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), totalPayable),25,'R')).append(newline);
            sb.append(TextFormat.pad("Cash Collected",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), cashCollected),25,'R')).append(newline);
            sb.append(TextFormat.pad("Outstanding Balance",21, 'R')).append(TextFormat.pad(":",2, 'R')).append(TextFormat.pad(TextFormat.formatAmount(CurrencySettings.getDecimalPlaces(), OutBalance),25,'R')).append(newline);
            sb.append(TextFormat.repeat(("-"),39)).append(newline).append(newline);


            sb.append(TextFormat.pad("This receipt has been authorized by the ",48,'R')).append(newline);
            sb.append(TextFormat.pad("GHANA REVENUE AUTHORITY ",48,'R')).append(newline);

            sb.append(TextFormat.pad("Printing Time: " + TextFormat.formatNow("h:mm a"), 48, 'R'));
        } catch (Exception e) {
            // Text appended before the failure is still returned, so a receipt can be cut short
            // without the caller seeing an error.
            AppLogger.logError("generateItemTrnDetails", e, ReceiptFormatter.class.getSimpleName());
            return sb.toString();
        }

        return sb.toString();
    }

    /**
     * Appends the item table and totals from formatItems, the context's footer and three line
     * breaks to source, and returns the same builder. Run appendOrderHeader first so that
     * paymentType and netOffAmount belong to this order.
     */
    public final StringBuilder appendOrderDetails(StringBuilder source, ArrayList<LineItem> items, Map<String, String> companyFields) {
        try {
            // A missing "CustomerID" key gives null here, and formatItems does not read that
            // value.
            source.append(formatItems(items, companyFields.get("CustomerID")));
            source.append(newline);
            source.append(PrinterFooter.getFooter(context));
            source.append(newline);
            source.append(newline);
            source.append(newline);
        } catch (Exception e) {
            AppLogger.logError("generateOrderDetails", e, ReceiptFormatter.class.getSimpleName());
        }
        return source;
    }

    /**
     * Appends the store contact block, order identity lines and the two-line column heading to
     * source, and returns it. It also sets paymentType and netOffAmount from companyFields as a
     * side effect. orderNum, totalItems and orderItems are not read.
     */
    public final StringBuilder appendOrderHeader(StringBuilder source, Map<String, String> companyFields, int orderNum, int totalItems, ArrayList<LineItem> orderItems) {
        try {
            String outletName = OutletInfo.getOutletName();
            String prefix = companyFields.get("DocumentPrefix");
            // The invoice number is printed as prefix followed by this integer parsed by
            // TextFormat.toInt.
            int doc = TextFormat.toInt(companyFields.get("DocumentNumber"));
            String date = TextFormat.formatNow("dd/MM/yyyy");
            // These two fields must be set before formatItems runs, because that method reads them
            // to split the payment and adjust the totals.
            paymentType = (byte) TextFormat.toInt(companyFields.get("PaymentType"));
            netOffAmount = TextFormat.toDouble(companyFields.get("NetOffAmount"));
            companyFields.get("PresoldOrderPrefix").equals("null");
            String pjpCode = RouteInfo.getPjpCode();
            String section = RouteInfo.getSection();

            source.append(newline);
            source.append(TextFormat.repeat(("-"), 39)).append(newline);
            source.append(TextFormat.pad("TEL", 10, 'R')).append(TextFormat.pad(":", 1, 'R')).append(TextFormat.pad(StoreInfo.getPhone(), 14, 'R')).append(newline);
            source.append(TextFormat.pad("TIN NUMBER", 10, 'R')).append(TextFormat.pad(":", 1, 'R')).append(TextFormat.pad(StoreInfo.getTinNumber(), 28, 'R')).append(newline);
            source.append(TextFormat.pad("LOCATION", 10, 'R')).append(TextFormat.pad(":", 1, 'R')).append(TextFormat.pad(StoreInfo.getLocation(), 28, 'R')).append(newline);
            source.append(TextFormat.repeat(("-"),39)).append(newline);
            source.append(TextFormat.pad("Outlet Name : ",13,'R')).append(TextFormat.pad(outletName,34,'R')).append(newline);
            source.append(TextFormat.pad("Invoice No : ",12,'R')).append(TextFormat.pad(prefix + doc,34,'R')).append(newline);
            source.append(TextFormat.pad("Date : ",6,'R')).append(TextFormat.pad(date,34,'R')).append(newline);
            source.append(TextFormat.pad("PJP Code :",10,'R')).append(TextFormat.pad(pjpCode,8,'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("Section :",9,'R')).append(TextFormat.pad(section,11,'R')).append(newline);
            source.append(TextFormat.pad("DSR Name : ",10,'R')).append(TextFormat.pad(SalesRepInfo.getName(),34,'R')).append(newline);
            source.append(TextFormat.repeat(("-"),39)).append(newline);
            // The heading runs over two lines, so each column label is split across them
            // ("Unit"/"Price", "Disc"/"Amt", "TOT.AMT"/"(GHS)") to match the two rows printed for
            // each item.
            source.append(TextFormat.pad("SKU CODE", 11, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("QTY(PC)", 7, 'R')).append(TextFormat.spaces(1));
            source.append(TextFormat.pad("Unit", 5, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("Disc", 4, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("TOT.AMT", 7, 'L')).append(newline);
            source.append(TextFormat.pad("DESCRIPTION", 19, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("Price", 5, 'R')).append(TextFormat.spaces(1));
            source.append(TextFormat.pad("Amt", 3, 'R')).append(TextFormat.spaces(1)).append(TextFormat.pad("(GHS)", 7, 'L')).append(newline);
            source.append(TextFormat.repeat(("-"),39)).append(newline).append(newline);

        } catch (Exception e) {
            AppLogger.logError("generateOrderHeader", e, ReceiptFormatter.class.getSimpleName());
        }
        return source;
    }

    /**
     * Builds the header and body once, then outputs them twice, each time after a fresh receipt
     * header. The first copy is labelled Original and the second Duplicate. Here totalItems is
     * passed to appendOrderHeader as orderNum, and the item count is passed as totalItems.
     */
    public String buildOrderReport(Context context, ArrayList<LineItem> orderItems, Map<String, String> companyFields, int totalItems) {
        this.context = context;
        StringBuilder stringBuilder =  new StringBuilder();
        try {
            int maxCount = 2;
            StringBuilder orderHeaderReport = new StringBuilder();
            // The header and body share one builder, so both copies in the loop append the very
            // same text.
            StringBuilder orderBodyReport = appendOrderHeader(orderHeaderReport, companyFields, totalItems, orderItems.size(), orderItems);
            orderBodyReport = appendOrderDetails(orderBodyReport, orderItems, companyFields);
            for(int copy = 0; copy < maxCount; copy++){
                // The first header is built while isOriginal is still true, and the flag is
                // cleared only after it is appended. The second iteration therefore builds a
                // Duplicate header.
                if(copy == 0){
                    stringBuilder.append(buildReceiptHeader());
                    isOriginal = false;
                }else{
                    stringBuilder.append(buildReceiptHeader());
                }
                stringBuilder.append(orderBodyReport);
            }
            // The next call's first copy is the original again.
            isOriginal = true;

        } catch (Exception e) {
            AppLogger.logError("generateOrderReport", e, ReceiptFormatter.class.getSimpleName());
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a new builder with two blank lines, fixed title lines, the company name centred and
     * an Original or Duplicate label taken from isOriginal.
     */
    public final StringBuilder buildReceiptHeader(){
        String companyName = StoreInfo.getCompanyName();
        StringBuilder header = new StringBuilder();
        header.append(newline);
        header.append(newline);
        header.append(TextFormat.pad("Sample Trading Ltd", 28, 'L')).append(newline);
        // Centre the name on a 39-character line
        header.append(TextFormat.pad(companyName, (39 - companyName.length()) / 2 + companyName.length(), 'L')).append(newline);
        header.append(TextFormat.pad("VAT Receipt", 25, 'L')).append(newline);
        // Only buildOrderReport changes this flag, so calling this method on its own gives
        // whatever label was last left set.
        if(this.isOriginal){
            header.append(TextFormat.pad("[Original]", 24, 'L')).append(newline);
        }else{
            header.append(TextFormat.pad("[Duplicate]", 25, 'L')).append(newline);
        }
       return header;
    }

    /**
     * One order line as read by formatItems. It is an inner class, so creating one needs an
     * enclosing ReceiptFormatter instance.
     */
    public class LineItem {
        /**
         * formatItems checks only for the value 1, which zeroes the line's price and discount; any
         * other value is priced normally.
         */
        public int type;
        public String sku;
        public String description;
        public double quantity;
        public double unitPrice;
        public double discountAmount;
        public double extra;
        /**
         * Only zero versus nonzero matters to formatItems. Any nonzero value applies the levy, the
         * 1 percent COVID rate and 15 percent VAT.
         */
        public double taxRate;

        public LineItem() {
        }

        public int getType() {
            return type;
        }

        public String getSku() {
            return sku;
        }

        public String getDescription() {
            return description;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }
        public double getQuantity() {
            return quantity;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public double getExtra() {
            return extra;
        }

        public double getTaxRate() {
            return taxRate;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUnusedAmount(double unusedAmount) {
        }

        public void setUnusedLabel(String unusedLabel) {
        }

        public void setUnusedRate(double unusedRate) {
        }

        public void setUnusedValue(double unusedValue) {
        }

        public void setUnusedTotal(double unusedTotal) {
        }

        public void setUnusedCount(int unusedCount) {
        }

        public void setUnusedCode(String unusedCode) {
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }
        public void setQuantity(double quantity) {
            this.quantity = quantity;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public void setExtra(double extra) {
            this.extra = extra;
        }

        public void setTaxRate(double taxRate) {
            this.taxRate = taxRate;
        }

    }
}
