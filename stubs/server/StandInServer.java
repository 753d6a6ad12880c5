// Stand-in for the trading and quote server, which can't be had: serves the session's requests from
// a plain text data file (re-read when it changes) and keeps orders and presets in memory.
// Usage: java -cp target/bss.jar server.StandInServer PORT DATAFILE [--ssl]
package server;

import hk.com.realink.quot.ams.DynamiRoot;
import hk.com.realink.quot.ams.StaticRoot;
import hk.com.realink.quot.mdf.InIndex;
import hk.com.realink.quot.mdf.InMarket;
import hk.com.realink.quot.mdf.Sm;
import hk.com.realink.quot.mdf.SpMap;
import hk.com.realink.quot.mdf.XoOrder;
import hk.com.realink.quot.typeimple.MarketRes;
import hk.com.realink.quot.typeimple.SmMap;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLServerSocketFactory;

import omnet.object.client.OrderReq;

import omni.obj.client.SeriesData;

import zennevio.bss.tools.ServiceIds;

public class StandInServer {
    public static void main(String[] args) throws Exception {
        final StandInServer server = new StandInServer(new File(args[1]));
        int port = Integer.parseInt(args[0]);
        InetAddress local = InetAddress.getLoopbackAddress();
        final ServerSocket listener = args.length > 2 && args[2].equals("--ssl")
                ? SSLServerSocketFactory.getDefault().createServerSocket(port, 50, local)
                : new ServerSocket(port, 50, local);
        System.out.println("StandInServer: listening on " + local.getHostAddress() + ":" + port
                + (args.length > 2 ? " " + args[2] : ""));
        while (true) {
            final Socket socket = listener.accept();
            Thread t = new Thread("StandInServer connection") {
                public void run() {
                    server.serve(socket);
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    StandInServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** One connection: requests {service, command, data, options}, each answered by one reply. */
    void serve(Socket socket) {
        String[] user = null;
        try {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true) {
                Object[] req = (Object[]) in.readObject();
                int service = (Integer) req[0];
                String command = (String) req[1];
                Object reply;
                try {
                    synchronized (this) {
                        load();
                        if (service == ServiceIds.LOGIN) {
                            Object[] login = (Object[]) req[2];
                            user = login(login);
                            reply = new long[] {Long.parseLong(user[2]), System.currentTimeMillis()};
                        } else if (user == null) {
                            throw new Exception("請先登入 Please log in");
                        } else {
                            reply = handle(user, service, command, req[2], (Map) req[3]);
                        }
                    }
                } catch (Exception e) {
                    reply = new Exception(e.getMessage());
                }
                out.writeObject(reply);
                out.flush();
                out.reset();
            }
        } catch (Exception e) {
            System.out.println("StandInServer: connection closed: " + e);
        }
    }

    private String[] login(Object[] login) throws Exception {
        String[] user = row("user", (String) login[0]);
        if (user == null || !user[1].equals(login[1])) {
            throw new Exception("用戶編號或密碼錯誤 Wrong user code or password");
        }
        return user;
    }

    private Object handle(String[] user, int service, String command, Object data, Map options) throws Exception {
        switch (service) {
        case ServiceIds.DATABASE:
            if (command.equals("CLIENT")) {
                return account(client(user, (String) data));
            } else if (command.equals("ACCOUNT")) {
                return new String[][] {account(client(user, (String) data))};
            } else if (command.equals("POSITION")) {
                String[] d = (String[]) data;
                return position(client(user, d[0])[0], d[1])[2];
            } else if (command.equals("POSITIONS")) {
                String client = client(user, (String) data)[0];
                List<String[]> rows = new ArrayList<String[]>();
                for (String series : table("series").keySet()) {
                    int[] p = position(client, series);
                    if (p[0] + p[1] > 0) {
                        rows.add(new String[] {series, "" + p[0], "" + p[1], "" + p[2]});
                    }
                }
                return rows.toArray(new String[0][]);
            }
            break;
        case ServiceIds.TRX:
            if (command.equals("CHECKPWD")) {
                String[] d = (String[]) data;
                String[] client = row("client", d[0]);
                return client == null ? "E2" : client[3].equals(d[1]) ? "pass" : "E1";
            } else if (command.equals("MODE")) {
                return Integer.valueOf(row("mode", "futures")[1]);
            } else if (command.equals("12001")) {
                Order order = newOrder(user, (OrderReq) data, orders);
                if (options != null && options.get("EFO") != null) {
                    Map actions = (Map) ((Map) options.get("EFO")).get("ACTIONS");
                    OrderReq reverse = (OrderReq) actions.get("1");
                    Order preset = new Order(presets.size() + 1, reverse, "WAITING");
                    presets.add(preset);
                    return new String[] {"" + order.no, order.status + ", preset " + preset.no};
                }
                return new String[] {"" + order.no, order.status};
            } else if (command.equals("-67")) {
                String[] s = series((String) data);
                return Integer.valueOf((Integer.parseInt(s[3]) + Integer.parseInt(s[4])) / 2);
            } else if (command.equals("ORDERS")) {
                return rows(user, orders, (String) data);
            } else if (command.equals("PRESETS")) {
                return rows(user, presets, (String) data);
            } else if (command.startsWith("PRESET_")) {
                boolean modify = command.equals("PRESET_MODIFY");
                int no = modify ? ((int[]) data)[0] : (Integer) data;
                Order preset = no > 0 && no <= presets.size() ? presets.get(no - 1) : null;
                if (preset == null || !preset.status.equals("WAITING")) {
                    throw new Exception("預設盤不可更改 Preset " + no + " is not waiting");
                }
                client(user, preset.req.client);
                if (modify) {
                    price(preset.req.series_id, ((int[]) data)[1]);
                    preset.req.premium = ((int[]) data)[1];
                    preset.req.orig_premium = preset.req.premium;
                } else if (command.equals("PRESET_CANCEL")) {
                    preset.status = "CANCELLED";
                } else {
                    Order order = newOrder(user, preset.req, orders);
                    preset.status = "SENT " + order.no;
                    return new String[] {"" + order.no, order.status};
                }
                return "OK";
            }
            break;
        case ServiceIds.DATAFEED:
            if (command.equals("SERIES")) {
                String[] s = row("series", (String) data);
                if (s == null) {
                    return null;
                }
                SeriesData sd = new SeriesData();
                sd.soBid = new SeriesData.Level[] {new SeriesData.Level(Integer.parseInt(s[3]))};
                sd.soAsk = new SeriesData.Level[] {new SeriesData.Level(Integer.parseInt(s[4]))};
                sd.names = new String[] {s[1], s[2]};
                sd.margin = Integer.parseInt(s[5]);
                return sd;
            } else if (command.equals("SERIESLIST")) {
                HashMap<String, String[]> names = new HashMap<String, String[]>();
                for (String[] s : table("series").values()) {
                    names.put(s[0], new String[] {s[1], s[2]});
                }
                return names;
            } else if (command.equals("MARKET")) {
                return market();
            } else if (command.equals("QUOTE")) {
                return quote((String) data);
            }
            break;
        default:
            break;
        }
        throw new Exception("Unknown request " + ServiceIds.getName(service) + " " + command);
    }

    /**
     * Checks the client (and, for a client user, the trading password), the side (B or A) and the
     * price, numbers the order and fills it at once when its price reaches the best opposite price;
     * else it is queued. A roll "A/B" with both legs known is queued.
     */
    private Order newOrder(String[] user, OrderReq req, List<Order> list) throws Exception {
        String[] client = client(user, req.client);
        if (user[2].equals("2") && !client[3].equals(req.txpwd)) {
            throw new Exception("交易密碼錯誤 Wrong trading password");
        }
        if (!row("mode", "futures")[1].equals("4000")) {
            throw new Exception("現時不接受落盤 Orders are not accepted now");
        }
        if (req.order_qty <= 0) {
            throw new Exception("數量錯誤 Invalid quantity");
        }
        if (req.bid_ask != 'B' && req.bid_ask != 'A') {
            throw new Exception("買賣方向錯誤 Invalid side");
        }
        price(req.series_id, req.premium);
        String status = "QUEUED";
        if (req.series_id.indexOf('/') > 0) {
            for (String leg : req.series_id.split("/")) {
                series(leg);
            }
        } else {
            String[] s = series(req.series_id);
            if (req.bid_ask == 'B' ? req.premium >= Integer.parseInt(s[4]) : req.premium <= Integer.parseInt(s[3])) {
                status = "FILLED";
            }
        }
        Order order = new Order(list.size() + 1, req, status);
        list.add(order);
        return order;
    }

    /** A single series needs a price above 0; a roll "A/B" keeps its spread price. */
    private static void price(String series, int price) throws Exception {
        if (price <= 0 && series.indexOf('/') < 0) {
            throw new Exception("價格錯誤 Invalid price " + price);
        }
    }

    /** Bought, sold and net filled contracts of a client in a series. */
    private int[] position(String client, String series) {
        int[] p = new int[3];
        for (Order o : orders) {
            if (o.req.client.equals(client) && o.req.series_id.equals(series) && o.status.equals("FILLED")) {
                p[o.req.bid_ask == 'B' ? 0 : 1] += o.req.order_qty;
            }
        }
        p[2] = p[0] - p[1];
        return p;
    }

    /** Number, name, type, margin, margin used by positions and queued orders, and available. */
    private String[] account(String[] client) throws Exception {
        long used = 0;
        for (String series : table("series").keySet()) {
            used += (long) Math.abs(position(client[0], series)[2]) * Integer.parseInt(series(series)[5]);
        }
        for (Order o : orders) {
            if (o.req.client.equals(client[0]) && o.status.equals("QUEUED") && o.req.series_id.indexOf('/') < 0) {
                used += (long) o.req.order_qty * Integer.parseInt(series(o.req.series_id)[5]);
            }
        }
        long margin = Long.parseLong(client[4]);
        return new String[] {client[0], client[1], client[2], "" + margin, "" + used, "" + (margin - used)};
    }

    private String[][] rows(String[] user, List<Order> list, String client) throws Exception {
        boolean all = client.equals("ALL") && !user[2].equals("2");
        if (!all) {
            client(user, client);
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (Order o : list) {
            if (all || o.req.client.equals(client)) {
                rows.add(new String[] {"" + o.no, o.req.client, o.req.series_id, "" + o.req.bid_ask,
                    "" + o.req.premium, "" + o.req.order_qty, o.status});
            }
        }
        return rows.toArray(new String[0][]);
    }

    private Object[] market() {
        MarketRes res = new MarketRes();
        for (String[] i : table("index").values()) {
            InIndex index = new InIndex();
            index.indexValue = i[1];
            index.highestValue = Float.parseFloat(i[2]);
            index.lowestValue = Float.parseFloat(i[3]);
            index.prevClosingPrice = Float.parseFloat(i[4]);
            index.contracts = Integer.parseInt(i[5]);
            index.sharesTraded = Long.parseLong(i[6]);
            res.in.indices.put(i[0], index);
        }
        SmMap sms = new SmMap();
        for (String[] m : table("market").values()) {
            InMarket market = new InMarket();
            market.turnover = m[1];
            res.in.markets.put(m[0], market);
            Sm sm = new Sm();
            sm.tradingStatusEndTime = Integer.parseInt(m[2]);
            sms.map.put(m[0], sm);
        }
        return new Object[] {res, sms, Long.valueOf(System.currentTimeMillis())};
    }

    /** {StaticRoot, DynamiRoot, SpMap} of a stock, or null when unknown. */
    private Object[] quote(String code) {
        String[] s = row("stock", code);
        if (s == null) {
            return null;
        }
        StaticRoot st = new StaticRoot();
        st.xsGeneral.sctyCodeStr = s[0];
        st.xsGeneral.sctyShortName = s[1];
        st.xsGeneral.currencyCode = s[2];
        st.xsGeneral.spreadTableCode = Integer.parseInt(s[3]);
        st.xm.prevClosingPrice = Float.parseFloat(s[4]);
        DynamiRoot dy = new DynamiRoot();
        dy.xn.nominalPrice_d3 = d3(s[5]);
        dy.xt.highestTradePrice = Float.parseFloat(s[6]);
        dy.xt.lowestTradePrice = Float.parseFloat(s[7]);
        dy.xt.sharesTraded = Long.parseLong(s[8]);
        dy.xt.turnover = Long.parseLong(s[9]);
        side(dy.xoBid, s[10], s[11]);
        side(dy.xoAsk, s[12], s[13]);
        SpMap spreads = new SpMap();
        for (String[] t : table("spread").values()) {
            float[][] bands = new float[(t.length - 1) / 2][];
            for (int i = 0; i < bands.length; i++) {
                bands[i] = new float[] {Float.parseFloat(t[1 + 2 * i]), Float.parseFloat(t[2 + 2 * i])};
            }
            spreads.tables.put(Integer.valueOf(t[0]), bands);
        }
        return new Object[] {st, dy, spreads};
    }

    /** Best price and levels written "orders:shares,orders:shares,...". */
    private static void side(DynamiRoot.Side side, String best, String levels) {
        side.bestPrice_d3 = d3(best);
        String[] l = levels.split(",");
        side.orders = new XoOrder[l.length];
        for (int i = 0; i < l.length; i++) {
            side.orders[i] = new XoOrder();
            side.orders[i].numberOfOrders = Integer.parseInt(l[i].split(":")[0]);
            side.orders[i].numberOfShares = Long.parseLong(l[i].split(":")[1]);
        }
    }

    private static int d3(String price) {
        return Math.round(Float.parseFloat(price) * 1000);
    }

    /** A client that the user may trade for: a client user only its own account. */
    private String[] client(String[] user, String number) throws Exception {
        String[] client = row("client", number);
        if (client == null || user[2].equals("2") && !number.equals(user[0])) {
            throw new Exception("客戶不存在 Unknown client " + number);
        }
        return client;
    }

    private String[] series(String id) throws Exception {
        String[] s = row("series", id);
        if (s == null) {
            throw new Exception("期貨編號不存在 Unknown series " + id);
        }
        return s;
    }

    private String[] row(String kind, String key) {
        return table(kind).get(key);
    }

    private Map<String, String[]> table(String kind) {
        Map<String, String[]> t = data.get(kind);
        return t == null ? new HashMap<String, String[]>() : t;
    }

    /** Reads the data file again when it has changed: lines "kind|key|field|...", # for comments. */
    private void load() throws Exception {
        if (dataFile.lastModified() == loaded) {
            return;
        }
        loaded = dataFile.lastModified();
        data.clear();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.trim().split("\\|");
            if (!data.containsKey(f[0])) {
                data.put(f[0], new LinkedHashMap<String, String[]>());
            }
            String[] fields = new String[f.length - 1];
            System.arraycopy(f, 1, fields, 0, fields.length);
            data.get(f[0]).put(fields[0], fields);
        }
    }

    private static class Order {
        Order(int no, OrderReq req, String status) {
            this.no = no;
            this.req = req;
            this.status = status;
        }

        final int no;
        final OrderReq req;
        String status;
    }

    private final File dataFile;
    private long loaded = -1;
    private final Map<String, Map<String, String[]>> data = new HashMap<String, Map<String, String[]>>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Order> presets = new ArrayList<Order>();
}
