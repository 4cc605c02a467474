// Stand-in for the comparison API server (the app's backend, which can't be had): answers
// POST /api/v1/{command} with the app's own ApiEncoder and data classes, computing each answer from
// the request and the catalogue in stubs/api/catalogue.json, and serves the placeholder images in
// stubs/api/images/. Per-client state is kept per SESSION cookie. Start: ApiServer [port] (18080).
package stubs.api;

import ch.ic21.colossus.api.ApiCommands;
import ch.ic21.colossus.api.ApiEncoder;
import ch.ic21.colossus.api.Request;
import ch.ic21.colossus.api.Response;
import ch.ic21.colossus.api.commands.requestresponse.ApiAuthenticateRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiAuthenticateResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetAccountDetailResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetComparisonResultResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetMobileComparisonResultResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetNewsFeedResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiGetRemoteClientConfigurationResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiIssueVoucherResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiRunComparisonResponse;
import ch.ic21.colossus.api.commands.requestresponse.ApiUpdateAccountDetailRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionRequest;
import ch.ic21.colossus.api.commands.requestresponse.ApiVersionResponse;
import ch.ic21.colossus.api.data.ApiAccountDetail;
import ch.ic21.colossus.api.data.ApiAccountSummary;
import ch.ic21.colossus.api.data.ApiCalculatedProductSummary;
import ch.ic21.colossus.api.data.ApiClient;
import ch.ic21.colossus.api.data.ApiComparison;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiMobileComparisonResult;
import ch.ic21.colossus.api.data.ApiMobileDeal;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSummary;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiMobileDeviceVariant;
import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.colossus.api.data.ApiPageSort;
import ch.ic21.colossus.api.data.ApiSelectedProduct;
import ch.ic21.colossus.api.data.ApiUsageProfile;
import ch.ic21.colossus.api.data.ApiUserVariable;
import ch.ic21.colossus.api.data.ApiUserVariableDefault;
import ch.ic21.colossus.api.data.ApiVersion;
import ch.ic21.colossus.api.data.ApiVoucher;
import ch.ic21.colossus.api.enums.ApiAccessDeniedReason;
import ch.ic21.colossus.api.enums.ApiClientCompatibility;
import ch.ic21.colossus.api.enums.ApiClientStatus;
import ch.ic21.colossus.api.enums.ApiComparisonResultStatus;
import ch.ic21.colossus.api.enums.ApiComparisonStatus;
import ch.ic21.colossus.api.enums.ApiProductType;
import ch.ic21.colossus.api.enums.ApiVoucherStatus;
import ch.ic21.colossus.api.exception.ApiAbstractException;
import ch.ic21.colossus.api.exception.ApiAccessDeniedException;
import ch.ic21.colossus.api.exception.ApiInternalException;
import ch.ic21.colossus.api.exception.ApiNotFoundException;
import ch.ic21.colossus.api.exception.ApiParseException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer
{
    public static final int DEFAULT_PORT = 18080;

    static final String API_PATH = "/api/v1/";

    private static final Pattern IMAGE_PATH = Pattern.compile(".*/img/(devices|logos)/([A-Za-z0-9_-]+)\\.jpg");

    private static final String SESSION_COOKIE = "SESSION";

    /** Per-client state */
    static class Session
    {
        ApiClient client;

        String challenge;

        boolean authenticated;

        ApiAccountDetail account;

        /** Oldest first */
        final List<Stored> comparisons = new ArrayList<>();

        /** Issued vouchers by offer code */
        final Map<String, ApiVoucher> vouchers = new HashMap<>();
    }

    /** A calculated comparison and its ranked deals */
    static class Stored
    {
        ApiComparison comparison;

        List<Pricing.Deal> deals;

        ApiMobileDevice device;

        ApiMobileDeviceVariant variant;

        List<Long> unavailable;
    }

    private final int requestedPort;

    private final File dir;

    private final Catalogue catalogue;

    private final ApiEncoder encoder = new ApiEncoder();

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong(1000);

    private final SecureRandom random = new SecureRandom();

    private HttpServer server;

    private ExecutorService executor;

    /** port 0 picks a free port; the data folder is stubs/api or the system property stubs.api.dir */
    public ApiServer(int port) throws IOException
    {
        this.requestedPort = port;
        this.dir = new File(System.getProperty("stubs.api.dir", "stubs/api"));
        this.catalogue = Catalogue.load(new File(dir, "catalogue.json"));
    }

    public void start() throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        if (server != null)
        {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException
    {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        apiServer.start();
        System.out.println("Stand-in API server on http://127.0.0.1:" + apiServer.getPort() + API_PATH);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            Matcher image = IMAGE_PATH.matcher(path);
            if ("GET".equals(ex.getRequestMethod()) && image.matches())
            {
                image(ex, new File(dir, "images/" + image.group(1) + "/" + image.group(2) + ".jpg"));
            }
            else if ("POST".equals(ex.getRequestMethod()) && path.startsWith(API_PATH))
            {
                Session session = session(ex);
                String body = new String(readAll(ex), StandardCharsets.UTF_8);
                Response response;
                synchronized (session)
                {
                    response = answer(session, path.substring(API_PATH.length()), body, ex.getRequestHeaders().getFirst("Host"));
                }
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                send(ex, 200, encoder.encodeResponse(ApiEncoder.Encoding.GSON_JSON, response).getBytes(StandardCharsets.UTF_8));
            }
            else
            {
                send(ex, 404, new byte[0]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
        finally
        {
            ex.close();
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException
    {
        return ex.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException
    {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(body);
            }
        }
    }

    /** The client's session by its cookie; a new one (and its cookie) when it has none we know */
    private Session session(HttpExchange ex)
    {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null)
        {
            for (String header : cookies)
            {
                for (String cookie : header.split(";"))
                {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && SESSION_COOKIE.equals(pair[0]) && sessions.containsKey(pair[1]))
                    {
                        return sessions.get(pair[1]);
                    }
                }
            }
        }
        String id = hex(16);
        Session session = new Session();
        sessions.put(id, session);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
        return session;
    }

    private String hex(int bytes)
    {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
        {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private void image(HttpExchange ex, File file) throws Exception
    {
        if (!file.isFile())
        {
            send(ex, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        StringBuilder etag = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes))
        {
            etag.append(String.format("%02x", b));
        }
        etag.append('"');
        ex.getResponseHeaders().set("ETag", etag.toString());
        ex.getResponseHeaders().set("Expires", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(1)));
        if (etag.toString().equals(ex.getRequestHeaders().getFirst("If-None-Match")))
        {
            send(ex, 304, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        send(ex, 200, bytes);
    }

    private Response answer(Session session, String command, String body, String host)
    {
        Request request;
        try
        {
            if (!encoder.isValidCommand(command))
            {
                return new Response(null, null, new ApiParseException("Unknown command: " + command));
            }
            request = encoder.decodeRequest(ApiEncoder.Encoding.GSON_JSON, command, body);
            if (request == null)
            {
                throw new IllegalArgumentException("empty body");
            }
        }
        catch (Exception e)
        {
            return new Response(null, null, new ApiParseException("Malformed request: " + e.getMessage()));
        }
        Object data = request.getData();
        try
        {
            if (ApiCommands.VERSION.equals(command))
            {
                return ok(request, session, version(session, need(data, ApiVersionRequest.class)));
            }
            if (ApiCommands.AUTHENTICATE.equals(command))
            {
                return ok(request, session, authenticate(session, need(data, ApiAuthenticateRequest.class)));
            }
            if (!session.authenticated)
            {
                throw new ApiAccessDeniedException("Client not authenticated", ApiAccessDeniedReason.CLIENT_NOT_AUTHENTICATED);
            }
            switch (command)
            {
                case ApiCommands.GET_ACCOUNT_DETAIL:
                    return ok(request, session, new ApiGetAccountDetailResponse(session.account));
                case ApiCommands.UPDATE_ACCOUNT_DETAIL:
                    session.account = need(need(data, ApiUpdateAccountDetailRequest.class).getAccountDetail(), ApiAccountDetail.class);
                    return ok(request, session, null);
                case ApiCommands.GET_COMPARISON:
                    return ok(request, session, getComparison(session, need(data, ApiGetComparisonRequest.class)));
                case ApiCommands.RUN_COMPARISON:
                    return ok(request, session, runComparison(session, need(data, ApiRunComparisonRequest.class)));
                case ApiCommands.GET_COMPARISON_RESULT:
                    ApiGetComparisonResultRequest resultRequest = need(data, ApiGetComparisonResultRequest.class);
                    Stored stored = find(session, resultRequest.getComparisonId(), resultRequest.getComparisonResultId());
                    return ok(request, session, new ApiGetComparisonResultResponse(comparisonResult(stored, resultRequest.getListResultPaging())));
                case ApiCommands.GET_MOBILE_COMPARISON_RESULT:
                    return ok(request, session, mobileComparisonResult(session, need(data, ApiGetMobileComparisonResultRequest.class)));
                case ApiCommands.GET_NEWS:
                    return ok(request, session, news(need(data, ApiGetNewsFeedRequest.class).getCount(), host));
                case ApiCommands.GET_REMOTE_CLIENT_CONFIGURATION:
                    return ok(request, session, new ApiGetRemoteClientConfigurationResponse(catalogue.configuration));
                case ApiCommands.ISSUE_VOUCHER:
                    return ok(request, session, issueVoucher(session, need(data, ApiIssueVoucherRequest.class).getOfferCode()));
                default:
                    throw new ApiParseException("Command not served by the stand-in: " + command);
            }
        }
        catch (ApiAbstractException e)
        {
            return new Response(request.getMessageId(), user(session), e);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return new Response(request.getMessageId(), user(session), new ApiInternalException(String.valueOf(e)));
        }
    }

    private static <T> T need(Object data, Class<T> type)
    {
        if (!type.isInstance(data))
        {
            throw new ApiParseException("Missing data: " + type.getSimpleName());
        }
        return type.cast(data);
    }

    private static ApiAccountSummary user(Session session)
    {
        return session.account == null ? null : new ApiAccountSummary(session.account.getUserId(), false);
    }

    private static Response ok(Request request, Session session, Object data)
    {
        return new Response(request.getMessageId(), user(session), data);
    }

    private ApiVersionResponse version(Session session, ApiVersionRequest request)
    {
        session.client = new ApiClient(request.getClientType(), request.getClientId(), request.getClientVersion());
        session.challenge = hex(32);
        session.authenticated = false;
        ApiVersion version = new ApiVersion();
        version.setServerVersion("1.0");
        version.setServerVersionFull("1.0.0 (stand-in)");
        return new ApiVersionResponse(version, session.challenge, ApiClientCompatibility.OK);
    }

    /** A sign-in service checks the response to the challenge; the stand-in takes any non-empty one */
    private ApiAuthenticateResponse authenticate(Session session, ApiAuthenticateRequest request)
    {
        ApiClient client = request.getClient() != null ? request.getClient() : session.client;
        if (session.challenge == null || request.getResponseCode() == null || request.getResponseCode().isEmpty())
        {
            return new ApiAuthenticateResponse(ApiClientStatus.NOK, client);
        }
        session.challenge = null;
        session.authenticated = true;
        if (session.account == null)
        {
            session.account = new ApiAccountDetail(ids.incrementAndGet());
        }
        return new ApiAuthenticateResponse(ApiClientStatus.OK, client);
    }

    private ApiGetComparisonResponse getComparison(Session session, ApiGetComparisonRequest request)
    {
        List<ApiComparison> list = new ArrayList<>();
        for (int i = session.comparisons.size() - 1; i >= 0; i--)
        {
            ApiComparison c = session.comparisons.get(i).comparison;
            if ((request.getProductType() == null || request.getProductType() == c.getProductType())
                    && (request.getStatus() == null || request.getStatus() == c.getStatus())
                    && (request.getIds() == null || request.getIds().isEmpty() || request.getIds().contains(c.getId())))
            {
                list.add(c);
            }
        }
        return new ApiGetComparisonResponse(list);
    }

    private Stored find(Session session, Long comparisonId, String resultId)
    {
        for (Stored s : session.comparisons)
        {
            long id = s.comparison.getId();
            if ((comparisonId != null && comparisonId == id) || ("r" + id).equals(resultId))
            {
                return s;
            }
        }
        throw new ApiNotFoundException("No comparison " + (comparisonId != null ? comparisonId : resultId));
    }

    private ApiRunComparisonResponse runComparison(Session session, ApiRunComparisonRequest request)
    {
        Stored base = request.getComparisonId() == null ? null : find(session, request.getComparisonId(), null);
        ApiUsageProfile profile;
        if (request.getUsageProfileId() != null)
        {
            profile = catalogue.profile(request.getUsageProfileId());
            if (profile == null)
            {
                throw new ApiNotFoundException("No usage profile " + request.getUsageProfileId());
            }
        }
        else
        {
            profile = base != null ? catalogue.profile(base.comparison.getUsageProfileId()) : catalogue.configuration.getMobileTariffUsageProfiles().get(0);
        }
        // usage: the profile's defaults, then the comparison's own values, then the request's
        Map<String, Double> usage = new LinkedHashMap<>();
        for (ApiUserVariableDefault d : profile.getDefaults())
        {
            usage.put(Pricing.normalizeKey(d.getKey()), Double.valueOf(d.getDefaultValue()));
        }
        if (base != null)
        {
            for (ApiUserVariable v : base.comparison.getVariables())
            {
                usage.put(Pricing.normalizeKey(v.getKey()), v.getValue() == null ? null : Double.valueOf(v.getValue()));
            }
        }
        overlay(usage, request.getUsageKeys());
        overlay(usage, request.getUsageKeyOverrides());
        Stored stored = new Stored();
        stored.comparison = new ApiComparison(ids.incrementAndGet(), profile.getId(), ApiProductType.SERVICE_MOBILE_PHONE, ApiComparisonStatus.CALCULATED);
        stored.unavailable = new ArrayList<>();
        List<ApiSelectedProduct> products = request.getSelectedProducts() != null ? request.getSelectedProducts()
                : base != null ? base.comparison.getSelectedProducts() : Collections.<ApiSelectedProduct>emptyList();
        for (ApiSelectedProduct p : products)
        {
            if (p == null)
            {
                continue;
            }
            stored.comparison.getSelectedProducts().add(p);
            ApiMobileDevice device = catalogue.device(p.getProductId());
            if (device == null || (device.getDiscontinuedDate() != null && device.getDiscontinuedDate().before(new Date())))
            {
                stored.unavailable.add(p.getProductId());
            }
            else if (stored.device == null)
            {
                stored.device = device;
                stored.variant = device.getVariants().get(0);
                for (ApiMobileDeviceVariant v : device.getVariants())
                {
                    if (p.getVariantValueIds() != null && p.getVariantValueIds().containsAll(v.getVariantValueIds()))
                    {
                        stored.variant = v;
                    }
                }
            }
        }
        for (Map.Entry<String, Double> e : usage.entrySet())
        {
            ApiUserVariable v = new ApiUserVariable(stored.comparison.getId(), e.getKey());
            v.setValue(e.getValue() == null ? null : BigDecimal.valueOf(e.getValue()).toPlainString());
            stored.comparison.getVariables().add(v);
        }
        // price every tariff; savings against what the account pays today
        Pricing.Usage monthly = Pricing.usageOf(usage);
        ApiAccountDetail account = session.account;
        Catalogue.Tariff currentTariff = account.getMobileContract() == null ? null : catalogue.tariff(account.getMobileContract().getProductId());
        Double currentCost = account.getMobileContractCost() > 0 ? Double.valueOf(account.getMobileContractCost()) : null;
        if (currentCost == null && currentTariff != null)
        {
            Pricing.Deal current = Pricing.price(catalogue, currentTariff, monthly, null, null, null);
            currentCost = current.fixed + current.usage;
        }
        stored.deals = new ArrayList<>();
        for (Catalogue.Tariff t : catalogue.tariffs)
        {
            Pricing.Deal deal = Pricing.price(catalogue, t, monthly, stored.device, stored.variant, currentCost);
            deal.current = t == currentTariff;
            stored.deals.add(deal);
        }
        Pricing.rank(stored.deals);
        session.comparisons.add(stored);
        account.__setComparisonsPerformed(account.getComparisonsPerformed() + 1);
        return new ApiRunComparisonResponse(comparisonResult(stored, request.getListResultPaging()));
    }

    private static void overlay(Map<String, Double> usage, Map<String, Double> keys)
    {
        if (keys != null)
        {
            // keys that fall on one name (the plain and the .inland messages) are amounts that add up
            Map<String, Double> added = new HashMap<>();
            for (Map.Entry<String, Double> e : keys.entrySet())
            {
                String key = Pricing.normalizeKey(e.getKey());
                Double before = added.get(key);
                added.put(key, before == null || e.getValue() == null ? e.getValue() : before + e.getValue());
            }
            usage.putAll(added);
        }
    }

    private static <T> List<T> page(List<T> list, ApiPageSort paging)
    {
        int start = paging == null ? 0 : Math.min(Math.max(paging.getStart(), 0), list.size());
        int count = paging == null ? list.size() : Math.max(paging.getCount(), 0);
        return new ArrayList<>(list.subList(start, (int) Math.min((long) start + count, list.size())));
    }

    private static String potentialSavings(Stored stored)
    {
        Double best = null;
        for (Pricing.Deal d : stored.deals)
        {
            if (d.errors.isEmpty() && d.saving != null && (best == null || d.saving > best))
            {
                best = d.saving;
            }
        }
        return Pricing.money(best);
    }

    private ApiComparisonResult comparisonResult(Stored stored, ApiPageSort listPaging)
    {
        long id = stored.comparison.getId();
        ApiComparisonResult result = new ApiComparisonResult("r" + id, "report-" + id, ApiComparisonResultStatus.OK, id);
        result.setDealsCalculated(stored.deals.size());
        result.setProductCount(stored.deals.size());
        result.setUnavailbleDeviceIds(stored.unavailable);
        result.setPotentialSavings(potentialSavings(stored));
        result.setProducts(new ArrayList<>());
        List<ApiCalculatedProductSummary> summaries = new ArrayList<>();
        for (Pricing.Deal d : page(stored.deals, listPaging))
        {
            summaries.add(Pricing.productSummary(d, stored.device));
        }
        result.setProductSummaries(summaries);
        return result;
    }

    /** The full deal list, or (with dealIds) the detail of those deals */
    private ApiGetMobileComparisonResultResponse mobileComparisonResult(Session session, ApiGetMobileComparisonResultRequest request)
    {
        Stored stored = find(session, request.getComparisonId(), request.getComparisonResultId());
        long id = stored.comparison.getId();
        ApiMobileComparisonResult result = new ApiMobileComparisonResult("r" + id, "report-" + id, ApiComparisonResultStatus.OK, id);
        result.setUnavailbleDeviceIds(stored.unavailable);
        if (stored.device != null)
        {
            result.setDeviceId(stored.device.getId());
            result.setDeviceVariantId(stored.variant.getVariantId());
        }
        result.setPotentialSavings(potentialSavings(stored));
        result.setDealsCalculated(stored.deals.size());
        result.setDealCount(stored.deals.size());
        List<ApiMobileDealSummary> summaries = new ArrayList<>();
        List<ApiMobileDeal> deals = new ArrayList<>();
        if (request.getDealIds() == null || request.getDealIds().isEmpty())
        {
            for (Pricing.Deal d : stored.deals)
            {
                summaries.add(Pricing.fillSummary(new ApiMobileDealSummary(), d, stored.deals));
            }
        }
        else
        {
            for (ApiMobileDealIdentifier dealId : request.getDealIds())
            {
                Pricing.Deal found = null;
                for (Pricing.Deal d : stored.deals)
                {
                    if (d.tariff.id == dealId.getTariffId() && d.tariff.contractLength == dealId.getTariffContractLength() && d.tariff.prepaid == dealId.isPrepaid())
                    {
                        found = d;
                    }
                }
                if (found == null)
                {
                    throw new ApiNotFoundException("No deal " + dealId.getTariffId() + "/" + dealId.getTariffContractLength() + " in comparison " + id);
                }
                deals.add(Pricing.deal(found, stored.deals));
            }
        }
        result.setDealSummaries(summaries);
        result.setDeals(deals);
        return new ApiGetMobileComparisonResultResponse(result);
    }

    /** Newest first; a relative image path becomes an image URL on this server */
    private ApiGetNewsFeedResponse news(int count, String host)
    {
        List<ApiNewsItem> sorted = new ArrayList<>(catalogue.news);
        sorted.sort((a, b) -> b.getPublishedDate().compareTo(a.getPublishedDate()));
        List<ApiNewsItem> items = new ArrayList<>();
        for (ApiNewsItem n : sorted.subList(0, count > 0 ? Math.min(count, sorted.size()) : sorted.size()))
        {
            ApiNewsItem item = new ApiNewsItem(n.getId(), n.getTitle(), n.getDescription(), n.getPublishedDate(), n.getAuthor(), n.getLink());
            if (n.getImageSrc() != null)
            {
                item.setImageSrc("http://" + host + "/images/dynamic/240x240/80/" + n.getImageSrc());
            }
            items.add(item);
        }
        return new ApiGetNewsFeedResponse(items);
    }

    /** ISSUED while the offer runs and has vouchers left (once per client), EXPIRED after its end, else UNAVAILABLE */
    private ApiIssueVoucherResponse issueVoucher(Session session, String offerCode)
    {
        ApiVoucher voucher = session.vouchers.get(offerCode);
        if (voucher != null)
        {
            return new ApiIssueVoucherResponse(voucher);
        }
        Catalogue.Offer offer = offerCode == null ? null : catalogue.offer(offerCode);
        synchronized (catalogue)
        {
            if (offer != null && offer.validUntil != null && offer.validUntil.before(new Date()))
            {
                voucher = new ApiVoucher(0, offerCode, null, ApiVoucherStatus.EXPIRED);
            }
            else if (offer == null || offer.vouchers <= 0)
            {
                voucher = new ApiVoucher(0, offerCode, null, ApiVoucherStatus.UNAVAILABLE);
            }
            else
            {
                offer.vouchers--;
                StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
                while (code.length() < 12)
                {
                    code.append(random.nextInt(10));
                }
                voucher = new ApiVoucher(ids.incrementAndGet(), offerCode, code.toString(), ApiVoucherStatus.ISSUED);
                session.vouchers.put(offerCode, voucher);
            }
        }
        return new ApiIssueVoucherResponse(voucher);
    }
}
