/*
 * STAND-IN server (see StandInServer): the answers for the money part of the app. It keeps each
 * user's coin balance, the orders the app makes (recharges, shop and NFT orders) and the records
 * that the history requests read back, the recharge packages, K-gold accounts and bank cards. The charge servers (HTTP_CHARGE_SERVER / HTTP_CHARGE_API*, paths /api8/...) are answered
 * here with the same FuncTag switch as the main entrance.
 *
 * No payment is ever made by the stand-in: an order is created unpaid, and only a test's own call
 * of pay(orderId) marks it paid and credits the coins.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MoneyApi implements PartApi {

    /** One order of the app: a recharge (kind "recharge") or a purchase. */
    public static final class Order {
        public final String orderId;
        public final long userId;
        public final String kind;
        /** The payment mode the app asked for (2 Alipay, 22 WeChat, ...). */
        public final int paymentMode;
        /** The price in RMB yuan (of a goods order, "shop:...", in fen). */
        public final long rmb;
        /** The coins the order gives when paid. */
        public final long coins;
        public final long roomId;
        public final long time = System.currentTimeMillis();
        public volatile boolean paid;
        public volatile long payTime;

        Order(String orderId, long userId, String kind, int paymentMode, long rmb, long coins, long roomId) {
            this.orderId = orderId;
            this.userId = userId;
            this.kind = kind;
            this.paymentMode = paymentMode;
            this.rmb = rmb;
            this.coins = coins;
            this.roomId = roomId;
        }
    }

    /** A product of a seller's shop window; prices in fen. */
    public static final class Product {
        public final long productId;
        public final long sellerId;
        public final int windowId;
        public final String name;
        public final long price;
        public final int express;
        public volatile int stock;
        /** Whether the seller put it on auction: the app opens productType 1 as an auction. */
        public volatile boolean auction;

        Product(long productId, long sellerId, int windowId, String name, long price, int express, int stock) {
            this.productId = productId;
            this.sellerId = sellerId;
            this.windowId = windowId;
            this.name = name;
            this.price = price;
            this.express = express;
            this.stock = stock;
        }
    }

    /** A shop order: state 1 unpaid, 2 paid, 3 shipped, 4 received, 5 refund asked, 7 cancelled. Money in fen. */
    public static final class ShopOrder {
        public final String orderNo;
        public final long buyerId;
        public final Product product;
        public final int count;
        public volatile long addressId;
        public final long money;
        public volatile int state = 1;
        public final long addTime = System.currentTimeMillis();
        /** The seller's shipment (courier company, waybill) and the buyer's refund reason, once given. */
        public volatile String courier, waybill, refundDesc;

        ShopOrder(String orderNo, long buyerId, Product product, int count, long addressId, long money) {
            this.orderNo = orderNo;
            this.buyerId = buyerId;
            this.product = product;
            this.count = count;
            this.addressId = addressId;
            this.money = money;
        }
    }

    /** A coupon that a seller issues: amount (fen) off an order of his goods worth at least minAmount (fen). */
    public static final class Coupon {
        public final long couponId;
        public final long sellerId;
        public final long amount;
        public final long minAmount;

        Coupon(long couponId, long sellerId, long amount, long minAmount) {
            this.couponId = couponId;
            this.sellerId = sellerId;
            this.amount = amount;
            this.minAmount = minAmount;
        }
    }

    /** Coins for one RMB yuan, per payment mode (the payment methods the charge server offers). */
    private static final int RATE = 100;
    private static final int PAGE = 20;
    private static final int[][] PAYMENTS = {{2, 1, 50000}, {22, 2, 3000}}; // mode, sort index, upper limit (yuan)
    private static final String[] PAYMENT_NAMES = {"Alipay", "WeChat Pay"};

    private final Store store;
    private final AtomicLong nextOrder = new AtomicLong(1);
    /** Each user's coin balance: one account, the same map as the plays' (PlaysApi.balances). */
    private final Map<Long, Long> balances;
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    public final Map<Long, Product> products = new ConcurrentHashMap<>();
    /** The sellers' coupons (none unless a test adds one: no screen of the app issues one, SaveCouponReq has no caller). */
    public final List<Coupon> coupons = Collections.synchronizedList(new ArrayList<>());
    /** Each user's delivery addresses (AddressInfoBean keys), the default first. */
    private final Map<Long, List<JsonObject>> addresses = new ConcurrentHashMap<>();
    /** The recharge packages on offer (packageConfigs keys: packageId, minAmount, maxAmount, ...). */
    private final List<JsonObject> packageConfigs = Collections.synchronizedList(new ArrayList<>());
    /** Each user's packages: packageId -> isRecive (0 offered, 1 received). */
    private final Map<Long, Map<Integer, Integer>> userPackages = new ConcurrentHashMap<>();
    /** K-gold: each user's balance (yuan), payout records, and the account checks of a payout. */
    private final Map<Long, Long> kGold = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> kGoldOuts = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> kGoldDetails = new ConcurrentHashMap<>();
    /** userId -> bound Alipay account of the K-gold payouts. */
    private final Map<Long, String> kGoldAlipay = new ConcurrentHashMap<>();
    /** userId -> bound bank card {card number, bank name, branch} of the earnings withdrawals. */
    private final Map<Long, String[]> bankCards = new ConcurrentHashMap<>();
    /** NFT collectibles on sale (SaleNftInfo keys), each user's chain address and holdings, NFT orders. */
    private final Map<String, JsonObject> nfts = new ConcurrentHashMap<>();
    private final Map<Long, String> nftAddresses = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> nftHoldings = new ConcurrentHashMap<>();
    /** orderId -> {userId, publishNftId} of the NFT orders not yet paid. */
    private final Map<String, String[]> nftOrders = new ConcurrentHashMap<>();
    /** The chain the collectibles are published and held on (its name). */
    private static final String NFT_CHAIN = "Stand-in chain";
    /** Carrier points: goods (MobileJiFenGoods keys), each phone's points, SMS codes sent, verified phones, orders. */
    private final List<JsonObject> jifenGoods = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Long> carrierPoints = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** verify token -> phone, handed out when the SMS code was right. */
    private final Map<String, String> jifenVerified = new ConcurrentHashMap<>();
    /** The carrier-points orders (MobileJiFenOrder keys plus userId, productId); state 0 until the carrier's checkout is done. */
    public final List<JsonObject> jifenOrders = Collections.synchronizedList(new ArrayList<>());
    public final List<ShopOrder> shopOrders = Collections.synchronizedList(new ArrayList<>());
    /** Bring-goods: the goods a merchant's key (mkToken) stands for (BringGoodInfo keys), each anchor's goods on sale and taken off. */
    private final Map<String, List<JsonObject>> merchantGoods = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> goodsOnSale = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> goodsOff = new ConcurrentHashMap<>();
    /** The anchors white-listed to bring goods (/kkmocEC/isWhiteActor). */
    public final Set<Long> goodsWhiteActors = ConcurrentHashMap.newKeySet();
    private final AtomicLong nextId = new AtomicLong(5001);
    /** Each user's shop role (EBusinessUserProfile.roleType): 1 a buyer (the default), 2 a supplier, 5 a supplier that invites sellers. */
    private final Map<Long, Integer> shopRoles = new ConcurrentHashMap<>();
    /** Each seller's sub-shops (customer-service accounts), by user id. */
    private final Map<Long, List<Long>> subShops = new ConcurrentHashMap<>();

    MoneyApi(Store store) {
        this.store = store;
        balances = PlaysApi.of(store).balances; // PlaysApi is made first (StandInServer.parts)
        store.register(this);
    }

    /** The money stand-in of the server that holds this store. */
    public static MoneyApi of(Store store) {
        return store.part(MoneyApi.class);
    }

    public long balance(long userId) {
        return balances.getOrDefault(userId, 0L);
    }

    /** The user's orders, oldest first. */
    public List<Order> ordersOf(long userId) {
        List<Order> list = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders) if (o.userId == userId) list.add(o);
        }
        return list;
    }

    /** The user's first paid recharge, or null when the user has paid none. */
    private Order firstRecharge(long userId) {
        Order first = null;
        for (Order o : ordersOf(userId)) {
            if (o.paid && "recharge".equals(o.kind) && (first == null || o.payTime < first.payTime)) first = o;
        }
        return first;
    }

    /**
     * Marks the order paid and credits its coins. Only a test calls this: the stand-in never pays
     * by itself. False when there is no such order or it was paid before.
     */
    public synchronized boolean pay(String orderId) {
        Order o = find(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        o.payTime = System.currentTimeMillis();
        balances.merge(o.userId, o.coins, Long::sum);
        if ("recharge".equals(o.kind)) receivePackage(o);
        if (o.kind.startsWith("shop:")) { // goods: a shop order or an NFT order
            synchronized (shopOrders) {
                for (ShopOrder so : shopOrders) if (so.orderNo.equals(o.kind.substring(5))) so.state = 2;
            }
            deliverNft(o.kind.substring(5));
        }
        return true;
    }

    /**
     * A recharge package on offer, for a test's set-up: recharging from minAmount to maxAmount yuan
     * (as one paid order) receives it; worth is its value in fen; gifts are name/count pairs.
     */
    public void addPackage(int packageId, int minAmount, int maxAmount, int worth, String notice, Object... gifts) {
        JsonObject c = new JsonObject();
        c.addProperty("packageId", packageId);
        c.addProperty("minAmount", minAmount);
        c.addProperty("maxAmount", maxAmount);
        c.addProperty("packageWorth", worth);
        c.addProperty("packageNotice", notice);
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < gifts.length; i += 2) {
            JsonObject g = new JsonObject();
            g.addProperty("giftId", 40000 + i / 2);
            g.addProperty("giftName", String.valueOf(gifts[i]));
            g.addProperty("giftCount", ((Number) gifts[i + 1]).intValue());
            list.add(g);
        }
        c.add("packageGiftList", list);
        packageConfigs.add(c);
    }

    /** Offers the package to the user (not yet received), for a test's set-up. */
    public void offerPackage(long userId, int packageId) {
        userPackages.computeIfAbsent(userId, k -> new ConcurrentHashMap<>()).putIfAbsent(packageId, 0);
    }

    /** 1 when the user received the package, 0 when it is offered, -1 when not. */
    public int packageState(long userId, int packageId) {
        return userPackages.getOrDefault(userId, Map.of()).getOrDefault(packageId, -1);
    }

    /** A paid recharge receives the first offered package whose amount range holds it. */
    private void receivePackage(Order o) {
        Map<Integer, Integer> mine = userPackages.get(o.userId);
        if (mine == null) return;
        synchronized (packageConfigs) {
            for (JsonObject c : packageConfigs) {
                int id = c.get("packageId").getAsInt();
                if (Integer.valueOf(0).equals(mine.get(id)) && o.rmb >= c.get("minAmount").getAsInt()
                        && o.rmb <= c.get("maxAmount").getAsInt()) {
                    mine.put(id, 1);
                    return;
                }
            }
        }
    }

    /** The bank card bound for the user's withdrawals {card number, bank, branch}, or null. */
    public String[] bankCard(long userId) {
        return bankCards.get(userId);
    }

    /** K-gold earned by the user (a gift received), for a test's set-up. */
    public void earnKGold(long userId, long amount, String from) {
        kGold.merge(userId, amount, Long::sum);
        JsonObject d = new JsonObject();
        d.addProperty("imgUrl", "");
        d.addProperty("describe", "gift from " + from);
        d.addProperty("fromUserName", from);
        d.addProperty("time", System.currentTimeMillis());
        d.addProperty("amount", amount);
        d.addProperty("incDecType", 1);
        d.addProperty("settleState", 1);
        d.addProperty("imgShowType", 1);
        kGoldDetails.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, d);
    }

    public long kGold(long userId) {
        return kGold.getOrDefault(userId, 0L);
    }

    /** The user's K-gold payouts, newest first (KGoldOutRecord keys). */
    public List<JsonObject> kGoldOuts(long userId) {
        return kGoldOuts.getOrDefault(userId, List.of());
    }

    private static final long KGOLD_TX_MIN = 10, KGOLD_TX_MAX = 5000;

    private JsonObject kGoldRest(String path, Map<String, String> params, Store.User me) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        String phone = AccountApi.of(store).phones.get(me.userId); // the account part's bound phone and real name
        String[] real = AccountApi.of(store).realNames.get(me.userId);
        boolean verified = phone != null && real != null;
        String alipay = kGoldAlipay.get(me.userId);
        long balance = kGold(me.userId);
        JsonObject d = new JsonObject();
        switch (path) {
            case "/friend/kGold/account/info":
                d.addProperty("isBindPhone", phone != null ? 1 : 0);
                d.addProperty("isRealNameAuthentication", real != null ? 1 : 0);
                d.addProperty("isBindZf8", alipay != null ? 1 : 0);
                d.addProperty("name", real != null ? real[0] : "");
                d.addProperty("txBalance", balance);
                return StandInServer.data(d);
            case "/friend/kGold/tx/info":
                d.addProperty("zf8Account", alipay == null ? "" : alipay);
                d.addProperty("bindPhone", phone != null ? phone : "");
                d.addProperty("name", real != null ? real[0] : "");
                d.addProperty("canTx", verified && alipay != null && balance >= KGOLD_TX_MIN ? 1 : 0);
                d.addProperty("txAmount", balance);
                d.addProperty("txMin", KGOLD_TX_MIN);
                d.addProperty("txMax", KGOLD_TX_MAX);
                d.addProperty("handFeeRate", 0);
                d.addProperty("ruleDescribe", "From " + KGOLD_TX_MIN + " to " + KGOLD_TX_MAX + ", in tens");
                return StandInServer.data(d);
            case "/friend/kGold/bind/zf8": {
                String account = params.get("zf8Account");
                if (!verified) return StandInServer.rc("code", 1, "bind a phone and pass the real-name check first");
                if (account == null || account.trim().isEmpty()) return StandInServer.rc("code", 1, "no account");
                kGoldAlipay.put(me.userId, account.trim());
                return StandInServer.data(null);
            }
            case "/friend/kGold/tx": {
                long amount = StandInServer.parseLong(params.get("txAmount"));
                if (!verified || alipay == null) return StandInServer.rc("code", 1, "the account is not ready for payouts");
                if (amount < KGOLD_TX_MIN || amount > KGOLD_TX_MAX || amount % 10 != 0) return StandInServer.rc("code", 1, "invalid amount");
                synchronized (this) {
                    if (amount > kGold(me.userId)) return StandInServer.rc("code", 1, "not enough K-gold");
                    kGold.merge(me.userId, -amount, Long::sum);
                }
                JsonObject r = new JsonObject();
                r.addProperty("imgUrl", "");
                r.addProperty("describe", "to Alipay " + alipay);
                r.addProperty("amount", amount);
                r.addProperty("time", System.currentTimeMillis());
                r.addProperty("state", 0); // requested; the payout itself is not made by the stand-in
                kGoldOuts.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, r);
                JsonObject out = r.deepCopy(); // also a detail record of its day, summed under Out
                out.remove("state");
                out.addProperty("incDecType", 0);
                out.addProperty("settleState", 1);
                out.addProperty("imgShowType", 1);
                kGoldDetails.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, out);
                return StandInServer.data(null);
            }
            case "/friend/kGold/tx/record/list":
                d.add("list", page(kGoldOuts(me.userId), params));
                return StandInServer.data(d);
            case "/friend/kGold/detail/list": { // newest first; a startTime names the first record of the page already sent
                List<JsonObject> all = kGoldDetails.getOrDefault(me.userId, List.of());
                long count = StandInServer.parseLong(params.getOrDefault("count", "50")), start = StandInServer.parseLong(params.getOrDefault("startTime", "0"));
                JsonArray list = new JsonArray();
                Map<java.time.LocalDate, JsonObject> days = new java.util.LinkedHashMap<>(); // each listed day's totals (KGoldDateList keys)
                synchronized (all) {
                    int from = 0;
                    if (params.containsKey("startTime")) {
                        while (from < all.size() && all.get(from).get("time").getAsLong() > start) from++;
                        from += count;
                    }
                    for (int i = from; i < Math.min(all.size(), from + count); i++) {
                        list.add(all.get(i));
                        days.computeIfAbsent(dayOf(all.get(i)), k -> dayTotals(k));
                    }
                    for (JsonObject o : all) {
                        JsonObject day = days.get(dayOf(o));
                        String key = o.get("incDecType").getAsInt() == 0 ? "totalOut" : "totalIn";
                        if (day != null) day.addProperty(key, day.get(key).getAsLong() + o.get("amount").getAsLong());
                    }
                }
                d.add("list", list);
                JsonArray dayList = new JsonArray();
                days.values().forEach(dayList::add);
                d.add("dayAggregateList", dayList);
                return StandInServer.data(d);
            }
            default:
                return null;
        }
    }

    private static java.time.LocalDate dayOf(JsonObject record) {
        return java.time.Instant.ofEpochMilli(record.get("time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    }

    private static JsonObject dayTotals(java.time.LocalDate day) {
        JsonObject o = new JsonObject();
        o.addProperty("time", day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        o.addProperty("totalIn", 0L);
        o.addProperty("totalOut", 0L);
        return o;
    }

    private static JsonArray page(List<JsonObject> all, Map<String, String> params) {
        int index = Math.max(1, (int) StandInServer.parseLong(params.getOrDefault("pageIndex", "1")));
        int size = params.containsKey("pageSize") ? (int) StandInServer.parseLong(params.get("pageSize")) : 20;
        JsonArray list = new JsonArray();
        synchronized (all) {
            for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) list.add(all.get(i));
        }
        return list;
    }

    /** An NFT collectible on sale (price in fen, count issued, its publisher), of no series, for a test's set-up; returns its id. */
    public String addNft(String name, long price, int publishCount, String publisher) {
        return addNft(name, "", price, publishCount, publisher);
    }

    /** An NFT collectible of a series put on sale (price in fen, count issued, its publisher), for a test's set-up; returns its id. */
    public String addNft(String name, String series, long price, int publishCount, String publisher) {
        String id = "nft" + nextId.getAndIncrement();
        JsonObject n = new JsonObject();
        n.addProperty("publishNftId", id);
        n.addProperty("nftName", name);
        n.addProperty("nftSeries", series);
        n.addProperty("nftPic", "");
        n.addProperty("nftDisplayPic", "");
        n.addProperty("nftLevel", 1);
        n.addProperty("nftLevelIcon", "");
        n.addProperty("price", price);
        n.addProperty("publishCount", publishCount);
        n.addProperty("currentCount", publishCount);
        n.addProperty("enableBuyTime", 0);
        n.addProperty("sellStatus", 1);
        n.addProperty("publishTime", System.currentTimeMillis());
        n.addProperty("publisher", publisher);
        // the publication's hash: of what was published, when and by whom
        n.addProperty("publishHash", sha256(id + "|" + name + "|" + publishCount + "|" + n.get("publishTime") + "|" + publisher));
        nfts.put(id, n);
        return id;
    }

    /** SHA-256 of the text, in hex: the hash the chain gives a publication or a holding. */
    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A merchant's good behind the key (mkToken) that an anchor brings goods with (price in fen, as text), for a test's set-up; returns its id. */
    public long addMerchantGood(String mkToken, String name, String price, int stock) {
        JsonObject g = new JsonObject();
        g.addProperty("productId", nextId.getAndIncrement());
        g.addProperty("itemName", name);
        g.addProperty("itemPrice", price);
        g.addProperty("stockNum", stock);
        g.addProperty("itemPicUrl", "");
        g.addProperty("smallProgramLinkUrl", "");
        merchantGoods.computeIfAbsent(mkToken, k -> Collections.synchronizedList(new ArrayList<>())).add(g);
        return g.get("productId").getAsLong();
    }

    /** The names of the goods the anchor has on sale, and of those taken off. */
    public List<String> goodsOnSale(long userId) {
        return names(goodsOnSale.getOrDefault(userId, List.of()));
    }

    public List<String> goodsOff(long userId) {
        return names(goodsOff.getOrDefault(userId, List.of()));
    }

    private static List<String> names(List<JsonObject> goods) {
        List<String> list = new ArrayList<>();
        synchronized (goods) {
            for (JsonObject g : goods) list.add(g.get("itemName").getAsString());
        }
        return list;
    }

    private static JsonObject take(List<JsonObject> goods, long productId) {
        synchronized (goods) {
            for (JsonObject g : goods) {
                if (g.get("productId").getAsLong() == productId) {
                    goods.remove(g);
                    return g;
                }
            }
        }
        return null;
    }

    private static JsonObject goodsList(List<JsonObject> goods, Map<String, String> params) {
        int start = (int) StandInServer.parseLong(params.getOrDefault("start", "0"));
        int count = params.containsKey("count") ? (int) StandInServer.parseLong(params.get("count")) : 20;
        JsonArray list = new JsonArray();
        synchronized (goods) {
            for (int i = start; i < Math.min(goods.size(), start + count); i++) list.add(goods.get(i).deepCopy());
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("totalCount", goods.size());
        return StandInServer.merge(StandInServer.data(null), d); // ObjectValueParser reads the answer's top level
    }

    /** An anchor's bring-goods (/kkmocEC): goods added by a merchant's key, on sale, taken off, put back, deleted. */
    private JsonObject bringGoods(String path, Map<String, String> params, Store.User me) {
        if (path.equals("/kkmocEC/getProductListInRoom")) { // a room's goods, for anyone: the anchor's goods on sale
            return goodsList(goodsOnSale.getOrDefault(StandInServer.parseLong(params.getOrDefault("roomId", "0")), List.of()), params);
        }
        if (path.equals("/kkmocEC/isWhiteActor")) { // asked without a login: is the anchor white-listed
            JsonObject r = new JsonObject();
            r.addProperty("result", goodsWhiteActors.contains(StandInServer.parseLong(params.getOrDefault("actorId", "0"))));
            return StandInServer.merge(StandInServer.data(null), r); // ObjectValueParser reads the answer's top level
        }
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        List<JsonObject> onSale = goodsOnSale.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>()));
        List<JsonObject> off = goodsOff.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>()));
        JsonObject d = new JsonObject();
        long productId = StandInServer.parseLong(params.getOrDefault("productId", "0"));
        switch (path) {
            case "/kkmocEC/getSellResume":
                d.addProperty("productNum", onSale.size());
                d.addProperty("sellNum", 0); // no bring-goods order is made here
                return StandInServer.merge(StandInServer.data(null), d); // ObjectValueParser reads the answer's top level
            case "/kkmocEC/getOrderResume":
                d.addProperty("unPayNum", 0);
                d.addProperty("unDeliveryNum", 0);
                d.addProperty("unReceipt", 0);
                return StandInServer.merge(StandInServer.data(null), d); // ObjectValueParser reads the answer's top level
            case "/kkmocEC/getMocUrl":
                d.addProperty("orderUrl", "");
                d.addProperty("customerUrl", "");
                return StandInServer.merge(StandInServer.data(null), d); // ObjectValueParser reads the answer's top level
            case "/kkmocEC/getProductListByMkToken":
            case "/kkmocEC/addProductList": {
                List<JsonObject> goods = merchantGoods.get(params.getOrDefault("mkToken", ""));
                if (goods == null) return StandInServer.rc("code", 1, "no goods behind this key");
                if (path.endsWith("ByMkToken")) return goodsList(goods, Map.of("count", "50"));
                synchronized (goods) {
                    for (JsonObject g : goods) {
                        long id = g.get("productId").getAsLong();
                        take(off, id);
                        take(onSale, id); // added again, not twice
                        onSale.add(g.deepCopy());
                    }
                }
                return StandInServer.data(null);
            }
            case "/kkmocEC/getProductListPullOff":
                return goodsList(off, params);
            case "/kkmocEC/pullOffProduct":
            case "/kkmocEC/pullOnProduct": {
                boolean pullOff = path.equals("/kkmocEC/pullOffProduct");
                JsonObject g = take(pullOff ? onSale : off, productId);
                if (g == null) return StandInServer.rc("code", 1, "no such goods");
                (pullOff ? off : onSale).add(g);
                return StandInServer.data(null);
            }
            case "/kkmocEC/delProduct":
                return take(off, productId) != null || take(onSale, productId) != null
                        ? StandInServer.data(null) : StandInServer.rc("code", 1, "no such goods");
            default:
                return null;
        }
    }

    /** The user's chain address, made as /nftApi/user/createAddress makes it, for a test's set-up. */
    public String createNftAddress(long userId) {
        return nftAddresses.computeIfAbsent(userId, id -> "0x" + Long.toHexString(id * 7919L + 0x5a5a));
    }

    /** The NFTs the user holds (StockNftInfo keys). */
    public List<JsonObject> nftHoldings(long userId) {
        return nftHoldings.getOrDefault(userId, List.of());
    }

    private JsonObject nftRest(String path, Map<String, String> params, Store.User me) {
        JsonObject d = new JsonObject();
        switch (path) {
            case "/nftApi/nftIndex": {
                d.add("bannerList", new JsonArray());
                return StandInServer.data(d);
            }
            case "/nftApi/product/nftList": {
                JsonArray list = new JsonArray();
                nfts.values().stream().sorted((a, b) -> a.get("publishNftId").getAsString().compareTo(b.get("publishNftId").getAsString()))
                        .forEach(n -> list.add(n.deepCopy()));
                d.addProperty("serverTime", System.currentTimeMillis());
                d.add("nftList", list);
                return StandInServer.data(d);
            }
            case "/nftApi/product/nftDetail": {
                JsonObject n = nfts.get(params.get("publishNftId"));
                if (n == null) return StandInServer.rc("code", 3, "no such collectible");
                JsonObject x = n.deepCopy();
                x.addProperty("serverTime", System.currentTimeMillis());
                x.addProperty("unPayNum", (int) nftOrders.values().stream().filter(o -> o[1].equals(params.get("publishNftId"))).count());
                JsonArray recent = new JsonArray(); // its latest buyers (RecentBuy keys)
                recentBuys(params.get("publishNftId")).stream().limit(5).forEach(b -> {
                    JsonObject r = b.deepCopy();
                    r.remove("gender");
                    r.remove("nftSeries");
                    recent.add(r);
                });
                x.add("recentBuyList", recent);
                d.add("nftDetail", x);
                d.addProperty("pathPrefix", "");
                return StandInServer.data(d);
            }
            case "/nftApi/order/recentBuy": { // who bought the collectible, newest first (NftRecentBuyInfo keys)
                List<JsonObject> buys = recentBuys(params.getOrDefault("publishNftId", ""));
                Map<String, String> paging = Map.of("pageIndex", params.getOrDefault("pageIndex", "1"), "pageSize", params.getOrDefault("pageSize", "20"));
                d.add("recentBuyList", page(buys, paging));
                return StandInServer.data(d);
            }
            case "/nftApi/user/myStock": {
                long target = StandInServer.parseLong(params.getOrDefault("targetId", "0")); // sent with the userId only, no token: anyone's holdings
                Store.User u = store.users.get(target);
                d.addProperty("nickname", u == null ? "" : u.nickname);
                d.addProperty("portrait", "");
                d.addProperty("address", nftAddresses.getOrDefault(target, ""));
                d.addProperty("stockCount", nftHoldings(target).size());
                d.add("nftList", page(nftHoldings(target), params));
                return StandInServer.data(d);
            }
            default:
                break;
        }
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        switch (path) {
            case "/nftApi/user/createAddress": {
                if (nftAddresses.containsKey(me.userId)) return StandInServer.rc("code", 6, "the address exists");
                if (params.getOrDefault("realName", "").isEmpty() || params.getOrDefault("idCard", "").isEmpty()) {
                    return StandInServer.rc("code", 1, "name and id card are needed");
                }
                d.addProperty("address", createNftAddress(me.userId));
                return StandInServer.data(d);
            }
            case "/nftApi/user/myStockDetail": {
                for (JsonObject h : nftHoldings(me.userId)) {
                    if (h.get("buyNftId").getAsString().equals(params.get("buyNftId"))) {
                        JsonObject x = nfts.get(h.get("publishNftId").getAsString()).deepCopy();
                        x.addProperty("buyTime", h.get("buyTime").getAsLong());
                        x.addProperty("nickname", me.nickname);
                        x.addProperty("sharePic", x.get("nftPic").getAsString());
                        x.addProperty("nftAuthor", x.get("publisher").getAsString());
                        x.addProperty("blockChain", NFT_CHAIN);
                        x.addProperty("publishTxHash", x.get("publishHash").getAsString());
                        x.addProperty("userNftHash", h.get("userNftHash").getAsString());
                        String[] real = AccountApi.of(store).realNames.get(me.userId);
                        if (real != null) x.addProperty("realName", real[0]);
                        x.addProperty("adress", nftAddresses.getOrDefault(me.userId, ""));
                        x.addProperty("serverTime", System.currentTimeMillis());
                        return StandInServer.data(x);
                    }
                }
                return StandInServer.rc("code", 3, "not held");
            }
            case "/nftApi/order/buyNft": { // 4: no chain address yet; 8: none left
                JsonObject n = nfts.get(params.get("nftId"));
                if (n == null) return StandInServer.rc("code", 3, "no such collectible");
                if (!nftAddresses.containsKey(me.userId)) return StandInServer.rc("code", 4, "create a chain address first");
                synchronized (this) {
                    if (n.get("currentCount").getAsInt() <= 0) return StandInServer.rc("code", 8, "none left");
                    n.addProperty("currentCount", n.get("currentCount").getAsInt() - 1);
                }
                String orderId = "N" + nextId.getAndIncrement();
                nftOrders.put(orderId, new String[]{String.valueOf(me.userId), n.get("publishNftId").getAsString()});
                d.addProperty("orderId", orderId);
                d.addProperty("payTimeCountDown", 15 * 60 * 1000L);
                return StandInServer.data(d);
            }
            case "/nftApi/order/cancelOrder": {
                String[] o = nftOrders.get(params.get("nftOrderId"));
                if (o == null || !o[0].equals(String.valueOf(me.userId))) return StandInServer.rc("code", 1, "no such order");
                nftOrders.remove(params.get("nftOrderId"));
                JsonObject n = nfts.get(o[1]);
                synchronized (this) {
                    n.addProperty("currentCount", n.get("currentCount").getAsInt() + 1);
                }
                d.addProperty("data", true);
                return StandInServer.data(d);
            }
            default:
                return null;
        }
    }

    /** The holdings of the collectible by all users, newest first, as its recent buys (buyTime, buyer, its series). */
    private List<JsonObject> recentBuys(String publishNftId) {
        List<JsonObject> buys = new ArrayList<>();
        nftHoldings.forEach((userId, held) -> {
            Store.User u = store.users.get(userId);
            synchronized (held) {
                for (JsonObject h : held) {
                    if (!h.get("publishNftId").getAsString().equals(publishNftId)) continue;
                    JsonObject b = new JsonObject();
                    b.addProperty("buyTime", h.get("buyTime").getAsLong());
                    b.addProperty("gender", Math.max(0, ProfileApi.of(store).profile(userId).gender));
                    b.addProperty("nickname", u == null ? "" : u.nickname);
                    b.addProperty("portrait", "");
                    b.addProperty("userId", userId);
                    b.addProperty("nftSeries", nfts.get(publishNftId).get("nftSeries").getAsString());
                    buys.add(b);
                }
            }
        });
        buys.sort((a, b) -> Long.compare(b.get("buyTime").getAsLong(), a.get("buyTime").getAsLong()));
        return buys;
    }

    /** A paid NFT order becomes a holding of its buyer. */
    private void deliverNft(String orderId) {
        String[] o = nftOrders.remove(orderId);
        if (o == null) return;
        JsonObject n = nfts.get(o[1]);
        JsonObject h = new JsonObject();
        h.addProperty("buyNftId", "B" + orderId);
        h.addProperty("publishNftId", o[1]);
        h.addProperty("nftName", n.get("nftName").getAsString());
        h.addProperty("buyTime", System.currentTimeMillis());
        h.addProperty("status", 1);
        h.addProperty("nftLevel", n.get("nftLevel").getAsInt());
        h.addProperty("nftLevelIcon", "");
        h.addProperty("nftDisplayPic", "");
        h.addProperty("nftPic", "");
        // the holding's hash: of what is held, by whom and since when
        h.addProperty("userNftHash", sha256(h.get("buyNftId").getAsString() + "|" + o[1] + "|" + o[0] + "|" + h.get("buyTime")));
        nftHoldings.computeIfAbsent(Long.parseLong(o[0]), k -> Collections.synchronizedList(new ArrayList<>())).add(0, h);
    }

    /** A good to exchange for carrier points (its cost in points, price in fen, coins given), for a test's set-up. */
    public void addJifenGoods(String productId, long points, long price, long coins) {
        JsonObject g = new JsonObject();
        g.addProperty("productId", productId);
        g.addProperty("mobile", points);
        g.addProperty("price", price);
        g.addProperty("showMoney", coins);
        jifenGoods.add(g);
    }

    /** The carrier points of a phone number (held by the carrier), for a test's set-up. */
    public void setCarrierPoints(String phone, long points) {
        carrierPoints.put(phone, points);
    }

    public long carrierPoints(String phone) {
        return carrierPoints.getOrDefault(phone, 0L);
    }

    /** The last SMS code sent to the phone (what the user reads on the phone), or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private JsonObject jifenGoodsOf(String productId) {
        synchronized (jifenGoods) {
            for (JsonObject g : jifenGoods) if (g.get("productId").getAsString().equals(productId)) return g;
        }
        return null;
    }

    /** Carrier points (paymentMode 68): 10005073 goods, 10005075 SMS code and check, 10005901 order, 10005076 orders. */
    private JsonObject jifen(int funcTag, JsonObject p, Store.User me) {
        JsonObject r = StandInServer.ok();
        if (funcTag == 10005073) {
            JsonArray list = new JsonArray();
            synchronized (jifenGoods) {
                for (JsonObject g : jifenGoods) list.add(g.deepCopy());
            }
            r.add("skuList", list);
            return r;
        }
        if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
        String phone = RoomSocketServer.optString(p, "mobile");
        switch (funcTag) {
            case 10005075: {
                int step = (int) RoomSocketServer.optLong(p, "params");
                if (phone == null || !phone.matches("1\\d{10}")) return StandInServer.rc("TagCode", 1, "a mobile number is needed");
                if (step == 1) { // send an SMS code to the phone
                    smsCodes.put(phone, String.format("%06d", (phone.hashCode() & 0x7fffffff) % 1000000));
                    return r;
                }
                String code = RoomSocketServer.optString(p, "smsCode");
                if (code == null || !code.equals(smsCodes.get(phone))) { // an answer without verify: the dialog shows its message
                    r.addProperty("message", "Wrong code");
                    return r;
                }
                smsCodes.remove(phone);
                String token = "V" + nextId.getAndIncrement();
                jifenVerified.put(token, phone);
                JsonObject res = new JsonObject();
                res.addProperty("verify", token);
                res.addProperty("score", carrierPoints(phone));
                r.add("result", res);
                return r;
            }
            case 10005901: {
                String token = RoomSocketServer.optString(p, "verify");
                JsonObject g = jifenGoodsOf(RoomSocketServer.optString(p, "productId"));
                if (token == null || phone == null || !phone.equals(jifenVerified.get(token))) return StandInServer.rc("TagCode", 30003033, "the phone is not verified");
                if (g == null) return StandInServer.rc("TagCode", 20001008, "no such goods");
                if (g.get("mobile").getAsLong() > carrierPoints(phone)) {
                    r = StandInServer.rc("TagCode", 1, "not enough points");
                    r.addProperty("message", "not enough points");
                    return r;
                }
                JsonObject o = new JsonObject();
                o.addProperty("orderId", "J" + nextId.getAndIncrement());
                o.addProperty("state", 0);
                o.addProperty("showmoney", g.get("showMoney").getAsLong());
                o.addProperty("mobile", g.get("mobile").getAsLong());
                o.addProperty("rechargeTime", System.currentTimeMillis());
                o.addProperty("userId", me.userId);
                o.addProperty("productId", g.get("productId").getAsString());
                o.addProperty("phone", phone);
                jifenOrders.add(o);
                // The carrier's own checkout page takes the points; the stand-in has none (an unresolvable host).
                r.addProperty("checkout", "https://checkout.carrier.example/pay?orderId=" + o.get("orderId").getAsString());
                return r;
            }
            case 10005076: {
                JsonArray list = new JsonArray();
                synchronized (jifenOrders) {
                    for (JsonObject o : jifenOrders) if (o.get("userId").getAsLong() == me.userId) list.add(o.deepCopy());
                }
                r.addProperty("pageTotal", 1);
                r.addProperty("chargeTotal", list.size());
                r.add("recordList", list);
                return r;
            }
            default:
                return null;
        }
    }

    /** A seller's product in a shop window, for a test's set-up. */
    public Product addProduct(long sellerId, int windowId, String name, long price, int express, int stock) {
        Product p = new Product(nextId.getAndIncrement(), sellerId, windowId, name, price, express, stock);
        products.put(p.productId, p);
        return p;
    }

    /** An unpaid shop order of the buyer (as submitting one makes it, stock kept), for a test's set-up. */
    public synchronized ShopOrder addShopOrder(long buyerId, Product p, int count) {
        p.stock -= count;
        ShopOrder o = new ShopOrder(String.valueOf(nextId.getAndIncrement() + 7000000000L), buyerId, p, count, 0, p.price * count + p.express);
        shopOrders.add(o);
        return o;
    }

    /** A seller's coupon, for a test's set-up. */
    public Coupon addCoupon(long sellerId, long amount, long minAmount) {
        Coupon c = new Coupon(nextId.getAndIncrement(), sellerId, amount, minAmount);
        coupons.add(c);
        return c;
    }

    /** How many of the seller's coupons an order of his goods worth goodsMoney (fen) may use. */
    private int usableCoupons(long sellerId, long goodsMoney) {
        int n = 0;
        for (Coupon c : sellerCoupons(sellerId)) if (goodsMoney >= c.minAmount) n++;
        return n;
    }

    /** The seller's coupons, in the order they were made. */
    private List<Coupon> sellerCoupons(long sellerId) {
        List<Coupon> own = new ArrayList<>();
        synchronized (coupons) {
            for (Coupon c : coupons) if (c.sellerId == sellerId) own.add(c);
        }
        return own;
    }

    /** The user's shop role (1 buyer, 2 supplier, 5 inviting supplier), for a test's set-up. */
    public void setShopRole(long userId, int roleType) {
        shopRoles.put(userId, roleType);
    }

    private int shopRole(long userId) {
        return shopRoles.getOrDefault(userId, 1);
    }

    /** A user made a sub-shop (customer-service account) of the seller, for a test's set-up. */
    public void addSubShop(long sellerId, long userId) {
        subShops.computeIfAbsent(sellerId, k -> Collections.synchronizedList(new ArrayList<>())).add(userId);
    }

    /** The seller's sub-shops, by user id. */
    public List<Long> subShopsOf(long sellerId) {
        return new ArrayList<>(subShops.getOrDefault(sellerId, List.of()));
    }

    /** A product as the seller's commodity lists carry it (CommodityInfo keys). */
    private static JsonObject commodityJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", p.productId);
        o.addProperty("productName", p.name);
        o.addProperty("productPrice", p.price);
        o.addProperty("discountPrice", -1);
        o.addProperty("stockNum", p.stock);
        o.addProperty("supplierId", p.sellerId);
        o.addProperty("productType", p.auction ? 1 : 0); // 1 opens the auction's page, the editor's auction (saleType 1)
        o.addProperty("selfProduct", true); // the stand-in's sellers sell their own products, none proxied or resold
        return o;
    }

    /** Shop-order counts of one side (OrderCountInfo keys): state 1 waits for payment, 2 for delivery, 3 for receipt, 5 for a refund. */
    private JsonObject orderCounts(long userId, boolean buyer) {
        int[] n = new int[8];
        synchronized (shopOrders) {
            for (ShopOrder o : shopOrders) if ((buyer ? o.buyerId : o.product.sellerId) == userId) n[o.state]++;
        }
        JsonObject c = new JsonObject();
        c.addProperty("waitPayOrderCount", n[1]);
        c.addProperty("waitDeliverOrderCount", n[2]);
        c.addProperty("waitReceiveOrderCount", n[3]);
        c.addProperty("refundOrderCount", n[5]);
        c.addProperty("total", n[1] + n[2] + n[3] + n[5]);
        return c;
    }

    /** A delivery address of the user (the first one is the default), for a test's set-up. */
    public long addAddress(long userId, String name, String mobile, String province, String city, String district, String detail) {
        JsonObject a = new JsonObject();
        long id = nextId.getAndIncrement();
        List<JsonObject> list = addresses.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
        a.addProperty("addressId", id);
        a.addProperty("consigneeName", name);
        a.addProperty("consigneeMobile", mobile);
        a.addProperty("province", province);
        a.addProperty("city", city);
        a.addProperty("district", district);
        a.addProperty("detailAddress", detail);
        a.addProperty("defaultAddress", list.isEmpty() ? 1 : 0);
        list.add(a);
        return id;
    }

    /** The areas the address form picks from: {parent code, code, name}; the provinces' parent is "0". */
    private final List<String[]> areas = Collections.synchronizedList(new ArrayList<>());

    /** An area under another (a province under "0", a city under its province, a district under its city), for a test's set-up. */
    public void addArea(String parentCode, String code, String name) {
        areas.add(new String[]{parentCode, code, name});
    }

    /** The user's delivery addresses (AddressInfoBean keys), the default first. */
    public List<JsonObject> addressesOf(long userId) {
        return new ArrayList<>(addresses.getOrDefault(userId, List.of()));
    }

    /** The address book's FuncTags (51011401-51011405) for the caller. */
    private JsonObject addresses(int funcTag, JsonObject p, long userId) {
        List<JsonObject> list = addresses.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
        long addressId = RoomSocketServer.optLong(p, "addressId");
        JsonObject a = addressId > 0 ? address(userId, addressId) : null;
        if (a == null && funcTag != 51011401 && funcTag != 51011403) return StandInServer.rc("TagCode", 1, "no such address");
        JsonObject r = StandInServer.ok();
        synchronized (list) {
            switch (funcTag) {
                case 51011401: {
                    int index = Math.max(1, StandInServer.intOf(p, "pageIndex", 1));
                    int size = Math.max(1, StandInServer.intOf(p, "countPerPage", PAGE));
                    JsonArray page = new JsonArray();
                    for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) page.add(list.get(i).deepCopy());
                    r.addProperty("count", list.size());
                    r.add("userAddressList", page);
                    return r;
                }
                case 51011402:
                    return StandInServer.merge(r, a.deepCopy());
                case 51011403: {
                    String name = RoomSocketServer.optString(p, "consigneeName"), mobile = RoomSocketServer.optString(p, "consigneeMobile");
                    String detail = RoomSocketServer.optString(p, "detailAddress");
                    if (name == null || name.isBlank() || mobile == null || mobile.isBlank() || detail == null || detail.isBlank()) {
                        return StandInServer.rc("TagCode", 1, "name, phone and address are needed");
                    }
                    long id = addAddress(userId, name, mobile, RoomSocketServer.optString(p, "province"), RoomSocketServer.optString(p, "city"),
                            RoomSocketServer.optString(p, "district"), detail);
                    if (RoomSocketServer.optLong(p, "isDefaultAddress") == 1) makeDefault(list, address(userId, id));
                    r.addProperty("addressId", id);
                    return r;
                }
                case 51011404: {
                    for (String key : new String[]{"consigneeName", "consigneeMobile", "province", "city", "district", "detailAddress"}) {
                        String v = RoomSocketServer.optString(p, key);
                        if (v != null && !v.isEmpty()) a.addProperty(key, v); // the app leaves out what is empty
                    }
                    if (RoomSocketServer.optLong(p, "isDefaultAddress") == 1) makeDefault(list, a);
                    return r;
                }
                default: { // 51011405
                    list.remove(a);
                    if (a.get("defaultAddress").getAsInt() == 1 && !list.isEmpty()) list.get(0).addProperty("defaultAddress", 1);
                    return r;
                }
            }
        }
    }

    /** Makes the address the user's default, first in the list. */
    private static void makeDefault(List<JsonObject> list, JsonObject a) {
        for (JsonObject o : list) o.addProperty("defaultAddress", o == a ? 1 : 0);
        list.remove(a);
        list.add(0, a);
    }

    private JsonObject address(long userId, long addressId) {
        for (JsonObject a : addresses.getOrDefault(userId, List.of())) {
            if (addressId <= 0 ? a.get("defaultAddress").getAsInt() == 1 : a.get("addressId").getAsLong() == addressId) return a;
        }
        return null;
    }

    private JsonObject productJson(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", p.productId);
        o.addProperty("productName", p.name);
        o.addProperty("productPrice", p.price);
        o.addProperty("discountPrice", -1);
        o.addProperty("expressPrice", p.express);
        o.addProperty("stockNum", p.stock);
        o.addProperty("buyLimit", -1); // no limit per buyer
        o.addProperty("actorId", p.sellerId);
        o.addProperty("supplierId", p.sellerId);
        o.addProperty("isValid", 1);
        o.addProperty("productType", p.auction ? 1 : 0);
        return o;
    }

    /** A recharge order as the charge server makes it for the app (unpaid), for a test's set-up. */
    public Order rechargeOrder(long userId, int paymentMode, long rmb) {
        return newOrder(userId, "recharge", paymentMode, rmb, rmb * RATE, 0);
    }

    private Order find(String orderId) {
        synchronized (orders) {
            for (Order o : orders) if (o.orderId.equals(orderId)) return o;
        }
        return null;
    }

    private Order newOrder(long userId, String kind, int mode, long rmb, long coins, long roomId) {
        String id = String.format("%020d", System.currentTimeMillis() * 1000 + nextOrder.getAndIncrement() % 1000);
        Order o = new Order(id, userId, kind, mode, rmb, coins, roomId);
        orders.add(o);
        return o;
    }

    // ------------------------------------------------------------------ API-old (FuncTag)

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 10005083: { // payment methods of the charge server
                JsonObject o = StandInServer.ok();
                o.add("paymentConfigs", payments());
                return o;
            }
            case 10011001: { // payment page configuration: activities, grades, medals, packages
                JsonObject o = StandInServer.ok();
                o.add("activityConfig", new JsonArray());
                o.add("gradeConfigs", new JsonArray());
                o.add("medalConfigs", new JsonArray());
                JsonArray packages = new JsonArray();
                synchronized (packageConfigs) {
                    for (JsonObject c : packageConfigs) packages.add(c.deepCopy());
                }
                o.add("packageConfigs", packages);
                o.add("paymentConfigs", payments());
                return o;
            }
            case 10005073:
            case 10005075:
            case 10005076:
                return jifen(funcTag, p, me);
            case 10005901:
                return RoomSocketServer.optLong(p, "paymentMode") == 68 ? jifen(funcTag, p, me) : null;
            case 10005062: { // Alipay order: productId is the price in fen, payMoney the room
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                long fen = RoomSocketServer.optLong(p, "productId");
                String goods = RoomSocketServer.optString(p, "payToken"); // a shop order number, when the payment is for goods
                boolean recharge = goods == null || goods.isEmpty();
                if (fen <= 0 || (recharge && fen % 100 != 0)) return StandInServer.rc("TagCode", 20001008, "invalid amount");
                long yuan = fen / 100;
                if (yuan > PAYMENTS[0][2]) return StandInServer.rc("TagCode", 5040151, "amount over the limit");
                Order o = recharge
                        ? newOrder(me.userId, "recharge", 2, yuan, yuan * RATE, RoomSocketServer.optLong(p, "payMoney"))
                        : newOrder(me.userId, "shop:" + goods, 2, fen, 0, 0);
                JsonObject r = StandInServer.ok();
                r.addProperty("orderId", o.orderId);
                r.addProperty("signData", "partner=\"standin\"&out_trade_no=\"" + o.orderId + "\"&subject=\"" + o.coins
                        + " coins\"&total_fee=\"" + String.format("%d.%02d", fen / 100, fen % 100) + "\"");
                return r;
            }
            case 51011401: // the caller's delivery addresses, the default first, a page of countPerPage
            case 51011402: // one of them
            case 51011403: // a new one (the first, or one asked to be, becomes the default)
            case 51011404: // a change of one: the fields sent, and whether it is the default
            case 51011405: // its removal (the next one becomes the default when it was)
                return me == null ? StandInServer.rc("TagCode", 30001005, "login invalid") : addresses(funcTag, p, me.userId);
            case 51120102: { // the areas under an area code ("0": the provinces), as a test's set-up gave them
                JsonArray list = new JsonArray();
                synchronized (areas) {
                    for (String[] a : areas) {
                        if (!a[0].equals(RoomSocketServer.optString(p, "areaCode"))) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("areaCode", a[1]);
                        o.addProperty("areaName", a[2]);
                        list.add(o);
                    }
                }
                JsonObject o = StandInServer.ok();
                o.add("areaCodeList", list);
                return o;
            }
            case 10005017: // a prepaid phone card payment (mode 4, which the payment methods do not offer): the card is never charged
                return me == null ? StandInServer.rc("TagCode", 30001005, "login invalid") : StandInServer.rc("TagCode", 1, "phone card payments are not taken");
            case 51090203: { // a share's parameters (longUrl) kept under a short key, which the shared mini-program link carries (k)
                String longUrl = RoomSocketServer.optString(p, "longUrl");
                if (longUrl == null || longUrl.isEmpty()) return StandInServer.rc("TagCode", 1, "no link");
                String code;
                synchronized (shortUrls) {
                    code = shortUrls.entrySet().stream().filter(e -> e.getValue().equals(longUrl)).map(Map.Entry::getKey).findFirst()
                            .orElseGet(() -> Long.toString(nextId.getAndIncrement(), 36));
                    shortUrls.put(code, longUrl);
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("shortUrl", code);
                return o;
            }
            case 51120306: { // a share's QR code: the stand-in draws the code of the shared page and its parameters, kept with the uploads
                String content = RoomSocketServer.optString(p, "page") + "?" + RoomSocketServer.optString(p, "scene");
                int size = (int) Math.max(80, Math.min(1000, RoomSocketServer.optLong(p, "width")));
                String key = "share/qrc_" + sha256(content + "|" + size).substring(0, 16) + ".png";
                try {
                    com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(image, "png", png);
                    UploadApi.of(store).files.put(key, png.toByteArray());
                } catch (com.google.zxing.WriterException | java.io.IOException e) {
                    return StandInServer.rc("TagCode", 1, "no code for this share");
                }
                JsonObject o = StandInServer.ok();
                o.addProperty("shareUrl", System.getProperty("kk.server", "http://localhost") + "/" + key);
                return o;
            }
            case 51010103: { // the caller's default delivery address
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject a = address(me.userId, 0);
                return a == null ? StandInServer.ok() : StandInServer.merge(StandInServer.ok(), a.deepCopy());
            }
            case 50010014: { // the caller's packages, as a JSON text in packageList
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonArray list = new JsonArray();
                userPackages.getOrDefault(me.userId, Map.of()).forEach((id, received) -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("packageId", id);
                    o.addProperty("isRecive", received);
                    list.add(o);
                });
                JsonObject o = StandInServer.ok();
                o.addProperty("packageList", list.toString());
                return o;
            }
            case 10005903: { // order query: status 1 paid, 0 not yet (Payment.PAY_STATE_*), money the balance
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Order o = find(RoomSocketServer.optString(p, "orderId"));
                if (o == null || o.userId != me.userId) return StandInServer.rc("TagCode", 1, "no such order");
                JsonObject r = StandInServer.ok();
                r.addProperty("status", o.paid ? 1 : 0);
                r.addProperty("money", balance(me.userId));
                return r;
            }
            case 51010603: { // the caller's bound bank card
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String[] card = bankCards.get(me.userId);
                JsonObject r = StandInServer.ok();
                r.addProperty("bindBankCard", card != null ? 1 : 0);
                if (card != null) {
                    r.addProperty("tailNumber", card[0].substring(Math.max(0, card[0].length() - 4)));
                    r.addProperty("bankname", card[1]);
                }
                return r;
            }
            case 51010605: { // bind a bank card: only a verified user (a real-name pass or an anchor)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Store.Room own = store.rooms.get(me.userId);
                if (!AccountApi.of(store).realNames.containsKey(me.userId) && (own == null || own.actorId != me.userId)) {
                    return StandInServer.rc("TagCode", 1, "the real-name check is not passed");
                }
                String card = RoomSocketServer.optString(p, "bankCard");
                String bank = RoomSocketServer.optString(p, "bankname");
                if (card == null || !card.matches("\\d{12,19}") || bank == null || bank.isEmpty()) {
                    return StandInServer.rc("TagCode", 1, "invalid bank card");
                }
                bankCards.put(me.userId, new String[]{card, bank, RoomSocketServer.optString(p, "bankaddr")});
                return StandInServer.ok();
            }
            case 51010604: { // unbind the bank card, with the SMS code sent to the caller's bound phone
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String phone = AccountApi.of(store).phones.get(me.userId);
                String code = RoomSocketServer.optString(p, "verifyCode");
                if (phone == null || code == null || !code.equals(AccountApi.of(store).smsCode(phone))) return StandInServer.rc("TagCode", 1220005, "wrong verify code");
                if (bankCards.remove(me.userId) == null) return StandInServer.rc("TagCode", 1, "no bound bank card");
                return StandInServer.ok();
            }
            case 51010606: { // the caller's withdraw info (the invite reward page's and the anchor page's); kBeans: her invite balance (thousandths)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = withdrawInfo(me.userId, StandInServer.ok());
                o.addProperty("kBeans", FeedApi.of(store).inviteIncomes.getOrDefault(me.userId, new long[3])[0]);
                return o;
            }
            case 51010607: { // withdraw withdrawAmount yuan of the invite balance to the bound bank card: stored as asked, the payout is not made here
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String[] card = bankCards.get(me.userId);
                if (card == null) return StandInServer.rc("TagCode", 5101060801L, "no bound bank card");
                if (!AccountApi.of(store).realNames.containsKey(me.userId)) return StandInServer.rc("TagCode", 5101060816L, "the ID check is not passed");
                long yuan = RoomSocketServer.optLong(p, "withdrawAmount");
                long[] income = FeedApi.of(store).inviteIncomes.get(me.userId);
                synchronized (cashWithdrawals) {
                    if (yuan <= 0 || income == null || yuan * 1000 > income[0]) return StandInServer.rc("TagCode", 5101060817L, "not that much to withdraw");
                    income[0] -= yuan * 1000;
                    JsonObject w = new JsonObject();
                    w.addProperty("withdrawId", nextId.getAndIncrement());
                    w.addProperty("withdrawAccount", card[1] + " " + card[0].substring(Math.max(0, card[0].length() - 4)));
                    w.addProperty("applyTime", System.currentTimeMillis());
                    w.addProperty("withdrawAmount", yuan * 100); // fen, as the record shows it
                    w.addProperty("withdrawStatus", 1); // in progress
                    w.addProperty("withdrawType", 1); // to the bank card
                    cashWithdrawals.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, w);
                }
                return StandInServer.ok();
            }
            case 51010608: { // the caller's withdrawals of 51010607, newest first: page pageIndex (from 1) of countPerPage
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                List<JsonObject> mine = new ArrayList<>(cashWithdrawals.getOrDefault(me.userId, List.of()));
                long per = Math.max(1, RoomSocketServer.optLong(p, "countPerPage"));
                long from = (Math.max(1, RoomSocketServer.optLong(p, "pageIndex")) - 1) * per;
                JsonArray list = new JsonArray();
                for (long i = from; i < Math.min(mine.size(), from + per); i++) list.add(mine.get((int) i).deepCopy());
                JsonObject o = StandInServer.ok();
                o.add("withdrawList", list);
                o.addProperty("count", mine.size());
                return o;
            }
            case 51010609: { // sign the service company's agreement (the withdrawal's payer): kept, as 51010606's signServiceCompany shows
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                signedServiceCompany.add(me.userId);
                JsonObject signed = StandInServer.ok();
                signed.addProperty("signResult", true);
                return signed;
            }
            case 51010602: { // the ID card's photos (front, back, held), uploaded before: kept for the ID check, which then is under review
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String[] pics = {RoomSocketServer.optString(p, "idPicFont"), RoomSocketServer.optString(p, "idPicBack"), RoomSocketServer.optString(p, "idPicCompose")};
                for (String pic : pics) if (pic == null || pic.isEmpty()) return StandInServer.rc("TagCode", 53010601, "a photo is missing");
                idPhotos.put(me.userId, pics);
                return StandInServer.ok();
            }
            // a start asks whether the user has recharged: UserFirstRechargeInfoReq (userId without a token, none for a guest),
            // WhetherRechargedReq (isRecharged, leftTime: the stand-in runs no limited-time offer) and the charge banner
            // (GetChargeBannerReq: isComplete, no banners)
            case 20010013: {
                Order first = firstRecharge(RoomSocketServer.optLong(p, "userId"));
                JsonObject o = StandInServer.ok();
                o.addProperty("status", first == null ? 0 : 1);
                o.addProperty("amount", first == null ? 0 : first.rmb);
                return o;
            }
            case 10005036: {
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("isRecharged", firstRecharge(me.userId) == null ? 0 : 1);
                o.addProperty("leftTime", 0);
                return o;
            }
            case 51090304: {
                JsonObject o = StandInServer.ok();
                o.addProperty("isComplete", firstRecharge(RoomSocketServer.optLong(p, "userId")) == null ? 0 : 1);
                return o;
            }
            // the welfare's gold lottery (LuckyDrawPanPop), its wheel the prizes below (config tenyuanLotterConfig, in rest):
            // IsChargeLotteryDrawReq, isDraw 0 not recharged, 1 recharged, 2 drawn; LotteryReq (userId, token), the draw:
            // a user with a paid recharge and no draw yet gets a prize (prizeId, prizeName, nickName), its coins credited,
            // else 5101030401 (not recharged) or 5101030402 (drawn); GetLotteryPrizeListReq (count), the latest draws
            case 51010306: {
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("isDraw", lotteryDraws.containsKey(me.userId) ? 2 : firstRecharge(me.userId) == null ? 0 : 1);
                return o;
            }
            case 51010304: {
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Object[] prize;
                synchronized (lotteryDraws) {
                    if (firstRecharge(me.userId) == null) return StandInServer.rc("TagCode", 5101030401L, "recharge first");
                    if (lotteryDraws.containsKey(me.userId)) return StandInServer.rc("TagCode", 5101030402L, "drawn already");
                    if (lotteryPrizes.isEmpty()) return StandInServer.rc("TagCode", 1, "the lottery has no prizes");
                    prize = lotteryPrizes.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(lotteryPrizes.size()));
                    lotteryDraws.put(me.userId, prize);
                    lotteryWinners.add(0, new Object[]{me.userId, prize});
                }
                credit(me.userId, (Long) prize[2]);
                JsonObject o = StandInServer.ok();
                o.addProperty("prizeId", (Integer) prize[0]);
                o.addProperty("prizeName", (String) prize[1]);
                o.addProperty("nickName", me.nickname);
                return o;
            }
            case 51010307: {
                JsonArray list = new JsonArray();
                synchronized (lotteryDraws) {
                    for (Object[] w : lotteryWinners.subList(0, Math.min(lotteryWinners.size(), Math.max(0, StandInServer.intOf(p, "count", 5))))) {
                        Store.User u = store.users.get((Long) w[0]);
                        JsonObject e = new JsonObject();
                        e.addProperty("prizeId", (Integer) ((Object[]) w[1])[0]);
                        e.addProperty("prizeName", (String) ((Object[]) w[1])[1]);
                        e.addProperty("nickName", u == null ? "" : u.nickname);
                        list.add(e);
                    }
                }
                JsonObject o = StandInServer.ok();
                o.add("lotteryPrizeList", list);
                return o;
            }
            case 10005030: { // the caller's coin balance
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject o = StandInServer.ok();
                o.addProperty("money", String.valueOf(balance(me.userId)));
                return o;
            }
            case 10005005: { // recharge history: the caller's paid recharges between startTime and endTime, newest first
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                long from = RoomSocketServer.optLong(p, "startTime");
                long to = RoomSocketServer.optLong(p, "endTime");
                List<Order> paid = new ArrayList<>();
                for (Order o : ordersOf(me.userId)) {
                    if (o.paid && "recharge".equals(o.kind) && o.payTime >= from && (to <= 0 || o.payTime <= to)) paid.add(0, o);
                }
                int page = Math.max(1, StandInServer.intOf(p, "pageIndex", 1));
                JsonArray list = new JsonArray();
                long total = 0;
                for (int i = 0; i < paid.size(); i++) {
                    Order o = paid.get(i);
                    total += o.rmb;
                    if (i < (page - 1) * PAGE || i >= page * PAGE) continue;
                    JsonObject r = new JsonObject();
                    r.addProperty("miMoney", o.coins);
                    r.addProperty("amount", o.rmb);
                    r.addProperty("rechargeTime", o.payTime);
                    r.addProperty("modeDesc", modeName(o.paymentMode));
                    r.addProperty("paymentMode", o.paymentMode);
                    list.add(r);
                }
                JsonObject r = StandInServer.ok();
                r.addProperty("chargeTotal", total);
                r.addProperty("pageTotal", (paid.size() + PAGE - 1) / PAGE);
                r.add("recordList", list);
                return r;
            }
            default:
                return null;
        }
    }

    /** The order of that number that the caller bought (or, when seller is true, sold), or null. */
    private ShopOrder shopOrder(Store.User me, String orderNo, boolean seller) {
        if (me == null || orderNo == null) return null;
        synchronized (shopOrders) {
            for (ShopOrder o : shopOrders) if ((seller ? o.product.sellerId : o.buyerId) == me.userId && o.orderNo.equals(orderNo)) return o;
        }
        return null;
    }

    private ShopOrder shopOrder(Store.User me, String orderNo) {
        return shopOrder(me, orderNo, false);
    }

    /** The share parameters kept under short keys (key -> the parameters). */
    private final Map<String, String> shortUrls = new java.util.LinkedHashMap<>();

    /** Each user's withdrawals of the shop balance (TransactionDetail keys). */
    private final Map<Long, List<JsonObject>> cashApplies = new ConcurrentHashMap<>();

    /** The user's shop balance in fen: his received sold orders less his withdrawals. */
    private long shopBalance(long userId) {
        long sum = 0;
        synchronized (shopOrders) {
            for (ShopOrder o : shopOrders) if (o.product.sellerId == userId && o.state == 4) sum += o.money;
        }
        for (JsonObject t : new ArrayList<>(cashApplies.getOrDefault(userId, List.of()))) sum -= t.get("money").getAsLong();
        return sum;
    }

    /** A shop order as the order list and its pages read it (OrderInfo keys, its product as ProductInfo, its address). */
    private JsonObject orderJson(ShopOrder o) {
        JsonObject p = new JsonObject();
        p.addProperty("productId", o.product.productId);
        p.addProperty("productName", o.product.name);
        p.addProperty("productPrice", o.product.price);
        p.addProperty("productCount", o.count);
        p.addProperty("supplierId", o.product.sellerId);
        JsonArray products = new JsonArray();
        products.add(p);
        Store.User seller = store.users.get(o.product.sellerId);
        JsonObject address = address(o.buyerId, o.addressId);
        JsonObject r = new JsonObject();
        r.addProperty("orderNo", o.orderNo);
        r.addProperty("orderState", o.state);
        r.addProperty("orderType", 3); // goods bought in a shop: the type whose unpaid detail asks for coupons (4, 9 and 10 mark distributed and promoted goods)
        r.add("products", products);
        if (address != null) r.add("addrInfo", address.deepCopy());
        if (address != null) r.addProperty("consigneeName", address.get("consigneeName").getAsString());
        r.addProperty("sellerId", o.product.sellerId);
        r.addProperty("supplierId", o.product.sellerId);
        r.addProperty("sellerNickname", seller != null ? seller.nickname : "");
        r.addProperty("orderMoney", o.product.price * o.count);
        r.addProperty("expressMoney", o.product.express);
        r.addProperty("waitPayMoney", o.money);
        r.addProperty("payMoney", o.state == 1 || o.state == 7 ? 0 : o.money);
        r.addProperty("addTime", o.addTime);
        if (o.waybill != null) {
            JsonObject e = new JsonObject();
            e.addProperty("waybillNumber", o.waybill);
            e.addProperty("courierCompany", o.courier);
            r.add("expressInfo", e);
        }
        if (o.refundDesc != null) {
            JsonObject f = new JsonObject();
            f.addProperty("refundPrice", o.money);
            f.addProperty("refundDesc", o.refundDesc);
            r.add("refundInfo", f);
        }
        return r;
    }

    /** Moves the caller's order (bought, or sold when seller is true) from state from to state to; an error when it is in another state. */
    private JsonObject moveOrder(Store.User me, String orderNo, boolean seller, int from, int to) {
        if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
        ShopOrder o = shopOrder(me, orderNo, seller);
        if (o == null) return StandInServer.rc("code", 1, "no such order");
        synchronized (this) {
            if (o.state != from) return StandInServer.rc("code", 1, "the order's state does not allow this");
            o.state = to;
            if (to == 7) o.product.stock += o.count; // a cancelled order gives its kept stock back
        }
        return StandInServer.data(null);
    }

    private static String modeName(int mode) {
        for (int i = 0; i < PAYMENTS.length; i++) if (PAYMENTS[i][0] == mode) return PAYMENT_NAMES[i];
        return "mode " + mode;
    }

    private static JsonArray payments() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < PAYMENTS.length; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("paymentMode", PAYMENTS[i][0]);
            m.addProperty("paymentName", PAYMENT_NAMES[i]);
            m.addProperty("paymentRate", RATE);
            m.addProperty("sortIndex", PAYMENTS[i][1]);
            m.addProperty("upLimit", PAYMENTS[i][2]);
            list.add(m);
        }
        return list;
    }

    // ------------------------------------------------------------------ REST and the charge servers

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        if ("/config/getConfigInfoByKey".equals(path) && "tenyuanLotterConfig".equals(params.get("key"))) return lotteryWheel();
        switch (path) {
            case "/api8/entrance":
            case "/api8b/entrance":
            case "/api8/s0":
            case "/api8/s3":
            case "/api8b/s0": { // the charge servers take the FuncTag JSON as parameter / params
                String raw = params.containsKey("parameter") ? params.get("parameter") : params.get("params");
                if (raw == null) return null;
                JsonObject p = JsonParser.parseString(raw).getAsJsonObject();
                int funcTag = p.has("FuncTag") ? p.get("FuncTag").getAsInt() : -1;
                Store.User caller = store.byToken(RoomSocketServer.optLong(p, "userId"), RoomSocketServer.optString(p, "token"));
                JsonObject o = entrance(funcTag, p, caller);
                return o != null ? o : StandInServer.rc("TagCode", 1, "FuncTag " + funcTag + " is not served by the stand-in");
            }
            case "/liveshop/getWindowProduct": {
                int window = (int) StandInServer.parseLong(params.get("windowId"));
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                List<Product> list = new ArrayList<>();
                for (Product p : products.values()) if (p.windowId == window) list.add(p);
                list.sort((a, b) -> Long.compare(a.productId, b.productId));
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(list.size(), start + num); i++) page.add(productJson(list.get(i)));
                JsonObject o = StandInServer.data(null);
                o.add("windowProduct", page);
                return o;
            }
            case "/liveshop/getProductInfo": {
                Product p = products.get(StandInServer.parseLong(params.get("productId")));
                if (p == null) return StandInServer.rc("code", 1, "no such product");
                JsonObject info = productJson(p);
                SellerApi.of(store).editorFields(p.productId, info); // what the seller's editor set on it
                return StandInServer.merge(StandInServer.data(null), auctionInfo(p, info, viewer(store, params, me)));
            }
            case "/liveshop/productDetailCouponList": { // the seller's coupons (CouponInfo: reductionAmount off an order of couponAmount), a page of them
                long sellerId = StandInServer.parseLong(params.get("sellerId"));
                int size = params.containsKey("countPerPage") ? (int) StandInServer.parseLong(params.get("countPerPage")) : PAGE;
                int from = (int) Math.max(0, (StandInServer.parseLong(params.get("pageIndex")) - 1) * size);
                List<Coupon> own = sellerCoupons(sellerId);
                JsonArray list = new JsonArray();
                for (Coupon c : own.subList(Math.min(from, own.size()), Math.min(from + size, own.size()))) {
                    JsonObject j = new JsonObject();
                    j.addProperty("couponId", c.couponId);
                    j.addProperty("couponAmount", c.minAmount);
                    j.addProperty("reductionAmount", c.amount);
                    j.addProperty("status", 0); // not drawn: the stand-in keeps no draws
                    list.add(j);
                }
                JsonObject o = StandInServer.data(null);
                o.add("list", list);
                return o;
            }
            case "/liveshop/orderCouponUserUsableCount": { // the seller's coupons usable on the goods about to be ordered
                Product p = products.get(StandInServer.parseLong(params.get("productId")));
                JsonObject o = StandInServer.data(null);
                o.addProperty("count", p == null ? 0 : usableCoupons(p.sellerId, p.price * StandInServer.parseLong(params.get("productCount"))));
                return o;
            }
            case "/liveshop/submitOrder": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Product p = products.get(StandInServer.parseLong(params.get("productId")));
                int count = (int) StandInServer.parseLong(params.get("count"));
                long addressId = StandInServer.parseLong(params.get("addressId"));
                if (p == null) return StandInServer.rc("code", 1, "no such product");
                if (count <= 0 || count > p.stock) return StandInServer.rc("code", 1, "not enough stock");
                if (address(me.userId, addressId) == null) return StandInServer.rc("code", 1, "no such address");
                synchronized (this) {
                    p.stock -= count;
                }
                ShopOrder o = new ShopOrder(String.valueOf(nextId.getAndIncrement() + 7000000000L), me.userId, p, count, addressId, p.price * count + p.express);
                shopOrders.add(o);
                JsonObject r = StandInServer.data(null);
                r.addProperty("orderNo", o.orderNo);
                return r;
            }
            case "/liveshop/payOrder": {
                ShopOrder o = shopOrder(me, params.get("orderNo"));
                if (o == null) return StandInServer.rc("code", 1, "no such order");
                JsonObject r = StandInServer.data(null);
                r.addProperty("orderState", o.state);
                return r;
            }
            case "/liveshop/checkOrderState": {
                ShopOrder o = shopOrder(me, params.get("adminOrderNo"));
                if (o == null) return StandInServer.rc("code", 1, "no such order");
                return o.state == 2 ? StandInServer.data(null) : StandInServer.rc("code", 1, "the order is not paid");
            }
            // the buyer's (type 1) or the seller's (type 2) orders in a state (0 all; 5 the refunds, asked or done), newest first
            case "/liveshop/getOrdersV2": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int state = (int) StandInServer.parseLong(params.get("state"));
                long type = StandInServer.parseLong(params.get("type"));
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                List<ShopOrder> list = new ArrayList<>();
                synchronized (shopOrders) {
                    for (ShopOrder o : shopOrders) {
                        long side = type == 1 ? o.buyerId : type == 2 ? o.product.sellerId : 0;
                        if (side == me.userId && (state == 0 || o.state == state || state == 5 && o.state == 6)) list.add(0, o);
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(list.size(), start + num); i++) page.add(orderJson(list.get(i)));
                JsonObject r = StandInServer.data(null);
                r.addProperty("count", list.size());
                r.add("orders", page);
                return r;
            }
            // the shop balance page (OrderOverActivity): what the caller's sold orders brought, settled once received
            case "/liveshop/getBalance": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject r = new JsonObject();
                r.addProperty("balance", shopBalance(me.userId));
                long waiting = 0;
                synchronized (shopOrders) {
                    for (ShopOrder o : shopOrders) if (o.product.sellerId == me.userId && (o.state == 2 || o.state == 3)) waiting += o.money;
                }
                r.addProperty("waitSettleBalance", waiting);
                return StandInServer.merge(StandInServer.data(null), r);
            }
            case "/liveshop/getTransactionDetail": { // its records: settled sales in, withdrawals out, newest first
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<JsonObject> all = new ArrayList<>(cashApplies.getOrDefault(me.userId, List.of()));
                synchronized (shopOrders) {
                    for (ShopOrder o : shopOrders) {
                        if (o.product.sellerId != me.userId || o.state != 4) continue;
                        JsonObject t = new JsonObject();
                        t.addProperty("transactionDesc", o.product.name + " ×" + o.count);
                        t.addProperty("transactionType", 1);
                        t.addProperty("change", 0);
                        t.addProperty("money", o.money);
                        t.addProperty("date", o.addTime);
                        all.add(t);
                    }
                }
                all.sort((a, b) -> Long.compare(b.get("date").getAsLong(), a.get("date").getAsLong()));
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(all.size(), start + num); i++) page.add(all.get(i));
                JsonObject r = new JsonObject();
                r.addProperty("count", all.size());
                r.add("transactionDetails", page);
                return StandInServer.merge(StandInServer.data(null), r);
            }
            case "/liveshop/cashApply": { // a withdrawal of the balance (fen) to the bound bank card; the payout is not made here
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long amount = StandInServer.parseLong(params.get("money"));
                if (bankCards.get(me.userId) == null) return StandInServer.rc("code", 60001303, "no bound bank card");
                synchronized (cashApplies) {
                    if (amount <= 0 || amount > shopBalance(me.userId)) return StandInServer.rc("code", 60001304, "invalid amount");
                    JsonObject t = new JsonObject();
                    t.addProperty("transactionDesc", "Withdrawal to " + bankCards.get(me.userId)[1]);
                    t.addProperty("transactionType", 2);
                    t.addProperty("status", 0); // waiting
                    t.addProperty("change", 1);
                    t.addProperty("money", amount);
                    t.addProperty("date", System.currentTimeMillis());
                    cashApplies.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(t);
                }
                return StandInServer.data(null);
            }
            case "/liveshop/orderCouponUserUsableCountByOrderNo": { // the seller's coupons usable on the caller's order
                ShopOrder order = shopOrder(me, params.get("orderNo"));
                if (order == null) order = shopOrder(me, params.get("orderNo"), true);
                if (order == null) return StandInServer.rc("code", 1, "no such order");
                JsonObject o = StandInServer.data(null);
                o.addProperty("count", usableCoupons(order.product.sellerId, order.product.price * order.count));
                return o;
            }
            // a live-buy room's "I want to buy" (IWantBuyManager): state 1 when the caller has already bought from the room's
            // anchor (a paid order: paid, shipped or received), which the app leaves at that; else 0, and the app sends its word
            case "/liveshop/firstTimeToBuy": { // sent with the caller's userId and no token
                Store.User buyer = viewer(store, params, me);
                if (buyer == null) return StandInServer.rc("code", 30001005, "login invalid");
                long seller = StandInServer.parseLong(params.get("roomId"));
                boolean bought;
                synchronized (shopOrders) {
                    bought = shopOrders.stream().anyMatch(o -> o.buyerId == buyer.userId && o.product.sellerId == seller && o.state >= 2 && o.state <= 4);
                }
                JsonObject o = StandInServer.data(null);
                o.addProperty("state", bought ? 1 : 0);
                return o;
            }
            case "/liveshop/getH5RecommendWebProduct": { // the products tied to a gift of the gift panel: the stand-in's products are tied to none
                JsonObject o = new JsonObject();
                o.add("products", new JsonArray());
                o.addProperty("count", 0);
                return StandInServer.merge(StandInServer.data(null), o);
            }
            case "/liveshop/getEntityGiveList": { // the caller's bag of goods bought to give (PackageCommodityListActivity): none is bought here
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject o = new JsonObject();
                o.addProperty("count", 0);
                o.add("orders", new JsonArray());
                return StandInServer.merge(StandInServer.data(null), o);
            }
            case "/liveshop/getAuctionQualification": { // the seller's auction licence pictures (EvidencePop): none are uploaded here
                JsonObject o = new JsonObject();
                o.add("auctionQualificationImages", new JsonArray());
                return StandInServer.merge(StandInServer.data(null), o);
            }
            case "/liveshop/getDistributionOrders": { // the orders of the caller's distribution: the stand-in's products have no distributors
                JsonObject r = StandInServer.data(null);
                r.addProperty("count", 0);
                r.add("orders", new JsonArray());
                return r;
            }
            case "/liveshop/getOrderInfoV2": { // an order's detail, for its buyer or its seller
                ShopOrder o = shopOrder(me, params.get("orderNo"));
                if (o == null) o = shopOrder(me, params.get("orderNo"), true);
                if (o == null) return StandInServer.rc("code", 1, "no such order");
                return StandInServer.merge(StandInServer.data(null), orderJson(o));
            }
            case "/liveshop/cancelOrder": // the buyer cancels an unpaid order
                return moveOrder(me, params.get("orderNo"), false, 1, 7);
            case "/liveshop/applyRefund": { // the buyer asks a refund of a paid order not yet shipped, with a reason
                JsonObject r = moveOrder(me, params.get("orderNo"), false, 2, 5);
                if ("0".equals(r.get("code").getAsString())) shopOrder(me, params.get("orderNo")).refundDesc = params.getOrDefault("refundDesc", "");
                return r;
            }
            case "/liveshop/receiveOrder": // the buyer confirms a shipped order's receipt
                return moveOrder(me, params.get("orderNo"), false, 3, 4);
            case "/liveshop/applySendOrder": { // the buyer sends an unpaid order to another of his addresses
                ShopOrder o = shopOrder(me, params.get("orderNo"));
                long addressId = StandInServer.parseLong(params.get("addressId"));
                if (o == null || o.state != 1 || address(me.userId, addressId) == null) return StandInServer.rc("code", 1, "no such order or address");
                o.addressId = addressId;
                return StandInServer.data(null);
            }
            case "/liveshop/deliveryOrder": { // the seller ships a paid order by a courier's waybill
                String waybill = params.get("waybillNumber"), courier = params.get("courierCompany");
                if (waybill == null || waybill.isBlank() || courier == null || courier.isBlank()) return StandInServer.rc("code", 1, "no waybill");
                JsonObject r = moveOrder(me, params.get("orderNo"), true, 2, 3);
                if ("0".equals(r.get("code").getAsString())) {
                    ShopOrder o = shopOrder(me, params.get("orderNo"), true);
                    o.courier = courier;
                    o.waybill = waybill;
                }
                return r;
            }
            case "/liveshop/getKdnLogistics": { // a shipped order's waybill and its track: the stand-in knows only the shipping
                ShopOrder o = shopOrder(me, params.get("orderNo"));
                if (o == null) o = shopOrder(me, params.get("orderNo"), true);
                if (o == null || o.waybill == null) return StandInServer.rc("code", 1, "the order is not shipped");
                JsonObject trace = new JsonObject();
                trace.addProperty("acceptStation", "Handed to " + o.courier);
                JsonArray traces = new JsonArray();
                traces.add(trace);
                JsonObject r = StandInServer.data(null);
                r.addProperty("expressCompany", o.courier);
                r.addProperty("logisticCode", o.waybill);
                r.add("traces", traces);
                return r;
            }
            case "/liveshop/userProfile": { // a user's shop profile: the role picks the buyer's or the supplier's page
                Store.User u = store.users.get(StandInServer.parseLong(params.get("roleUserId")));
                if (u == null) return StandInServer.rc("code", 1, "no such user");
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.userId);
                o.addProperty("nickname", u.nickname);
                o.addProperty("portrait", "");
                o.addProperty("roleType", shopRole(u.userId));
                return StandInServer.merge(StandInServer.data(null), o);
            }
            case "/liveshop/getOrderCount": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject o = new JsonObject();
                o.add("buyOrderCount", orderCounts(me.userId, true));
                o.add("saleOrderCount", orderCounts(me.userId, false));
                return StandInServer.merge(StandInServer.data(null), o);
            }
            case "/liveshop/canAddSubShop": { // a supplier may add sub-shops (customer-service accounts)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                int role = shopRole(me.userId);
                JsonObject o = StandInServer.data(null);
                o.addProperty("canAddSubShop", role == 2 || role == 5);
                return o;
            }
            case "/liveshop/getSubShopInfos": { // the caller's sub-shops (SubShopInfosBean keys, TagCode as its parser reads it)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                List<Long> mine = subShopsOf(me.userId);
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("offset") ? (int) StandInServer.parseLong(params.get("offset")) : 10;
                JsonArray list = new JsonArray();
                for (int i = start; i < Math.min(mine.size(), start + num); i++) {
                    Store.User u = store.users.get(mine.get(i));
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", mine.get(i));
                    o.addProperty("nickname", u != null ? u.nickname : "");
                    o.addProperty("portrait", "");
                    o.addProperty("gender", 1);
                    o.addProperty("richLevel", u != null ? u.richLevel : 0);
                    list.add(o);
                }
                JsonObject r = StandInServer.ok();
                r.addProperty("count", mine.size());
                r.add("subShopInfos", list);
                return r;
            }
            case "/liveshop/addSubShopInfo": { // a supplier makes another user his sub-shop
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                long id = StandInServer.parseLong(params.get("subShopId"));
                int role = shopRole(me.userId);
                if (role != 2 && role != 5) return StandInServer.rc("code", 50000003, "no permission");
                if (id == me.userId || !store.users.containsKey(id) || subShopsOf(me.userId).contains(id)) {
                    return StandInServer.rc("code", 60001306, "cannot add this user");
                }
                addSubShop(me.userId, id);
                return StandInServer.data(null);
            }
            case "/liveshop/delSubShopInfo": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<Long> mine = subShops.get(me.userId);
                Long id = StandInServer.parseLong(params.get("subShopId"));
                if (mine == null || !mine.remove(id)) return StandInServer.rc("code", 1, "no such sub-shop");
                return StandInServer.data(null);
            }
            case "/liveshop/getSourceProducts": { // the caller's own products (the supplier's source list)
                // the request carries the user id only (no token)
                Store.User seller = me != null ? me : store.users.get(StandInServer.parseLong(params.get("userId")));
                if (seller == null) return StandInServer.rc("code", 30001005, "login invalid");
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                List<Product> list = new ArrayList<>();
                for (Product p : products.values()) if (p.sellerId == seller.userId) list.add(p);
                list.sort((a, b) -> Long.compare(a.productId, b.productId));
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(list.size(), start + num); i++) page.add(SellerApi.of(store).commodity(list.get(i))); // with its proxy state
                JsonObject o = new JsonObject();
                o.addProperty("count", list.size());
                o.add("products", page);
                return StandInServer.merge(StandInServer.data(null), o);
            }
            // a room's goods shelf (GetSellingCommoditiesReq): the products the seller (the room's anchor) has on sale
            case "/liveshop/getSellingProducts": {
                long sellerId = StandInServer.parseLong(params.get("sellerId"));
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                List<Product> list = new ArrayList<>();
                for (Product p : products.values()) if (p.sellerId == sellerId) list.add(p);
                list.sort((a, b) -> Long.compare(a.productId, b.productId));
                SellerApi.of(store).showOrder(list); // as the seller sorted them
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(list.size(), start + num); i++) {
                    JsonObject c = commodityJson(list.get(i));
                    c.addProperty("actorStockNum", list.get(i).stock); // the room's stock of it
                    c.addProperty("productType", 0); // a plain product: the shelf opens type 1 as an auction
                    page.add(c);
                }
                JsonObject o = new JsonObject();
                o.addProperty("count", list.size());
                o.add("products", page);
                return StandInServer.merge(StandInServer.data(null), o);
            }
            // the live-buy room's auction goods (GetAuctionGoodsReq: products) and the seller's sub-shops
            // (GetSubShopIdsReq: subShopIds, TagCode as its parser reads it), both asked on entry
            case "/liveshop/getAuctionProducts": // the actor's products on auction (those his editor saved as auctions)
            case "/liveshop/userAuctionBidding":
            case "/liveshop/getAuctionBiddingRecord":
                return auctionRest(path, params, me);
            case "/liveshop/getSubShopIds": {
                JsonArray ids = new JsonArray();
                for (Long id : subShopsOf(StandInServer.parseLong(params.get("actorId")))) ids.add(id);
                JsonObject o = StandInServer.ok();
                o.add("subShopIds", ids);
                return o;
            }
            case "/friend/kGold/account/info":
            case "/friend/kGold/tx/info":
            case "/friend/kGold/bind/zf8":
            case "/friend/kGold/tx":
            case "/friend/kGold/tx/record/list":
            case "/friend/kGold/detail/list":
                return kGoldRest(path, params, me);
            case "/nftApi/nftIndex":
            case "/nftApi/product/nftList":
            case "/nftApi/product/nftDetail":
            case "/nftApi/order/recentBuy":
            case "/nftApi/user/createAddress":
            case "/nftApi/user/myStock":
            case "/nftApi/user/myStockDetail":
            case "/nftApi/order/buyNft":
            case "/nftApi/order/cancelOrder":
                return nftRest(path, params, me);
            case "/kkmocEC/getSellResume":
            case "/kkmocEC/getOrderResume":
            case "/kkmocEC/getMocUrl":
            case "/kkmocEC/getProductListByMkToken":
            case "/kkmocEC/addProductList":
            case "/kkmocEC/getProductListInRoom":
            case "/kkmocEC/getProductListPullOff":
            case "/kkmocEC/pullOffProduct":
            case "/kkmocEC/pullOnProduct":
            case "/kkmocEC/delProduct":
            case "/kkmocEC/isWhiteActor":
                return bringGoods(path, params, me);
            case "/actor/withdraw/getActorWithdrawInfo":
            case "/actor/userVerify/getUserVerifyInfo":
            case "/actor/paymentAccount/payAccountList":
            case "/actor/withdraw/withdraw":
            case "/actor/withdraw/getWithdrawList":
            case "/actor/withdraw/incomeList":
            case "/actor/paymentAccount/bindBankCard":
            case "/actor/paymentAccount/bindPayAccount":
            case "/actor/paymentAccount/setDefaultPayment":
            case "/actor/paymentAccount/unbindPaymentAccount":
            case "/actor/userVerify/signServiceCompany":
            case "/actor/exchange/rmbToShowMoney":
            case "/actor/exchange/getExchangeList":
                return me == null ? StandInServer.rc("code", 30001005, "login invalid") : withdraw(path, params, me);
            case "/actor/exchange/getRmbIntoShowMoneyRate": { // coins for one yuan of earnings (the request carries no user)
                JsonObject d = new JsonObject();
                d.addProperty("rate", RATE);
                return StandInServer.data(d);
            }
            case "/game/user/getGameWithdrawInfo": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject d = new JsonObject();
                d.addProperty("withdrawAmount", withdrawable.getOrDefault(me.userId, 0L).doubleValue());
                // the withdraw page and its record are the app's own screens (their routes)
                d.addProperty("withdrawUrl", "KKComp://app/actorCashActivity");
                d.addProperty("awardRecordUrl", "KKComp://app/IncomeRecord?type=2");
                d.addProperty("exchangeUrl", "");
                d.addProperty("showMoney", balance(me.userId));
                return StandInServer.data(d);
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ an anchor's withdrawals (EHActorCashActivity, EHCashActivity)

    /** The earnings (yuan) each user may withdraw, by user id (earn adds to them). */
    public final Map<Long, Long> withdrawable = new ConcurrentHashMap<>();
    /** Each user's earnings as they came in (IncomeListBean keys: amount, date), newest first. */
    private final Map<Long, List<JsonObject>> incomes = new ConcurrentHashMap<>();

    /** The user earns this much (yuan), for a test's set-up: it may be withdrawn and is in her income records. */
    public void earn(long userId, long yuan) {
        withdrawable.merge(userId, yuan, Long::sum);
        JsonObject i = new JsonObject();
        i.addProperty("amount", yuan);
        i.addProperty("date", System.currentTimeMillis());
        incomes.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, i);
    }
    /** Each user's withdrawals (DrawListBean keys), newest first. */
    private final Map<Long, List<JsonObject>> withdrawals = new ConcurrentHashMap<>();

    public List<JsonObject> withdrawalsOf(long userId) {
        return withdrawals.getOrDefault(userId, List.of());
    }

    /** Whether the user sent her ID card photos (51010602). */
    boolean idPhotosSent(long userId) {
        return idPhotos.containsKey(userId);
    }

    /** Each user's withdrawals of her invite balance (51010607, WithdrawListBean keys), newest first. */
    private final Map<Long, List<JsonObject>> cashWithdrawals = new ConcurrentHashMap<>();
    /** userId -> the ID card photos sent for the ID check {front, back, held}. */
    private final Map<Long, String[]> idPhotos = new ConcurrentHashMap<>();
    /** userId -> bound Alipay account of the earnings withdrawals (payment account type 2; a bank card is type 1). */
    private final Map<Long, String> payAlipay = new ConcurrentHashMap<>();
    /** userId -> the payment account type that a withdrawal goes to (1 bank card, 2 Alipay), when it is bound. */
    private final Map<Long, Integer> defaultPayment = new ConcurrentHashMap<>();
    /** The users that signed the service company's agreement (the withdrawal's payer). */
    public final Set<Long> signedServiceCompany = ConcurrentHashMap.newKeySet();
    /** Each user's exchanges of earnings into coins (ExchangeListBean keys), newest first. */
    private final Map<Long, List<JsonObject>> exchanges = new ConcurrentHashMap<>();

    /** The user's default payment account type: the one set when it is bound, else the bank card, else Alipay (0: none). */
    private int defaultPaymentOf(long userId) {
        Integer d = defaultPayment.get(userId);
        if (d != null && (d == 1 ? bankCards.containsKey(userId) : payAlipay.containsKey(userId))) return d;
        return bankCards.containsKey(userId) ? 1 : payAlipay.containsKey(userId) ? 2 : 0;
    }

    /** An anchor's withdraw info (ActorWithdrawInfo keys) into o: what she may withdraw and whether she signed the service company's agreement. */
    private JsonObject withdrawInfo(long userId, JsonObject o) {
        o.addProperty("showWithdraw", true);
        boolean signed = signedServiceCompany.contains(userId);
        o.addProperty("signServiceCompany", signed ? 1 : 0);
        if (!signed) { // the agreement that the first withdrawal asks to sign
            o.addProperty("protocolTitle", "Service agreement");
            o.addProperty("protocolContent", "Withdrawals are paid by the service company under its Service agreement.");
            o.addProperty("protocolUrlText", "Service agreement");
            o.addProperty("protocolUrl", "https://service-company.example/agreement");
        }
        o.addProperty("withdrawAmount", withdrawable.getOrDefault(userId, 0L).doubleValue());
        return o;
    }

    private JsonObject withdraw(String path, Map<String, String> params, Store.User me) {
        String[] card = bankCards.get(me.userId);
        String alipay = payAlipay.get(me.userId);
        int type = (int) StandInServer.parseLong(params.get("accountType"));
        JsonObject d = new JsonObject();
        switch (path) {
            case "/actor/withdraw/getActorWithdrawInfo":
                return StandInServer.data(withdrawInfo(me.userId, d));
            case "/actor/userVerify/signServiceCompany":
                signedServiceCompany.add(me.userId);
                return StandInServer.data(null);
            case "/actor/paymentAccount/bindBankCard": { // bankAddr carries the phone that the form asks for
                if (!AccountApi.of(store).realNames.containsKey(me.userId)) return StandInServer.rc("code", 1001, "the ID check is not passed");
                String number = params.get("bankCard"), bank = params.get("bankName");
                if (number == null || !number.matches("\\d{12,19}") || bank == null || bank.isEmpty()) return StandInServer.rc("code", 1003, "invalid bank card");
                bankCards.put(me.userId, new String[]{number, bank, params.getOrDefault("bankAddr", "")});
                if (StandInServer.parseLong(params.get("isDefault")) == 1) defaultPayment.put(me.userId, 1);
                return StandInServer.data(null);
            }
            case "/actor/paymentAccount/bindPayAccount": {
                if (!AccountApi.of(store).realNames.containsKey(me.userId)) return StandInServer.rc("code", 1001, "the ID check is not passed");
                String account = params.get("payAccount");
                if (account == null || account.trim().isEmpty()) return StandInServer.rc("code", 1002, "invalid Alipay account");
                payAlipay.put(me.userId, account.trim());
                if (StandInServer.parseLong(params.get("isDefault")) == 1) defaultPayment.put(me.userId, 2);
                return StandInServer.data(null);
            }
            case "/actor/paymentAccount/setDefaultPayment":
                if (type == 1 ? card == null : type != 2 || alipay == null) return StandInServer.rc("code", 1, "no such payment account");
                defaultPayment.put(me.userId, type);
                return StandInServer.data(null);
            case "/actor/paymentAccount/unbindPaymentAccount":
                if ((type == 1 ? bankCards.remove(me.userId) : type == 2 ? payAlipay.remove(me.userId) : null) == null) return StandInServer.rc("code", 1, "no such payment account");
                return StandInServer.data(null);
            case "/actor/exchange/rmbToShowMoney": { // earnings (yuan) into coins at RATE, with the SMS code sent to the bound phone
                String phone = AccountApi.of(store).phones.get(me.userId);
                String code = params.get("verifyCode");
                if (phone == null || code == null || !code.equals(AccountApi.of(store).smsCode(phone))) return StandInServer.rc("code", 1220005, "wrong verify code");
                long rmb = StandInServer.parseLong(params.get("rmb"));
                synchronized (withdrawable) {
                    if (rmb <= 0 || rmb > withdrawable.getOrDefault(me.userId, 0L)) return StandInServer.rc("code", 16, "not that much to exchange");
                    withdrawable.merge(me.userId, -rmb, Long::sum);
                }
                balances.merge(me.userId, rmb * RATE, Long::sum);
                JsonObject x = new JsonObject();
                x.addProperty("rmb", rmb);
                x.addProperty("showMoney", rmb * RATE);
                x.addProperty("kbi", rmb * RATE);
                x.addProperty("exchangeTime", System.currentTimeMillis());
                x.addProperty("exchangeText", rmb + " yuan into " + rmb * RATE + " coins");
                exchanges.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, x);
                d.addProperty("rmb", rmb);
                d.addProperty("showMoney", rmb * RATE);
                return StandInServer.data(d);
            }
            case "/actor/exchange/getExchangeList": {
                List<JsonObject> mine = exchanges.getOrDefault(me.userId, List.of());
                d.add("list", page(mine, params));
                return StandInServer.data(d);
            }
            case "/actor/userVerify/getUserVerifyInfo": { // the ID check that a withdrawal needs (idPicStatus 2: passed)
                String[] real = AccountApi.of(store).realNames.get(me.userId);
                d.addProperty("verifyStatus", real != null ? 2 : 0);
                d.addProperty("idPicStatus", AccountApi.of(store).idPicStatus(me.userId)); // 1: the photos are under review
                if (real != null) d.addProperty("certName", real[0]);
                return StandInServer.data(d);
            }
            case "/actor/paymentAccount/payAccountList": { // the bound bank card (accountType 1) and Alipay account (2)
                JsonArray list = new JsonArray();
                int def = defaultPaymentOf(me.userId);
                if (card != null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("accountType", 1);
                    c.addProperty("bankCard", card[0]);
                    c.addProperty("bankName", card[1]);
                    c.addProperty("isDefault", def == 1 ? 1 : 0);
                    list.add(c);
                }
                if (alipay != null) {
                    JsonObject c = new JsonObject();
                    c.addProperty("accountType", 2);
                    c.addProperty("bankCard", alipay);
                    c.addProperty("bankName", "Alipay");
                    c.addProperty("isDefault", def == 2 ? 1 : 0);
                    list.add(c);
                }
                d.add("list", list);
                return StandInServer.data(d);
            }
            case "/actor/withdraw/withdraw": {
                long amount = StandInServer.parseLong(params.get("withdrawAmount"));
                if (type == 2 && alipay != null) card = new String[]{alipay, "Alipay"};
                else if (type != 1) card = null;
                if (card == null) return StandInServer.rc("code", 1, "no bound payment account");
                synchronized (withdrawable) {
                    if (amount <= 0 || amount > withdrawable.getOrDefault(me.userId, 0L)) return StandInServer.rc("code", 1, "not that much to withdraw");
                    withdrawable.merge(me.userId, -amount, Long::sum);
                }
                JsonObject w = new JsonObject();
                w.addProperty("withdrawId", nextId.getAndIncrement());
                w.addProperty("withdrawAmount", amount);
                w.addProperty("bankName", card[1]);
                w.addProperty("applyTime", System.currentTimeMillis());
                w.addProperty("withdrawStatus", 3); // processing (1 paid, 2 failed)
                w.addProperty("withdrawAccount", card[0]);
                w.addProperty("accountType", type);
                withdrawals.computeIfAbsent(me.userId, k -> Collections.synchronizedList(new ArrayList<>())).add(0, w);
                return StandInServer.data(null);
            }
            default: { // getWithdrawList, incomeList
                List<JsonObject> mine = path.endsWith("incomeList") ? incomes.getOrDefault(me.userId, List.of()) : withdrawalsOf(me.userId);
                d.add("list", page(mine, params));
                d.addProperty("count", String.valueOf(mine.size()));
                return StandInServer.data(d);
            }
        }
    }

    // ------------------------------------------------------------------ gifts sent in rooms (RoomSocketServer's 10010208)

    /** Each gift's price in coins by gift id, for a test's set-up (the catalog the room's gift panel shows). */
    public final Map<Integer, Long> giftPrices = new ConcurrentHashMap<>();

    /** The gold lottery's prizes, the wheel's sectors in order: {prizeId, name, coins}; a draw gives the coins. */
    public final List<Object[]> lotteryPrizes = Collections.synchronizedList(new ArrayList<>(List.of(
            new Object[]{1, "10 coins", 10L}, new Object[]{2, "50 coins", 50L}, new Object[]{3, "100 coins", 100L},
            new Object[]{4, "200 coins", 200L}, new Object[]{5, "500 coins", 500L}, new Object[]{6, "1000 coins", 1000L})));
    /** Each user's lottery prize, by user id (one draw each), and the draws, newest first: {userId, prize}. */
    public final Map<Long, Object[]> lotteryDraws = Collections.synchronizedMap(new java.util.HashMap<>());
    private final List<Object[]> lotteryWinners = new ArrayList<>();

    /** The lottery wheel (LuckyDrawPanStruct keys, one entry): the prizes' ids, names, colours and pictures (none). */
    private JsonObject lotteryWheel() {
        JsonObject wheel = new JsonObject();
        JsonArray colors = new JsonArray(), ids = new JsonArray(), names = new JsonArray(), images = new JsonArray();
        synchronized (lotteryPrizes) {
            for (Object[] prize : lotteryPrizes) {
                colors.add(colors.size() % 2 == 0 ? "#FFE08A" : "#FFB74D");
                ids.add((Integer) prize[0]);
                names.add((String) prize[1]);
                images.add("");
            }
        }
        wheel.add("color", colors);
        wheel.add("giftId", ids);
        wheel.add("giftName", names);
        wheel.add("image", images);
        JsonArray value = new JsonArray();
        value.add(wheel);
        JsonObject o = StandInServer.ok();
        o.addProperty("key", "tenyuanLotterConfig");
        o.add("value", value);
        o.addProperty("version", 0);
        return o;
    }

    /** Coins a user already holds, for a test's set-up. */
    public void credit(long userId, long coins) {
        balances.merge(userId, coins, Long::sum);
    }

    /** Takes the coins (not negative) from the user's balance; false, taking nothing, when it is short. */
    public synchronized boolean spend(long userId, long coins) {
        if (balance(userId) < coins) return false;
        balances.merge(userId, -coins, Long::sum);
        return true;
    }

    /** Takes count gifts' price from the sender's balance; false, taking nothing, when it is short. */
    boolean spendOnGift(long userId, int giftId, long count) {
        return spend(userId, giftPrices.getOrDefault(giftId, 0L) * count);
    }

    /** The user's K-gold records (gifts in), newest first. */
    public List<JsonObject> kGoldDetails(long userId) {
        List<JsonObject> list = kGoldDetails.getOrDefault(userId, List.of());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** A product as the seller's commodity lists carry it, for SellerApi. */
    static JsonObject commodity(Product p) {
        return commodityJson(p);
    }

    /** The anchor's bring-goods on sale, in their order (the live list), for SellerApi. */
    List<JsonObject> goodsOnSaleOf(long userId) {
        return goodsOnSale.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- auctions. A seller on white list 22 saves a product as an auction (SellerApi:
    // saveAuctionProduct); it runs for AUCTION_TIME from then on, while it is valid and in stock.
    // A bid raises the price by at least the auction's least step; the highest bid leads.

    /** How long an auction runs from its saving (the editor sends no time). */
    static final long AUCTION_TIME = 24 * 3600 * 1000L;

    /** An auction of a product (prices in fen); its bids newest first. */
    public static final class Auction {
        public final long auctionId;
        public final Product product;
        public final long upsetPrice;
        public final long minIncrease;
        public final boolean valid;
        public final long endsAt;
        public final List<JsonObject> bids = Collections.synchronizedList(new ArrayList<>());
        volatile long nowPrice;
        volatile long leaderId;

        Auction(long auctionId, Product product, long upsetPrice, long minIncrease, boolean valid, long endsAt) {
            this.auctionId = auctionId;
            this.product = product;
            this.upsetPrice = upsetPrice;
            this.minIncrease = minIncrease;
            this.valid = valid;
            this.endsAt = endsAt;
            this.nowPrice = upsetPrice;
        }

        boolean over() {
            return !valid || product.stock <= 0 || System.currentTimeMillis() >= endsAt;
        }
    }

    /** The auctions, by product id. */
    public final Map<Long, Auction> auctions = new ConcurrentHashMap<>();

    /** Puts the seller's new product on auction (SellerApi's saveAuctionProduct). */
    Auction addAuction(Product p, long upsetPrice, long minIncrease, boolean valid) {
        Auction a = new Auction(nextId.getAndIncrement(), p, upsetPrice, minIncrease, valid, System.currentTimeMillis() + AUCTION_TIME);
        p.auction = true;
        auctions.put(p.productId, a);
        return a;
    }

    /** The seller's changed auction (SellerApi's updateAuctionProduct, before any bid): same id and end, the new product and terms. */
    Auction changeAuction(Auction old, Product p, long upsetPrice, long minIncrease, boolean valid) {
        Auction a = new Auction(old.auctionId, p, upsetPrice, minIncrease, valid, old.endsAt);
        p.auction = true;
        auctions.put(p.productId, a);
        return a;
    }

    /** A seller's product on auction (as his editor saves one), for a test's set-up. */
    public Auction addAuction(long sellerId, String name, long upsetPrice, long minIncrease, int stock) {
        return addAuction(addProduct(sellerId, 0, name, upsetPrice, 0, stock), upsetPrice, minIncrease, true);
    }

    private Auction auction(long auctionId) {
        for (Auction a : auctions.values()) if (a.auctionId == auctionId) return a;
        return null;
    }

    /** The caller: the token's user, else the user that the request names by id (GetProductInfoReq, GetAuctionGoodsReq and others send no token). */
    static Store.User viewer(Store store, Map<String, String> params, Store.User me) {
        return me != null ? me : store.users.get(StandInServer.parseLong(params.get("userId")));
    }

    /** The caller's highest bid on the auction, or 0. */
    private static long bidOf(Auction a, Store.User me) {
        if (me == null) return 0;
        long best = 0;
        synchronized (a.bids) {
            for (JsonObject b : a.bids) if (b.get("userId").getAsLong() == me.userId) best = Math.max(best, b.get("afterPrice").getAsLong());
        }
        return best;
    }

    /** A product's detail with its auction's fields (ProductInfo keys), when it is on auction. */
    private JsonObject auctionInfo(Product p, JsonObject o, Store.User me) {
        Auction a = auctions.get(p.productId);
        if (a == null) return o;
        o.addProperty("auctionId", a.auctionId);
        o.addProperty("auctionState", a.over() ? 2 : 1);
        o.addProperty("nowPrice", a.nowPrice);
        o.addProperty("upsetPrice", a.upsetPrice);
        o.addProperty("minIncrease", a.minIncrease);
        o.addProperty("auctionTimeDown", Math.max(0, (a.endsAt - System.currentTimeMillis()) / 1000));
        o.addProperty("userBiddingPrice", bidOf(a, me));
        o.addProperty("auctionEndTime", a.endsAt);
        o.addProperty("dealPrice", a.bids.isEmpty() ? 0 : a.nowPrice);
        o.addProperty("isValid", a.valid ? 1 : 0);
        o.add("auctionBiddingRecordDTOS", bidRecord(a, 0, 3));
        return o;
    }

    /** A page of the auction's bids, newest first (BiddingBean keys); the newest, highest, leads (state 1). */
    private static JsonArray bidRecord(Auction a, int start, int num) {
        JsonArray list = new JsonArray();
        synchronized (a.bids) {
            for (int i = Math.max(0, start); i < Math.min(a.bids.size(), start + num); i++) {
                JsonObject b = a.bids.get(i).deepCopy();
                b.addProperty("biddingState", i == 0 ? 1 : 0);
                list.add(b);
            }
        }
        return list;
    }

    private JsonObject auctionRest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            case "/liveshop/getAuctionProducts": { // AuctionGoodsList: the actor's auctions on sale, oldest first
                long actorId = StandInServer.parseLong(params.get("actorId"));
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 10;
                List<Auction> list = new ArrayList<>();
                for (Auction a : auctions.values()) {
                    if (a.product.sellerId == actorId && products.containsKey(a.product.productId) && !a.over()) list.add(a);
                }
                list.sort((x, y) -> Long.compare(x.auctionId, y.auctionId));
                JsonArray page = new JsonArray();
                for (int i = Math.max(0, start); i < Math.min(list.size(), start + num); i++) {
                    Auction a = list.get(i);
                    JsonObject c = auctionInfo(a.product, commodityJson(a.product), viewer(store, params, me));
                    c.addProperty("actorStockNum", a.product.stock);
                    page.add(c);
                }
                JsonObject o = StandInServer.data(null);
                o.add("products", page);
                return o;
            }
            case "/liveshop/userAuctionBidding": { // a bid of the shown price plus the step: refused when the price moved or the auction is over
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                Auction a = auction(StandInServer.parseLong(params.get("auctionId")));
                if (a == null) return StandInServer.rc("code", 1, "no such auction");
                if (a.product.sellerId == me.userId) return StandInServer.rc("code", 1, "a seller does not bid on his own auction");
                long before = StandInServer.parseLong(params.get("beforePrice")), markUp = StandInServer.parseLong(params.get("markUp"));
                synchronized (a) {
                    if (a.over()) return StandInServer.rc("code", 60001210, "the auction is over");
                    if (before != a.nowPrice || markUp < a.minIncrease || markUp <= 0) return StandInServer.rc("code", 1, "the bid is not above the current price");
                    a.nowPrice = before + markUp;
                    a.leaderId = me.userId;
                    JsonObject b = new JsonObject();
                    b.addProperty("userId", me.userId);
                    b.addProperty("nickName", me.nickname);
                    b.addProperty("imageUrl", "");
                    b.addProperty("biddingTime", System.currentTimeMillis());
                    b.addProperty("afterPrice", a.nowPrice);
                    a.bids.add(0, b);
                }
                return StandInServer.data(null);
            }
            case "/liveshop/getAuctionBiddingRecord": { // AuctionRecordList: the auction's bids, newest first; the highest leads (state 1)
                Auction a = auction(StandInServer.parseLong(params.get("auctionId")));
                if (a == null) return StandInServer.rc("code", 1, "no such auction");
                int start = (int) StandInServer.parseLong(params.get("start"));
                int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
                JsonObject o = StandInServer.data(null);
                o.add("biddingDTOS", bidRecord(a, start, num));
                return o;
            }
            default:
                return null;
        }
    }
}
