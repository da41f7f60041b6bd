/*
 * The stub payment server's API: works out each answer from the data files in stubs/data and the
 * orders, DCC offers and card tokens it keeps in memory. JSON endpoints answer JSON and fail in the
 * {"result","errorStatus","description"} form; the /transaction endpoints answer XML and fail in
 * the <error><statusCode/><name/><description/></error> form. Every "{base}" in the data becomes
 * the server's base URL.
 */
package stubs.server;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the API calls that PaymentStubServer has already authenticated: call() dispatches on the
 * endpoint path to one handler per endpoint, and field, amount, card, service and gateway checks
 * throw StubError, which call() turns into that endpoint's error reply. Data files are read once
 * in the constructor. Orders, DCC offers, issued card tokens and used BLIK codes sit in concurrent
 * in-memory maps that all requests share and that vanish with the instance. Call order matters: a
 * DCC_SELECTED card token needs an earlier /card/dcc offer for the same number, and a
 * pre-transaction is paid at once only with such an issued token or an unused six-digit BLIK code.
 */
final class StubBackend {
    record Reply(int status, String contentType, byte[] bytes) {
        Reply(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    record Token(String macKey, String macAlgorithm, String serviceId) {}

    /** An order made by a pre-transaction; status is PENDING until paid or declined. */
    static final class Order {
        final String serviceId, orderId, remoteId, currency, gatewayName;
        final long gatewayId;
        final BigDecimal amount;
        volatile String status = "PENDING", paymentDate;

        Order(String serviceId, String orderId, BigDecimal amount, String currency, JsonNode gateway) {
            this.serviceId = serviceId;
            this.orderId = orderId;
            this.remoteId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            this.amount = amount;
            this.currency = currency;
            this.gatewayId = gateway.get("gatewayID").asLong();
            this.gatewayName = gateway.get("gatewayName").asText();
        }

        /** Pays or declines a PENDING order; a settled order keeps its status. */
        synchronized void settle(boolean paid) {
            if (!status.equals("PENDING")) return;
            paymentDate = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            status = paid ? "SUCCESS" : "FAILURE";
        }
    }

    /** A 4xx answer, written in the endpoint's error form. */
    static final class StubError extends RuntimeException {
        final int status;
        final String name;

        StubError(int status, String name, String description) {
            super(description);
            this.status = status;
            this.name = name;
        }
    }

    // Amounts keep the scale they were sent with (no 1E+2 for 100.00).
    private final ObjectMapper json = new ObjectMapper().enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
    private final XmlMapper xml = new XmlMapper();
    final String baseUrl;
    private final Map<String, JsonNode> services = new LinkedHashMap<>();
    private final Map<String, Token> tokens = new LinkedHashMap<>();
    final Map<Long, JsonNode> gateways = new LinkedHashMap<>();
    private final JsonNode fees, regulations, dcc;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, JsonNode> dccOffers = new ConcurrentHashMap<>();
    private final Set<String> cardTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> usedBlikCodes = ConcurrentHashMap.newKeySet();

    StubBackend(Path dataDir, String baseUrl) throws Exception {
        this.baseUrl = baseUrl;
        JsonNode serviceData = load(dataDir, "services.json");
        serviceData.get("services").forEach(s -> services.put(s.get("serviceId").asText(), s));
        serviceData.get("tokens").forEach(t -> tokens.put(t.get("access_token").asText(),
                new Token(t.get("mac_key").asText(), t.get("mac_algorithm").asText(), t.get("serviceId").asText())));
        load(dataDir, "gateways.json").get("gateways").forEach(g -> gateways.put(g.get("gatewayID").asLong(), g));
        fees = load(dataDir, "fees.json");
        regulations = load(dataDir, "regulations.json");
        dcc = load(dataDir, "dcc.json");
    }

    private JsonNode load(Path dataDir, String name) throws Exception {
        return json.readTree(Files.readString(dataDir.resolve(name)).replace("{base}", baseUrl));
    }

    Token token(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    Order orderByRemoteId(String remoteId) {
        return orders.values().stream().filter(o -> o.remoteId.equals(remoteId)).findFirst().orElse(null);
    }

    /** Runs the endpoint (the path after the context path) for the service the MAC token belongs to. */
    Reply call(String endpoint, String body, String tokenService) throws Exception {
        boolean xmlEndpoint = endpoint.startsWith("/transaction/");
        try {
            return switch (endpoint) {
                case "/gateway/list" -> json(gatewayList(readJson(body), tokenService));
                case "/gateway/customerFee" -> json(customerFee(readJson(body), tokenService));
                case "/gateway/regulations" -> json(regulations(readJson(body), tokenService));
                case "/transaction/pre" -> xml("PreTransactionResponse", preTransaction(body, tokenService));
                case "/transaction/status" -> xml("TransactionStatusResponse", transactionStatus(readJson(body), tokenService));
                case "/card/dcc" -> json(checkDcc(readJson(body), tokenService));
                case "/card/token" -> json(cardToken(readJson(body)));
                default -> throw new StubError(404, "NOT_FOUND", "No endpoint " + endpoint);
            };
        } catch (StubError e) {
            if (xmlEndpoint) {
                ObjectNode error = json.createObjectNode().put("statusCode", String.valueOf(e.status))
                        .put("name", e.name).put("description", e.getMessage());
                return new Reply(e.status, "application/xml", xml.writer().withRootName("error").writeValueAsString(error));
            }
            ObjectNode error = json.createObjectNode().put("result", "ERROR").put("errorStatus", e.name)
                    .put("description", e.getMessage());
            return new Reply(e.status, "application/json", json.writeValueAsString(error));
        }
    }

    private ObjectNode gatewayList(JsonNode request, String tokenService) {
        JsonNode service = service(text(request, "ServiceID"), tokenService);
        List<String> wanted = new ArrayList<>();
        String currencies = request.path("Currencies").asText("");
        for (String currency : currencies.toUpperCase().split("[^A-Z]+")) {
            if (!currency.isEmpty() && contains(service.get("currencies"), currency)) wanted.add(currency);
        }
        if (currencies.isBlank()) service.get("currencies").forEach(c -> wanted.add(c.asText()));
        ObjectNode response = json.createObjectNode();
        ArrayNode list = response.putArray("gatewayList");
        for (JsonNode gateway : gateways.values()) {
            ArrayNode currencyList = json.createArrayNode();
            gateway.get("currencies").forEach(c -> {
                if (wanted.contains(c.asText())) currencyList.addObject().put("currency", c.asText());
            });
            if (currencyList.isEmpty()) continue;
            ObjectNode entry = list.addObject();
            for (String field : List.of("gatewayID", "gatewayName", "gatewayType", "bankName")) entry.set(field, gateway.get(field));
            entry.put("iconURL", baseUrl + "/icons/" + gateway.get("icon").asText() + ".png");
            entry.set("currencyList", currencyList);
        }
        return response;
    }

    /** fee = amount * percent / 100 + fixed, raised to min and capped at max, half up to 2 places. */
    private ObjectNode customerFee(JsonNode request, String tokenService) {
        JsonNode service = service(text(request, "ServiceID"), tokenService);
        JsonNode gateway = gateway(text(request, "GatewayID"), text(request, "Currency"));
        BigDecimal amount = amount(text(request, "Amount"));
        JsonNode rule = fees.get("rules").path(gateway.get("gatewayID").asText());
        if (rule.isMissingNode()) rule = fees.get("default");
        BigDecimal fee = amount.multiply(new BigDecimal(rule.path("percent").asText("0"))).movePointLeft(2)
                .add(new BigDecimal(rule.path("fixed").asText("0")));
        if (rule.has("min")) fee = fee.max(new BigDecimal(rule.get("min").asText()));
        if (rule.has("max")) fee = fee.min(new BigDecimal(rule.get("max").asText()));
        return json.createObjectNode().put("customerFee", fee.setScale(2, RoundingMode.HALF_UP))
                .put("receiverName", service.get("receiverName").asText());
    }

    /** The language's default regulations followed by the gateway's own ones. */
    private ObjectNode regulations(JsonNode request, String tokenService) {
        JsonNode service = service(text(request, "ServiceID"), tokenService);
        JsonNode gateway = gateway(text(request, "GatewayID"), null);
        String language = text(request, "Language").toUpperCase();
        JsonNode sets = regulations.get(language);
        if (sets == null) throw new StubError(400, "LANGUAGE_NOT_SUPPORTED", "No regulations in language " + language);
        ObjectNode response = json.createObjectNode().put("serviceID", service.get("serviceId").asText())
                .put("messageID", text(request, "MessageID")).put("gatewayID", gateway.get("gatewayID").asLong())
                .put("language", language).put("serviceModel", service.get("serviceModel").asText());
        ArrayNode list = response.putArray("regulationList");
        sets.path("default").forEach(list::add);
        sets.path(gateway.get("gatewayID").asText()).forEach(list::add);
        return response;
    }

    /**
     * Validates the XML request and its Hash, keeps the order and answers with its remote id and
     * payment page. A 6-digit BLIK code used once, or a card token this server issued, pays the
     * order at once; any other order stays PENDING until its payment page settles it.
     */
    private ObjectNode preTransaction(String body, String tokenService) throws Exception {
        if (!body.matches("(?s)\\s*(<\\?xml[^>]*>\\s*)?<PreTransactionRequest[\\s>/].*")) {
            throw new StubError(400, "UNEXPECTED_FORMAT_ERROR", "Expected a <PreTransactionRequest> document");
        }
        JsonNode request = readTree(xml, body);
        JsonNode service = service(text(request, "ServiceID"), tokenService);
        String orderId = text(request, "OrderID");
        String amountText = text(request, "Amount");
        BigDecimal amount = amount(amountText);
        String currency = text(request, "Currency");
        if (!contains(service.get("currencies"), currency)) {
            throw new StubError(400, "UNEXPECTED_FORMAT_ERROR", "Currency " + currency + " is not offered by the service");
        }
        JsonNode gateway = gateway(text(request, "GatewayID"), currency);
        text(request, "Language");
        String hash = sha256Hex(String.join("|", service.get("serviceId").asText(), orderId, new BigDecimal(amountText).toString(),
                service.get("acceptorId").asText()).getBytes(StandardCharsets.UTF_8));
        if (!hash.equalsIgnoreCase(text(request, "Hash"))) throw new StubError(400, "WRONG_HASH", "Hash does not match");

        String key = service.get("serviceId").asText() + "|" + orderId;
        if (orders.containsKey(key)) throw new StubError(400, "MULTIPLY_TRANSACTION", "Order " + orderId + " already exists");
        boolean paid = false;
        String code = request.path("AuthorizationCode").asText("");
        if (!code.isEmpty()) {
            if (!code.matches("\\d{6}")) throw new StubError(400, "WRONG_TICKET", "BLIK code must have 6 digits");
            if (!usedBlikCodes.add(code)) throw new StubError(400, "TICKET_USED", "BLIK code was already used");
            paid = true;
        }
        String cardToken = request.path("PaymentToken").asText(request.path("params").path("PaymentToken").asText(""));
        paid |= cardTokens.contains(cardToken);

        Order order = new Order(service.get("serviceId").asText(), orderId, amount, currency, gateway);
        if (paid) order.settle(true);
        orders.put(key, order);
        return json.createObjectNode().put("orderID", orderId).put("remoteID", order.remoteId)
                .put("hash", orderHash(order)).put("serviceID", order.serviceId).put("messageID", messageId())
                .put("status", order.status).put("redirecturl", baseUrl + "/pay/" + order.remoteId)
                .put("paymentStatus", order.status).put("confirmation", paid ? "CONFIRMED" : "NOTCONFIRMED");
    }

    private ObjectNode transactionStatus(JsonNode request, String tokenService) {
        String serviceId = service(text(request, "ServiceID"), tokenService).get("serviceId").asText();
        Order order = orders.get(serviceId + "|" + text(request, "OrderID"));
        if (order == null) throw new StubError(404, "TRANSACTION_NOT_FOUND", "No order " + text(request, "OrderID"));
        ObjectNode response = json.createObjectNode().put("orderID", order.orderId).put("remoteID", order.remoteId)
                .put("hash", orderHash(order)).put("serviceID", serviceId).put("messageID", messageId());
        ObjectNode transaction = response.putObject("transactions").putObject("transaction")
                .put("orderID", order.orderId).put("remoteID", order.remoteId)
                .put("amount", order.amount.setScale(2, RoundingMode.HALF_UP).toPlainString()).put("currency", order.currency)
                .put("gatewayID", String.valueOf(order.gatewayId)).put("paymentStatus", order.status)
                .put("paymentStatusDetails", switch (order.status) {
                    case "SUCCESS" -> "AUTHORIZED";
                    case "FAILURE" -> "REJECTED_BY_USER";
                    default -> "INIT";
                });
        if (order.paymentDate != null) transaction.put("paymentDate", order.paymentDate);
        return response;
    }

    /**
     * A card whose number starts with one of the data's foreign BINs is issued in the data's card
     * currency; when that differs from the payment currency, DCC is offered at the data's rate plus
     * margin. Every other card is not eligible.
     */
    private ObjectNode checkDcc(JsonNode request, String tokenService) {
        service(text(request, "serviceId"), tokenService);
        String cardNumber = card(request, text(request, "expirationMonth"), text(request, "expirationYear"));
        BigDecimal amount = amount(text(request, "amount"));
        String currency = text(request, "currency");
        String cardCurrency = dcc.get("cardCurrency").asText();
        boolean foreign = false;
        for (JsonNode bin : dcc.get("foreignBins")) foreign |= cardNumber.startsWith(bin.asText());
        ObjectNode response = json.createObjectNode();
        if (!foreign || cardCurrency.equals(currency)) return response.put("status", "SUCCESS").put("errorCode", "DCC_NOT_ELIGIBLE");
        JsonNode rateText = dcc.get("rates").get(currency);
        if (rateText == null) {
            return response.put("status", "FAILURE").put("errorCode", "DCC_CHECK_FAILED")
                    .put("errorMessage", "No exchange rate from " + currency + " to " + cardCurrency);
        }
        BigDecimal rate = new BigDecimal(rateText.asText());
        BigDecimal margin = new BigDecimal(dcc.get("marginPercentage").asText());
        BigDecimal dccRate = rate.multiply(BigDecimal.ONE.add(margin.movePointLeft(2))).setScale(6, RoundingMode.HALF_UP);
        String uuid = UUID.randomUUID().toString();
        ObjectNode data = response.put("status", "SUCCESS").putObject("data")
                .put("amount", amount).put("currency", currency)
                .put("dccAmount", amount.multiply(dccRate).setScale(2, RoundingMode.HALF_UP)).put("dccCurrency", cardCurrency)
                .put("dccRate", dccRate).put("dccAcquirerRate", rate)
                .put("dccExchangeRateDate", LocalDate.now().toString()).put("dccMarginPercentage", margin)
                .put("dccTransactionId", "DCC" + uuid.substring(0, 8).toUpperCase())
                .put("dccExchangeRateSource", dcc.get("rateSource").asText())
                .put("acquirer", dcc.get("acquirer").asText()).put("dccRequestUuid", uuid);
        dccOffers.put(uuid, json.createObjectNode().put("cardNumber", cardNumber).setAll(data));
        return response;
    }

    /** A token derived from the card data; DCC_SELECTED needs the offer this server made for that card. */
    private ObjectNode cardToken(JsonNode request) {
        String cardNumber = card(request, text(request, "expirationMonth"), text(request, "expirationYear"));
        if (!text(request, "code").matches("\\d{3,4}")) throw new StubError(400, "INVALID_CARD", "CVV must have 3 or 4 digits");
        String state = text(request, "dccState");
        if (!List.of("DCC_CHECK_FAILED", "DCC_NOT_ELIGIBLE", "DCC_DECLINED", "DCC_SELECTED").contains(state)) {
            throw new StubError(400, "UNEXPECTED_FORMAT_ERROR", "Unknown dccState " + state);
        }
        String uuid = request.path("dccRequestUuid").asText("");
        JsonNode offer = dccOffers.get(uuid);
        if (state.equals("DCC_SELECTED") && (offer == null || !offer.get("cardNumber").asText().equals(cardNumber))) {
            throw new StubError(400, "DCC_REQUEST_NOT_FOUND", "No DCC offer " + uuid + " for this card");
        }
        String token = "CT" + sha256Hex(String.join("|", cardNumber, text(request, "expirationMonth"),
                text(request, "expirationYear"), state, uuid).getBytes(StandardCharsets.UTF_8)).substring(0, 30);
        cardTokens.add(token);
        ObjectNode response = json.createObjectNode().put("status", "SUCCESS");
        response.putObject("data").put("paymentToken", token);
        return response;
    }

    /** Checks the card number (digits, Luhn) and that the card hasn't expired; returns the number. */
    private static String card(JsonNode request, String month, String year) {
        String number = text(request, "cardNumber").replace(" ", "");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = Character.digit(number.charAt(number.length() - 1 - i), 10);
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        if (!number.matches("\\d{12,19}") || sum % 10 != 0) throw new StubError(400, "INVALID_CARD", "Invalid card number");
        try {
            int y = Integer.parseInt(year);
            YearMonth expiry = YearMonth.of(y < 100 ? 2000 + y : y, Integer.parseInt(month));
            if (expiry.isBefore(YearMonth.now())) throw new StubError(400, "INVALID_CARD", "Card expired " + expiry);
        } catch (RuntimeException e) {
            if (e instanceof StubError) throw e;
            throw new StubError(400, "INVALID_CARD", "Invalid expiry date " + month + "/" + year);
        }
        return number;
    }

    private JsonNode service(String serviceId, String tokenService) {
        if (!serviceId.equals(tokenService)) {
            throw new StubError(400, "ERR_BAD_CLIENT_SOURCE", "Service " + serviceId + " does not match the token");
        }
        return services.get(serviceId);
    }

    /** The gateway with this id, which must offer the currency when one is given. */
    private JsonNode gateway(String id, String currency) {
        JsonNode gateway = id.matches("\\d{1,18}") ? gateways.get(Long.parseLong(id)) : null;
        if (gateway == null) throw new StubError(400, "PAYWAY_NOT_FOUND", "No gateway " + id);
        if (currency != null && !contains(gateway.get("currencies"), currency)) {
            throw new StubError(400, "PAYWAY_NOT_FOUND", "Gateway " + id + " does not take " + currency);
        }
        return gateway;
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.replace(',', '.'));
            if (amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2) return amount;
        } catch (NumberFormatException ignored) {
        }
        throw new StubError(400, "UNEXPECTED_FORMAT_ERROR", "Invalid amount " + text);
    }

    private static String text(JsonNode node, String field) {
        String value = node.path(field).asText("");
        if (value.isEmpty()) throw new StubError(400, "ERR_FIELD_NOT_FOUND", "Missing field " + field);
        return value;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) if (item.asText().equals(value)) return true;
        return false;
    }

    private JsonNode readJson(String body) {
        return readTree(json, body);
    }

    private static JsonNode readTree(ObjectMapper mapper, String body) {
        try {
            JsonNode node = mapper.readTree(body);
            if (node != null && node.isObject()) return node;
        } catch (Exception ignored) {
        }
        throw new StubError(400, "UNEXPECTED_FORMAT_ERROR", "Unreadable request body");
    }

    private String orderHash(Order order) {
        return sha256Hex(String.join("|", order.serviceId, order.orderId, order.remoteId, order.status,
                services.get(order.serviceId).get("acceptorId").asText()).getBytes(StandardCharsets.UTF_8));
    }

    private static String messageId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private Reply json(ObjectNode body) throws Exception {
        return new Reply(200, "application/json", json.writeValueAsString(body));
    }

    private Reply xml(String root, ObjectNode body) throws Exception {
        return new Reply(200, "application/xml", xml.writer().withRootName(root).writeValueAsString(body));
    }

    static String sha256Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
