/*
 * STAND-IN server (see StandInServer): the answers for the seller's side of the shop:
 * settling in, the goods management (counts, the shelf, removal, sorting, proxy, consigning,
 * distribution, search), the product editor and the seller's income. It reads and
 * changes the products and orders that MoneyApi keeps: a product taken off the shelf leaves
 * MoneyApi's products (so no shop lists it) and waits here until it is put back or removed.
 *
 * The goods categories are a server's catalogue: a store starts with none, and a test adds them
 * (addCategory).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SellerApi implements PartApi {

    private final Store store;
    private final AtomicLong nextCatId = new AtomicLong(1);
    /** The goods categories (catId, catName, parentId; 0 for a first-level one). */
    private final List<JsonObject> categories = Collections.synchronizedList(new ArrayList<>());
    /** Each user's latest application to settle in as a seller (ApplyForSellerReq's fields), under review. */
    private final Map<Long, JsonObject> applications = new ConcurrentHashMap<>();
    /** The products taken off the shelf, by id. */
    private final Map<Long, MoneyApi.Product> offShelf = new ConcurrentHashMap<>();
    /** What the editor and the management set on a product beside MoneyApi.Product (CommodityInfo keys). */
    private final Map<Long, JsonObject> details = new ConcurrentHashMap<>();
    /** Each seller's shop-cart switch (setUpShowShelfStatus). */
    private final Map<Long, Integer> shelfStatus = new ConcurrentHashMap<>();
    /** Each seller's order of his products on sale, as he sorted them (product ids). */
    private final Map<Long, List<Long>> showOrders = new ConcurrentHashMap<>();

    SellerApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The seller stand-in of the server that holds this store. */
    public static SellerApi of(Store store) {
        return store.part(SellerApi.class);
    }

    /** A goods category (parentId 0: a first-level one), for a test's set-up; returns its id. */
    public long addCategory(String name, long parentId) {
        JsonObject c = new JsonObject();
        c.addProperty("catId", nextCatId.getAndIncrement());
        c.addProperty("catName", name);
        c.addProperty("parentId", parentId);
        categories.add(c);
        return c.get("catId").getAsLong();
    }

    private MoneyApi money() {
        return MoneyApi.of(store);
    }

    private List<JsonObject> categoriesUnder(long parentId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (categories) {
            for (JsonObject c : categories) if (c.get("parentId").getAsLong() == parentId) list.add(c);
        }
        return list;
    }

    /** The seller's products on the shelf (sorted as MoneyApi lists them) or off it, by id. */
    private List<MoneyApi.Product> productsOf(long sellerId, boolean onShelf) {
        List<MoneyApi.Product> list = new ArrayList<>();
        for (MoneyApi.Product p : (onShelf ? money().products : offShelf).values()) if (p.sellerId == sellerId) list.add(p);
        list.sort((a, b) -> Long.compare(a.productId, b.productId));
        return list;
    }

    /** A product as the commodity lists carry it, with what the editor and the management set on it (proxy: 2 may be proxied, 1 is). */
    JsonObject commodity(MoneyApi.Product p) {
        JsonObject o = MoneyApi.commodity(p);
        o.addProperty("proxy", 2);
        JsonObject d = details.get(p.productId);
        if (d != null) for (Map.Entry<String, JsonElement> e : d.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** Whether the seller marked his product as one he proxies (proxyProduct). */
    public boolean proxied(long productId) {
        JsonObject d = details.get(productId);
        return d != null && d.has("proxy") && d.get("proxy").getAsInt() == 1;
    }

    /** The settle-in application the user sent (applyForSeller, its fields as sent), or null if none. */
    public JsonObject applicationOf(long userId) {
        return applications.get(userId);
    }

    /** The seller's shop-cart switch as he last set it (setUpShowShelfStatus), or null if he never did. */
    public Integer shelfStatusOf(long sellerId) {
        return shelfStatus.get(sellerId);
    }

    /** The names of the seller's products on sale in the order he set (reOrderProductShowOrder), as his list shows them. */
    public List<String> onSaleOrder(long sellerId) {
        List<MoneyApi.Product> list = productsOf(sellerId, true);
        showOrder(list);
        List<String> names = new ArrayList<>();
        for (MoneyApi.Product p : list) names.add(p.name);
        return names;
    }

    /** One page of products as a CommodityList (count, products) at the answer's top level. */
    private JsonObject commodityPage(List<MoneyApi.Product> list, Map<String, String> params) {
        int start = (int) StandInServer.parseLong(params.get("start"));
        int num = params.containsKey("num") ? (int) StandInServer.parseLong(params.get("num")) : 20;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(list.size(), start + num); i++) page.add(commodity(list.get(i)));
        JsonObject o = StandInServer.data(null);
        o.addProperty("count", list.size());
        o.add("products", page);
        return o;
    }

    /** The caller's own product on the shelf or off it, or null. */
    private MoneyApi.Product own(Store.User me, long productId) {
        MoneyApi.Product p = money().products.get(productId);
        if (p == null) p = offShelf.get(productId);
        return p != null && me != null && p.sellerId == me.userId ? p : null;
    }

    /** Sorts a seller's products on sale (in id order) into the order that he set; those he never placed follow. */
    void showOrder(List<MoneyApi.Product> list) {
        if (list.isEmpty()) return;
        List<Long> order = showOrders.getOrDefault(list.get(0).sellerId, List.of());
        list.sort((a, b) -> Integer.compare(rank(order, a.productId), rank(order, b.productId)));
    }

    private static int rank(List<Long> order, long productId) {
        int i = order.indexOf(productId);
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private JsonObject detail(long productId) {
        return details.computeIfAbsent(productId, k -> new JsonObject());
    }

    /** What the editor set on the product, as the product's detail (ProductInfo) carries it for the editor to fill its form (for MoneyApi's getProductInfo). */
    void editorFields(long productId, JsonObject o) {
        JsonObject d = details.get(productId);
        if (d == null) return;
        for (String k : new String[]{"catId", "productDetailDesc", "supportReturn", "buyLimit", "productType", "productUrl"}) {
            if (d.has(k)) o.add(k, d.get(k));
        }
        if (d.has("catId")) {
            synchronized (categories) {
                for (JsonObject c : categories) if (c.get("catId").getAsString().equals(d.get("catId").getAsString())) o.add("catName", c.get("catName"));
            }
        }
        String[][] lists = {{"productBannerUrls", "productUrl"}, {"productDetailUrls", "productDetailUrl"}};
        for (String[] l : lists) {
            if (!d.has(l[0]) || d.get(l[0]).getAsString().isEmpty()) continue;
            JsonArray a = new JsonArray();
            for (String url : d.get(l[0]).getAsString().split(",")) {
                JsonObject u = new JsonObject();
                u.addProperty(l[1], url);
                a.add(u);
            }
            o.add(l[0], a);
        }
    }

    /** The editor's fields that MoneyApi.Product does not hold. */
    private void keepDetails(long productId, Map<String, String> params) {
        JsonObject d = detail(productId);
        for (String k : new String[]{"catId", "productDetailDesc", "productBannerUrls", "productDetailUrls", "supportReturn", "buyLimit", "productType"}) {
            if (params.containsKey(k)) d.addProperty(k, params.get(k));
        }
        if (params.containsKey("productBannerUrls")) d.addProperty("productUrl", params.get("productBannerUrls").split(",")[0]);
        if (StandInServer.parseLong(params.get("supportDistribution")) == 1) {
            d.addProperty("isDistribution", 1);
            d.addProperty("subordinateCommissionRate", StandInServer.parseLong(params.get("subordinateCommissionRate")));
        }
    }

    @Override
    public JsonObject rest(String path, Map<String, String> params, Store.User me) {
        switch (path) {
            // settling in (SellerSettledActivity): the categories a seller may choose and his application
            case "/liveshop/getItemCatList": {
                JsonArray list = new JsonArray();
                for (JsonObject c : categoriesUnder(0)) {
                    JsonObject o = c.deepCopy();
                    JsonArray second = new JsonArray();
                    for (JsonObject s : categoriesUnder(c.get("catId").getAsLong())) second.add(s.deepCopy());
                    o.add("secondItemCatList", second);
                    list.add(o);
                }
                JsonObject r = StandInServer.ok(); // the parser reads TagCode
                r.add("itemCatList", list);
                return r;
            }
            case "/liveshop/applyForSeller": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String name = params.get("name"), phone = params.get("mobilePhone");
                if (name == null || name.isBlank() || phone == null || phone.isBlank()) return StandInServer.rc("code", 1, "the form is not complete");
                JsonObject a = new JsonObject();
                params.forEach(a::addProperty);
                applications.put(me.userId, a);
                return StandInServer.data(null);
            }
            // the goods management (CommodityManageActivity): counts, the removed list, the shelf, removal
            case "/liveshop/getProductManagerInfo": {
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                JsonObject r = StandInServer.ok(); // the parser reads TagCode
                r.addProperty("sellingProjectNum", productsOf(me.userId, true).size());
                r.addProperty("offShelvesProjectNum", productsOf(me.userId, false).size());
                return r;
            }
            case "/liveshop/getOffShelvesProducts":
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                return commodityPage(productsOf(me.userId, false), params);
            case "/liveshop/offTheShelfProduct":
            case "/liveshop/onTheShelfProduct": {
                boolean off = path.equals("/liveshop/offTheShelfProduct");
                long id = StandInServer.parseLong(params.get("productId"));
                MoneyApi.Product p = own(me, id);
                Map<Long, MoneyApi.Product> from = off ? money().products : offShelf, to = off ? offShelf : money().products;
                if (p == null || from.remove(id) == null) return StandInServer.rc("code", 1, "no such product of yours on this side of the shelf");
                to.put(id, p);
                return StandInServer.data(null);
            }
            case "/liveshop/removeProduct": { // the seller deletes his product, on the shelf or off it
                long id = StandInServer.parseLong(params.get("productId"));
                if (own(me, id) == null) return StandInServer.rc("code", 1, "no such product of yours");
                money().products.remove(id);
                offShelf.remove(id);
                details.remove(id);
                return StandInServer.data(null);
            }
            case "/liveshop/setUpShowShelfStatus": // the seller's shop-cart switch in his rooms
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                shelfStatus.put(me.userId, (int) StandInServer.parseLong(params.get("showShelfStatus")));
                return StandInServer.data(null);
            case "/liveshop/hasDiscountProduct": { // whether a product of the seller sells at a discount
                boolean any = false;
                for (MoneyApi.Product p : productsOf(StandInServer.parseLong(params.get("sellerId")), true)) {
                    any |= commodity(p).get("discountPrice").getAsLong() > -1;
                }
                JsonObject r = StandInServer.data(null);
                r.addProperty("hasDiscountProduct", any);
                return r;
            }
            case "/liveshop/getSourceProductsByKey": { // the seller's products on the shelf whose name holds the key
                String key = params.getOrDefault("searchKey", "").trim();
                List<MoneyApi.Product> found = new ArrayList<>();
                for (MoneyApi.Product p : productsOf(StandInServer.parseLong(params.get("userId")), true)) {
                    if (!key.isEmpty() && p.name.toLowerCase().contains(key.toLowerCase())) found.add(p);
                }
                return commodityPage(found, params);
            }
            case "/liveshop/productManage/reOrderProductShowOrder": { // the seller drags a product on sale to a place (from 0)
                long id = StandInServer.parseLong(params.get("productId"));
                if (me == null || money().products.get(id) == null || money().products.get(id).sellerId != me.userId) {
                    return StandInServer.rc("code", 1, "no such product of yours on sale");
                }
                List<MoneyApi.Product> list = productsOf(me.userId, true);
                showOrder(list);
                List<Long> ids = new ArrayList<>();
                for (MoneyApi.Product p : list) if (p.productId != id) ids.add(p.productId);
                ids.add(Math.max(0, Math.min(ids.size(), (int) StandInServer.parseLong(params.get("showOrder")))), id);
                showOrders.put(me.userId, ids);
                return StandInServer.data(null);
            }
            case "/liveshop/proxyProduct": { // marks the product as one the seller sells for its supplier
                long id = StandInServer.parseLong(params.get("productId"));
                if (own(me, id) == null) return StandInServer.rc("code", 1, "no such product of yours");
                detail(id).addProperty("proxy", 1);
                return StandInServer.data(null);
            }
            case "/liveshop/productManage/consignProduct":
            case "/liveshop/productManage/cancelConsignProduct": { // the key agent's consignment of the product
                long id = StandInServer.parseLong(params.get("productId"));
                if (own(me, id) == null) return StandInServer.rc("code", 1, "no such product of yours");
                detail(id).addProperty("isKeyAgent", path.endsWith("/consignProduct") ? 1 : 0);
                return StandInServer.data(null);
            }
            case "/liveshop/productManage/actorDistributeProduct": { // distributors earn the rate (percent) of the price
                long id = StandInServer.parseLong(params.get("productId"));
                MoneyApi.Product p = own(me, id);
                long rate = StandInServer.parseLong(params.get("distributeRate"));
                if (p == null || rate <= 0 || rate > 100) return StandInServer.rc("code", 1, "no such product of yours, or no rate");
                JsonObject d = detail(id);
                d.addProperty("isDistribution", 1);
                d.addProperty("subordinateCommissionRate", rate);
                d.addProperty("subordinateCommissionAmount", p.price * rate / 100);
                JsonObject r = StandInServer.data(null);
                r.addProperty("subordinateCommissionRate", rate);
                r.addProperty("subordinateCommissionAmount", p.price * rate / 100);
                return r;
            }
            case "/liveshop/productManage/cancelDistributeProduct": {
                long id = StandInServer.parseLong(params.get("productId"));
                if (own(me, id) == null) return StandInServer.rc("code", 1, "no such product of yours");
                detail(id).addProperty("isDistribution", 0);
                return StandInServer.data(null);
            }
            // the product editor (CommodityEditActivity): its categories, a new product and a change of one
            case "/liveshop/getFirstLevelItemCats": {
                JsonArray list = new JsonArray();
                for (JsonObject c : categoriesUnder(0)) list.add(c.deepCopy());
                JsonObject r = StandInServer.data(null);
                r.add("itemCatList", list);
                return r;
            }
            case "/liveshop/saveProduct": { // a new product of the seller, on the shelf
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String name = params.get("productName");
                long price = StandInServer.parseLong(params.get("productPrice"));
                int stock = (int) StandInServer.parseLong(params.get("stockNum"));
                if (name == null || name.isBlank() || price <= 0 || stock < 0) return StandInServer.rc("code", 1, "the product needs a name, a price and a stock");
                MoneyApi.Product p = money().addProduct(me.userId, 0, name, price, (int) StandInServer.parseLong(params.get("expressPrice")), stock);
                keepDetails(p.productId, params);
                return StandInServer.data(null);
            }
            case "/liveshop/saveAuctionProduct": { // a new product of a seller on white list 22, on the shelf and on auction
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                String name = params.get("productName");
                long upset = StandInServer.parseLong(params.get("upsetPrice")), step = StandInServer.parseLong(params.get("minIncrease"));
                int stock = (int) StandInServer.parseLong(params.get("stockNum"));
                if (name == null || name.isBlank() || upset <= 0 || step <= 0 || stock <= 0) {
                    return StandInServer.rc("code", 1, "the auction needs a name, a starting price, a step and a stock");
                }
                long price = StandInServer.parseLong(params.get("productPrice"));
                MoneyApi.Product p = money().addProduct(me.userId, 0, name, price > 0 ? price : upset, (int) StandInServer.parseLong(params.get("expressPrice")), stock);
                keepDetails(p.productId, params);
                money().addAuction(p, upset, step, StandInServer.parseLong(params.get("isValid")) == 1);
                return StandInServer.data(null);
            }
            case "/liveshop/updateAuctionProduct": { // the seller changes his auction, while no one has bid on it
                MoneyApi.Auction a = money().auctions.get(StandInServer.parseLong(params.get("productId")));
                if (a == null || own(me, a.product.productId) == null) return StandInServer.rc("code", 1, "no such auction of yours");
                if (!a.bids.isEmpty()) return StandInServer.rc("code", 1, "the bidding has begun");
                JsonObject r = rest("/liveshop/updateProduct", params, me);
                if (!"0".equals(r.get("code").getAsString())) return r;
                long upset = StandInServer.parseLong(params.get("upsetPrice")), step = StandInServer.parseLong(params.get("minIncrease"));
                MoneyApi.Product p = own(me, a.product.productId);
                money().changeAuction(a, p, upset > 0 ? upset : a.upsetPrice, step > 0 ? step : a.minIncrease,
                        params.containsKey("isValid") ? StandInServer.parseLong(params.get("isValid")) == 1 : a.valid);
                return r;
            }
            case "/liveshop/updateProduct": { // the editor sends what it changed: no name, a price or a stock of 0 keep theirs
                long id = StandInServer.parseLong(params.get("productId"));
                MoneyApi.Product old = own(me, id);
                if (old == null) return StandInServer.rc("code", 1, "no such product of yours");
                String name = params.get("productName");
                long price = StandInServer.parseLong(params.get("productPrice"));
                long express = StandInServer.parseLong(params.get("expressPrice"));
                int stock = (int) StandInServer.parseLong(params.get("stockNum"));
                MoneyApi.Product p = new MoneyApi.Product(id, old.sellerId, old.windowId, name == null || name.isBlank() ? old.name : name,
                        price > 0 ? price : old.price, (int) express, stock > 0 ? stock : old.stock);
                (money().products.containsKey(id) ? money().products : offShelf).put(id, p);
                keepDetails(id, params);
                return StandInServer.data(null);
            }
            // the seller's income (OrderIncomeActivity, OrderIncomeDetailAct, OrderSharePage): dividends of the users
            // bound by his shares; the stand-in binds no user to a share, so there are none. The app never sends a
            // binding: the sharer's id goes only into links opened outside it (ProductSharePop.signRoomId, a WeChat
            // mini program; RoomShareTypePop.buildQueryString), and an order (SubmitOrderReq) or the /productDetail
            // route names no sharer
            case "/liveshop/liveShopPlay/getRevenueForm": { // it names its user by id alone (no token)
                if (MoneyApi.viewer(store, params, me) == null) return StandInServer.rc("code", 1, "no such user");
                JsonObject r = StandInServer.data(null);
                for (String k : new String[]{"currentDayDividend", "currentDayDirectSubCount", "currentDaySecondSubCount", "noSettleDividend",
                        "settleDividend", "allDirectSubCount", "allSecondSubCount"}) r.addProperty(k, 0);
                return r;
            }
            case "/liveshop/liveShopPlay/getDetailRevenue": {
                JsonObject r = StandInServer.data(null);
                r.add("dividendDetailList", new JsonArray());
                return r;
            }
            case "/liveshop/liveShopPlay/getDetailDirectBind":
            case "/liveshop/liveShopPlay/getDetailSecondBind": {
                JsonObject r = StandInServer.data(null);
                r.add("subBindList", new JsonArray());
                return r;
            }
            // an anchor's bring-goods (BringGoodsSalesRecordActivity, the goods on sale): the sales record and the sort
            case "/kkmocEC/getOrderList": { // no bring-goods order is made here (MoneyApi: getSellResume)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject r = StandInServer.data(null);
                r.add("orderList", new JsonArray());
                return r;
            }
            case "/kkmocEC/reOrderProductList": { // the anchor drags a good on sale to a place (from 1)
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                List<JsonObject> goods = money().goodsOnSaleOf(me.userId);
                long id = StandInServer.parseLong(params.get("productId"));
                synchronized (goods) {
                    JsonObject g = null;
                    for (JsonObject x : goods) if (x.get("productId").getAsLong() == id) g = x;
                    if (g == null) return StandInServer.rc("code", 1, "no such good on sale");
                    goods.remove(g);
                    goods.add(Math.max(0, Math.min(goods.size(), (int) StandInServer.parseLong(params.get("newOrder")) - 1)), g);
                }
                return StandInServer.data(null);
            }
            // the third-party points mall on the settings (ThirdServiceActivity): the stand-in keeps no such points
            case "/monster/getCocoAssert": {
                if (me == null) return StandInServer.rc("code", 30001005, "login invalid");
                JsonObject r = StandInServer.data(null);
                r.addProperty("cocoPoint", 0);
                r.addProperty("cocoMallURL", "");
                return r;
            }
            default:
                return null;
        }
    }
}
