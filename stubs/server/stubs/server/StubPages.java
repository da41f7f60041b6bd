/*
 * The stub payment server's pages, outside the MAC-protected API: the payment page each
 * pre-transaction's redirect URL points to (its script reports to the SDK's "PAYBM_MOBILE"
 * JavaScript bridge), the POSTs that pay or decline an order, the gateway icons (a solid-colour PNG
 * drawn in code from the gateway's colour) and the linked documents (a one-page PDF or HTML page).
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import stubs.server.StubBackend.Order;
import stubs.server.StubBackend.Reply;

final class StubPages {
    private static final Pattern PAY = Pattern.compile("/pay/(\\w+)(/(pay|decline))?");
    private static final Pattern ICON = Pattern.compile("/icons/([\\w-]+)\\.png");
    private static final Pattern DOC = Pattern.compile("/docs/([\\w-]+)\\.(pdf|html)");

    private final StubBackend backend;

    StubPages(StubBackend backend) {
        this.backend = backend;
    }

    Reply serve(String method, String path) throws Exception {
        Matcher pay = PAY.matcher(path), icon = ICON.matcher(path), doc = DOC.matcher(path);
        if (pay.matches()) {
            Order order = backend.orderByRemoteId(pay.group(1));
            if (order == null) return new Reply(404, "text/plain", "No payment " + pay.group(1));
            if (method.equals("GET") && pay.group(3) == null) return new Reply(200, "text/html; charset=utf-8", page(order));
            if (method.equals("POST") && pay.group(3) != null) {
                order.settle(pay.group(3).equals("pay"));
                return new Reply(200, "application/json", "{\"status\":\"" + order.status + "\"}");
            }
        } else if (method.equals("GET") && icon.matches()) {
            for (JsonNode gateway : backend.gateways.values()) {
                if (gateway.get("icon").asText().equals(icon.group(1))) {
                    return new Reply(200, "image/png", png(Integer.parseInt(gateway.get("color").asText().substring(1), 16)));
                }
            }
        } else if (method.equals("GET") && doc.matches()) {
            String title = "Stub Operator S.A. - " + doc.group(1);
            return doc.group(2).equals("pdf") ? new Reply(200, "application/pdf", pdf(title))
                    : new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1><p>Stub payment server document.</p></body></html>");
        }
        return new Reply(404, "text/plain", "Not found: " + method + " " + path);
    }

    /**
     * Starts with transactionStartCallback PAGE_LOADED; Pay/Decline POST to this page and report the
     * order's status through transactionFinishCallback (at once when the order is already settled).
     * Links go through linkClickCallback as REGULATION_CLICK (PDF) or WEBPAGE_CLICK (web page). In a
     * browser without the bridge the links open normally and the status shows on the page.
     */
    private String page(Order order) {
        String base = backend.baseUrl;
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Payment " + esc(order.orderId) + "</title></head><body>\n"
                + "<h1>Stub payment</h1>\n<p>Order " + esc(order.orderId) + ": " + order.amount.toPlainString() + " "
                + esc(order.currency) + " via " + esc(order.gatewayName) + "</p>\n"
                + "<p>Status: <b id=\"status\">" + order.status + "</b></p>\n"
                + "<button onclick=\"settle('pay')\">Pay</button> <button onclick=\"settle('decline')\">Decline</button>\n"
                + "<p><a href=\"" + base + "/docs/regulamin.pdf\" onclick=\"return link('REGULATION_CLICK', this.href)\">Regulations (PDF)</a> | "
                + "<a href=\"" + base + "/docs/operator.html\" onclick=\"return link('WEBPAGE_CLICK', this.href)\">Payment operator</a></p>\n"
                + "<script>\n"
                + "var bridge = window.PAYBM_MOBILE;\n"
                + "function report(method, data) { if (bridge) bridge[method](JSON.stringify(data)); }\n"
                + "function link(status, url) { if (!bridge) return true; report('linkClickCallback', {status: status, message: url}); return false; }\n"
                + "function finish(status) { document.getElementById('status').textContent = status; report('transactionFinishCallback', {status: status}); }\n"
                + "function settle(action) {\n"
                + "  fetch('/pay/" + order.remoteId + "/' + action, {method: 'POST'})\n"
                + "    .then(function (r) { return r.json(); }).then(function (j) { finish(j.status); })\n"
                + "    .catch(function (e) { report('transactionFinishCallback', {status: 'CONNECTION_ERROR', message: String(e)}); });\n"
                + "}\n"
                + "report('transactionStartCallback', {status: 'PAGE_LOADED'});\n"
                + (order.status.equals("PENDING") ? "" : "finish('" + order.status + "');\n")
                + "</script>\n</body></html>\n";
    }

    private static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF 1.4 with the title in Helvetica; the xref table holds each object's byte offset. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 16 Tf 50 780 Td (" + title.replaceAll("[^\\w .-]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
