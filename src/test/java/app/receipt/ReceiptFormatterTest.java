/*
 * Checks ReceiptFormatter's output against settings values and hand-worked amounts, with every
 * line ending in CRLF. Line items and the company field map come from helpers, and totals lines
 * are matched by rebuilding their padded form. The tests cover the two-copy report, tax lines and
 * totals, cash versus credit, net-off, the header, the details tail, the centred title and the
 * output kept after a failure.
 */
package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import settings.OutletInfo;
import settings.PrinterFooter;
import settings.RouteInfo;
import settings.SalesRepInfo;
import settings.StoreInfo;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReceiptFormatterTest {

    private static final String CRLF = "\r\n";

    private final ReceiptFormatter formatter = new ReceiptFormatter();

    /**
     * The price argument goes into setDiscountAmount; the item table prints it as the unit price,
     * 100.00 and 10.00 in the expectations below.
     */
    private ReceiptFormatter.LineItem item(String sku, String description, double quantity, double price, double taxRate) {
        ReceiptFormatter.LineItem item = formatter.new LineItem();
        item.setSku(sku);
        item.setDescription(description);
        item.setQuantity(quantity);
        item.setDiscountAmount(price);
        item.setTaxRate(taxRate);
        return item;
    }

    private static Map<String, String> fields(String paymentType, String netOffAmount) {
        // A mutable HashMap, so a test can remove a key to force a failure; the prefix and number
        // make invoice INV-1042.
        Map<String, String> fields = new HashMap<>();
        fields.put("DocumentPrefix", "INV-");
        fields.put("DocumentNumber", "1042");
        fields.put("PaymentType", paymentType);
        fields.put("NetOffAmount", netOffAmount);
        fields.put("PresoldOrderPrefix", "PS-");
        fields.put("CustomerID", "C-0007");
        return fields;
    }

    /** A totals line as printed: label padded to 21, ": ", then the amount. */
    private static String total(String label, String amount) {
        // %-21s left-aligns the label in 21 columns, so "Total Amount" (12 characters) gets 9
        // trailing spaces before the colon.
        return String.format("%-21s: %s ", label, amount);
    }

    /** Runs the header, then the items, as buildOrderReport does. */
    private String items(Map<String, String> fields, ReceiptFormatter.LineItem... lines) {
        ArrayList<ReceiptFormatter.LineItem> list = new ArrayList<>(Arrays.asList(lines));
        formatter.appendOrderHeader(new StringBuilder(), fields, 1, list.size(), list);
        return formatter.formatItems(list, "C-0007");
    }

    @Test
    public void buildsOriginalThenDuplicateOfTheSameBody() {
        ArrayList<ReceiptFormatter.LineItem> list = new ArrayList<>(Arrays.asList(item("SKU-1", "Water", 1, 100, 21)));
        String report = formatter.buildOrderReport(null, list, fields("0", "0"), 1);

        int original = report.indexOf("[Original]" + CRLF) + ("[Original]" + CRLF).length();
        // The report is header, body, a separator one character longer than the header, then the
        // body again, so body = (length − 2·original − 1) / 2; with length 1001 and original 200
        // that is (1001 − 401) / 2 = 300.
        int body = (report.length() - original - (original + 1)) / 2;
        String first = report.substring(original, original + body);
        assertTrue(report.substring(0, original).contains(StoreInfo.getCompanyName() + CRLF));
        assertTrue(report.substring(0, original).contains("VAT Receipt" + CRLF));
        assertTrue(report.substring(original + body).startsWith(CRLF + CRLF));
        assertTrue(report.substring(original + body, report.length() - body).endsWith("[Duplicate]" + CRLF));
        assertEquals(first, report.substring(report.length() - body));
        assertTrue(first.contains("Invoice No : INV-1042"));
        assertTrue(first.contains("SKU-1"));
        // The 21 % rate splits into GETFUND 2.5, NHIL 2.5, COVID 1 and VAT 15, with VAT on the
        // levied base: 100 + 2.50 + 2.50 + 1.00 = 106, 15 % of 106 is 15.90, total 121.90.
        assertTrue(first.contains(total("Amount Payable", "121.90")));
        assertTrue(first.endsWith(PrinterFooter.getFooter(null) + CRLF + CRLF + CRLF));
        // Two builds on one formatter must match once the clock-dependent Printing Time text is
        // blanked, so a first build must not alter the next.
        assertEquals(report.replaceAll("Printing Time: [^\r\n]+", ""),
                formatter.buildOrderReport(null, list, fields("0", "0"), 1).replaceAll("Printing Time: [^\r\n]+", ""));
    }

    @Test
    public void taxesLinesAndCountsThem() {
        String text = items(fields("0", "0"),
                item("SKU-1", "ABCDEFGHIJKLMNOPQRSTUVWXYZ", 1, 100, 21),
                item("SKU-2", "Rice", 2, 10, 0));

        // Descriptions are cut to 24 characters and printed on the line after the figures; the
        // next assertion confirms the 25th letter is dropped.
        assertTrue(text.contains("SKU-1       1.0     100.00 0.00  121.90 " + CRLF + "ABCDEFGHIJKLMNOPQRSTUVWX "));
        assertFalse(text.contains("ABCDEFGHIJKLMNOPQRSTUVWXY"));
        assertTrue(text.contains("SKU-2       2.0     10.00 0.00  20.00  "));
        assertTrue(text.contains(total("GETFUND @ 2.5 %", "2.50")));
        assertTrue(text.contains(total("NHIL @ 2.5 %", "2.50")));
        assertTrue(text.contains(total("GETFUND&NHIL @ 5.0 %", "5.00")));
        assertTrue(text.contains(total("COVID @ 1 %", "1.00")));
        assertTrue(text.contains(total("VAT @ 15 % ", "15.90")));
        // Total Amount is the pre-tax sum 100 + 20; the payable total adds the first item's 21.90
        // of tax, giving 141.90.
        assertTrue(text.contains(total("Total Amount", "120.00")));
        assertTrue(text.contains(total("Total Amount Payable", "141.90")));
        assertTrue(text.contains("Total Qty:  3.0     SKU Count: 2    "));
    }

    @Test
    public void paymentTypeChoosesCashOrBalance() {
        String cash = items(fields("0", "0"), item("SKU-1", "Water", 1, 100, 21));
        // PaymentType 0 counts the whole payable as collected; 1, below, leaves it all
        // outstanding.
        assertTrue(cash.contains(total("Cash Collected", "121.90")));
        assertTrue(cash.contains(total("Outstanding Balance", "0.00")));

        String credit = new ReceiptFormatterTest().items(fields("1", "0"), item("SKU-1", "Water", 1, 100, 21));
        assertTrue(credit.contains(total("Cash Collected", "0.00")));
        assertTrue(credit.contains(total("Outstanding Balance", "121.90")));
    }

    @Test
    public void netOffComesOffTotalAmountIntoDiscount() {
        // The first run's output is discarded, so the check is on a repeat run: 50 × 10 = 500,
        // less the 20 net-off, gives 480, with the 20 shown as discount.
        items(fields("0", "20"), item("SKU-2", "Rice", 50, 10, 0));
        String text = items(fields("0", "20"), item("SKU-2", "Rice", 50, 10, 0));

        assertTrue(text.contains(total("Total Amount", "480.00")));
        assertTrue(text.contains(total("Total Discount", "20.00")));
    }

    @Test
    public void headerShowsStoreOrderAndRoute() {
        String header = formatter.appendOrderHeader(new StringBuilder(), fields("0", "0"), 1, 0, new ArrayList<>()).toString();

        assertTrue(header.contains("TEL       :" + StoreInfo.getPhone()));
        assertTrue(header.contains("TIN NUMBER:" + StoreInfo.getTinNumber()));
        assertTrue(header.contains("LOCATION  :" + StoreInfo.getLocation()));
        assertTrue(header.contains("Outlet Name : " + OutletInfo.getOutletName()));
        assertTrue(header.contains("Invoice No : INV-1042 "));
        assertTrue(header.contains("Date : " + new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        assertTrue(header.contains(String.format("PJP Code :%-8s Section :%s", RouteInfo.getPjpCode(), RouteInfo.getSection())));
        assertTrue(header.contains("DSR Name : " + SalesRepInfo.getName()));
    }

    @Test
    public void detailsEndWithTheFooter() {
        ArrayList<ReceiptFormatter.LineItem> list = new ArrayList<>(Arrays.asList(item("SKU-1", "Water", 1, 100, 21)));
        String text = formatter.appendOrderDetails(new StringBuilder(), list, fields("0", "0")).toString();

        assertTrue(text.startsWith("SKU-1 "));
        // (?s) lets . cross CRLFs, so only the tail is pinned: the authority line, a Printing Time
        // line of any content, the footer and three CRLFs.
        assertTrue(text.matches("(?s).*GHANA REVENUE AUTHORITY +\r\nPrinting Time: [^\r\n]+\r\n"
                + PrinterFooter.getFooter(null) + "\r\n\r\n\r\n"));
    }

    @Test
    public void titleCentresTheCompanyName() {
        String name = StoreInfo.getCompanyName();
        String[] lines = formatter.buildReceiptHeader().toString().split(CRLF);

        // The name is on the fourth line, indented by (39 − length) / 2 spaces with the remainder
        // dropped: a 16-character name gets 11.
        assertEquals(" ".repeat((39 - name.length()) / 2) + name, lines[3]);
    }

    @Test
    public void failuresKeepWhatWasBuiltAndTheFooter() {
        Map<String, String> noPresold = fields("0", "0");
        // Without PresoldOrderPrefix the header step fails, yet the report must still hold the
        // item totals and the footer.
        noPresold.remove("PresoldOrderPrefix");
        ArrayList<ReceiptFormatter.LineItem> list = new ArrayList<>(Arrays.asList(item("SKU-1", "Water", 1, 100, 21)));
        String noHeader = formatter.buildOrderReport(null, list, noPresold, 1);
        assertFalse(noHeader.contains("TEL"));
        assertTrue(noHeader.contains(total("Amount Payable", "121.90")));
        assertTrue(noHeader.contains(PrinterFooter.getFooter(null)));

        // A null description stops the details after SKU-1: no SKU-2 line and no totals, but the
        // padded Water line, a blank line and the footer still close the text.
        list.add(item("SKU-2", null, 1, 10, 0));
        list.add(item("SKU-3", "Rice", 1, 10, 0));
        String cut = new ReceiptFormatter().appendOrderDetails(new StringBuilder(), list, fields("0", "0")).toString();
        assertTrue(cut.startsWith("SKU-1 "));
        assertFalse(cut.contains("SKU-2"));
        assertFalse(cut.contains("Total Qty"));
        assertTrue(cut.endsWith("Water" + " ".repeat(26) + CRLF + CRLF + PrinterFooter.getFooter(null) + CRLF + CRLF + CRLF));
    }
}
