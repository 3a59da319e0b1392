// Stands in for the app's backend: the state in memory (started from server-data/seed.json), every
// api call the app makes, the item pages and the served files. The SMS gateway is replaced by a line
// "SMS <phone> <code>" on the output; payment providers and the training machines are not rebuilt.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

class Backend {
    private static final DateTimeFormatter T = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final int OPEN = 9, LAST = 22; // bookable hours 9:00 .. 22:00 (the last ends at 23:00)
    private static final long CODE_MS = 5 * 60_000, CHECKED_MS = 10 * 60_000;
    private static final Set<String> ACCOUNT = new HashSet<>(Arrays.asList("checktoken", "getmyuserinfo", "editnickname",
            "editheadimage", "informtopicbyid", "bookorderdevbyapp", "scanandstart", "getmyaccount", "getmypackage",
            "allbookdevpaybyapp", "getmydevbookrecords", "ordercancel", "orderrefundapplyss", "getmyteachingrecord",
            "getmytrainingvideo", "addtopic", "addreply"));

    private final int version;
    private final int[] prices;
    private final JSONArray venues, users, cards, news, topics, comments, videos, orders, records, myVideos, reports = new JSONArray();
    private final Map<String, JSONObject> devices = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Object[]> pending = new HashMap<>(); // phone -> {code, sent at}
    private final Map<String, Long> checked = new HashMap<>();     // phone -> when its code was checked
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int serial;

    Backend(int version) {
        this.version = version;
        JSONObject seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        prices = seed.getJSONArray("prices").toJavaObject(int[].class);
        venues = seed.getJSONArray("venues");
        users = seed.getJSONArray("users");
        cards = seed.getJSONArray("cards");
        news = seed.getJSONArray("news");
        topics = seed.getJSONArray("topics");
        comments = seed.getJSONArray("comments");
        videos = seed.getJSONArray("videos");
        orders = seed.getJSONArray("orders");
        records = seed.getJSONArray("records");
        myVideos = seed.getJSONArray("myVideos");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (JSONArray a : Arrays.asList(news, topics, records, myVideos))
            for (JSONObject o : objects(a)) o.put("Time", now.plusDays(o.getIntValue("Day")).minusHours(1).format(T));
        for (JSONObject v : objects(venues))
            for (JSONObject d : objects(v.getJSONArray("Devices"))) {
                d.put("VenueID", v.getString("ID"));
                devices.put(d.getString("ID"), d);
            }
        for (JSONObject u : objects(users)) if (u.containsKey("Token")) tokens.put(u.getString("Token"), u);
        for (JSONObject c : objects(cards)) {
            c.put("VenueName", find(venues, c.getString("VenueID")).getString("VenueName"));
            c.put("StarTime", now.toLocalDate().minusDays(10).atStartOfDay().format(T));
            c.put("EndTime", now.toLocalDate().plusDays(c.getIntValue("Days")).atTime(23, 59, 59).format(T));
        }
        for (int i = 0; i < news.size(); i++) news.getJSONObject(i).put("Image1", "data/img/news" + (i % 4 + 1) + ".png");
        for (JSONObject c : objects(comments)) c.put("Time", now.format(T));
        for (JSONObject o : objects(orders)) {
            List<String> slots = new ArrayList<>();
            for (Object h : o.getJSONArray("Hours")) slots.add(key(o.getString("Dev"), now.toLocalDate().plusDays(o.getIntValue("Day")), (Integer) h));
            o.put("Slots", slots);
            o.put("OrderNum", orderNum());
            o.put("Money", money(slots));
            o.put("PaidBy", "3");
        }
        for (int i = 0; i < records.size(); i++) records.getJSONObject(i).put("ID", "R" + (i + 1));
        for (int i = 0; i < myVideos.size(); i++) myVideos.getJSONObject(i).put("ID", "MV" + (i + 1));
    }

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    static JSONObject ok(String message, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("Type", 1);
        r.put("Message", message);
        r.put("Data", data == null ? "" : data);
        r.put("Other", "");
        r.put("Title", "");
        return r;
    }

    static JSONObject fail(String message) {
        JSONObject r = ok(message, "");
        r.put("Type", 0);
        return r;
    }

    /** Answers the api call (lower-case name), or null for an unknown call. */
    synchronized JSONObject call(String name, Map<String, String> p, byte[] file, String host) {
        JSONObject u = tokens.get(p.get("token"));
        if (u == null && ACCOUNT.contains(name)) return fail("登录已失效，请重新登录");
        String base = "http://" + host + "/", phone = p.get("phone");
        LocalDateTime now = LocalDateTime.now().withNano(0);
        switch (name) {
            case "getversion":
                return ok("", obj("Version", version, "Remark", "新版本已发布，建议更新。", "DownLoad", host + "/data/app.apk"));
            case "checktoken":
                return ok("欢迎回来，" + u.getString("NickName"), "");
            case "getregshotmessage":
                return byPhone(phone) != null ? fail("该手机号已注册") : sms(phone, "");
            case "getbackshortcode":
                return byPhone(phone) == null ? fail("该手机号未注册") : sms(phone, "");
            case "getregshotmessagethree": {
                JSONObject o = byPhone(phone);
                return sms(phone, o == null ? "" : "该手机号已注册，验证后将绑定到账号“" + o.getString("NickName") + "”");
            }
            case "checkphonecode":
                for (Map.Entry<String, Object[]> e : pending.entrySet())
                    if (e.getValue()[0].equals(p.get("code")) && System.currentTimeMillis() - (Long) e.getValue()[1] < CODE_MS) {
                        pending.remove(e.getKey());
                        checked.put(e.getKey(), System.currentTimeMillis());
                        return ok("验证成功", "");
                    }
                return fail("验证码错误或已过期");
            case "userregister":
                phone = p.get("telephone");
                if (byPhone(phone) != null) return fail("该手机号已注册");
                if (!goodPassword(p.get("password"))) return fail("密码需五位以上，由英文字母数字或下划线构成。");
                if (!checked(phone)) return fail("请先验证手机号");
                return login(newUser(phone, p.get("password")), "注册成功");
            case "userlogin": {
                JSONObject o = byPhone(p.get("userName"));
                if (o == null || p.get("passWord") == null || !p.get("passWord").equals(o.getString("Password"))) return fail("用户名或密码错误");
                return login(o, "登录成功");
            }
            case "saveuserpwd": {
                JSONObject o = byPhone(p.get("userName"));
                if (o == null) return fail("该手机号未注册");
                if (!goodPassword(p.get("passWord"))) return fail("密码需五位以上，由英文字母数字或下划线构成。");
                if (!checked(o.getString("Phone"))) return fail("请先验证手机号");
                o.put("Password", p.get("passWord"));
                return ok("密码修改成功，请重新登录", "");
            }
            case "bindingthreeacount": {
                JSONObject o = byPhone(phone);
                if (o == null) return fail("该手机号未注册");
                if (!checked(phone)) return fail("请先验证手机号");
                if ("2".equals(p.get("type"))) o.put("Ali", p.get("userId"));
                else o.put("WX", p.get("openId"));
                return login(o, "绑定成功");
            }
            case "wxregbycode":
            case "alipayuserreg": {
                if (byPhone(phone) != null) return fail("该手机号已注册");
                if (!checked(phone)) return fail("请先验证手机号");
                JSONObject o = newUser(phone, null);
                if (name.startsWith("wx")) o.put("WX", p.get("openId"));
                else o.put("Ali", p.get("authCode"));
                return login(o, "注册成功");
            }
            case "getmyuserinfo":
                return ok("", obj("NickName", u.getString("NickName"), "Telephone", u.getString("Phone"),
                        "AliIsBingding", u.containsKey("Ali") ? "已绑定" : "未绑定", "WeiXInIsBingding", u.containsKey("WX") ? "已绑定" : "未绑定"));
            case "editnickname": {
                String nick = String.valueOf(p.get("NickName")).trim();
                if (nick.isEmpty() || p.get("NickName") == null) return fail("昵称不能为空");
                u.put("NickName", nick);
                return ok("修改成功", "");
            }
            case "editheadimage": {
                if (file == null || file.length == 0) return fail("请选择图片");
                String path = "data/upload/" + u.getString("ID") + "-" + (++serial) + ".jpg";
                uploads.put(path, file);
                u.put("Head", path);
                return ok("头像已更新", base + path);
            }
            case "getnewsbypage":
                return ok("", page(sorted(news, Comparator.comparing((JSONObject n) -> n.getString("Time"))), p).stream().map(this::newsVo).collect(Collectors.toList()));
            case "getnewsbyreadcount":
                return ok("", sorted(news, Comparator.comparingInt((JSONObject n) -> n.getIntValue("ReadCount"))).stream().limit(5).map(this::newsVo).collect(Collectors.toList()));
            case "gettopicbypage": {
                List<JSONObject> l = sorted(topics, "3".equals(p.get("sortType")) ? Comparator.comparingInt(this::heat) : Comparator.comparing((JSONObject t) -> t.getString("Time")));
                l.removeIf(t -> "true".equals(p.get("isRsuv")) && !t.getBooleanValue("Best"));
                return ok("", page(l, p).stream().map(t -> topicVo(t, base)).collect(Collectors.toList()));
            }
            case "informtopicbyid":
                if (item(p.get("ID")) == null) return fail("内容不存在");
                reports.add(obj("User", u.getString("ID"), "ID", p.get("ID"), "Reason", p.get("reason"), "Type", p.get("type"), "Time", now.format(T)));
                return ok("举报成功，我们会尽快处理", "");
            case "getwebvideobypage": {
                List<JSONObject> l = objects(videos).stream().filter(v -> level(v, p, "Level1") && level(v, p, "Level2") && level(v, p, "Level3")).collect(Collectors.toList());
                return ok("", page(l, p).stream().map(this::videoVo).collect(Collectors.toList()));
            }
            case "getwebvideobyreadcount":
                return ok("", sorted(videos, Comparator.comparingInt((JSONObject n) -> n.getIntValue("ReadCount"))).stream().filter(v -> v.getIntValue("Level1") == 1).limit(5).map(this::videoVo).collect(Collectors.toList()));
            case "gettrainingvideo":
                return ok("", objects(videos).stream().filter(v -> v.getIntValue("Level1") == 3)
                        .map(v -> videoVo(v).fluentPut("VideoUrl", base + "data/video/demo.mp4")).collect(Collectors.toList()));
            case "getpublicityvideo":
                return ok("", base + "ForntEnd/Pages/video.html?id=" + objects(videos).stream().filter(v -> v.getIntValue("Level1") == 4).findFirst().get().getString("ID"));
            case "getvenuebynear": {
                double lng = Double.parseDouble(p.getOrDefault("longitude", "0")), lat = Double.parseDouble(p.getOrDefault("latitude", "0"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject v : objects(venues))
                    l.add(obj("ID", v.getString("ID"), "VenueName", v.getString("VenueName"), "Address", v.getString("Address"), "Phone", v.getString("Phone"),
                            "Longitude", v.getDouble("Longitude"), "Latitude", v.getDouble("Latitude"), "Distance", km(lat, lng, v.getDouble("Latitude"), v.getDouble("Longitude"))));
                l.sort(Comparator.comparingDouble(v -> v.getDouble("Distance")));
                return ok("", l);
            }
            case "getallvenuelist":
                return ok("", objects(venues).stream().map(v -> obj("ID", v.getString("ID"), "VenueName", v.getString("VenueName"))).collect(Collectors.toList()));
            case "getpricebyvenuenameperday": {
                JSONObject v = find(venues, p.get("venueId"));
                if (v == null) return fail("球馆不存在");
                LocalDate day = LocalDate.parse(p.get("bookDate").trim(), DateTimeFormatter.ofPattern("y-M-d"));
                List<String> fields = new ArrayList<>();
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject d : objects(v.getJSONArray("Devices")).subList(0, Math.min(3, v.getJSONArray("Devices").size()))) {
                    fields.add(d.getString("Field"));
                    for (int h = OPEN; h <= LAST; h++) l.add(price(key(d.getString("ID"), day, h), ""));
                }
                JSONObject r = ok("", l);
                r.put("Title", String.join(",", fields));
                return r;
            }
            case "bookorderdevbyapp": {
                String dev = p.get("devId"), ids = p.get("priceIds");
                if (devices.get(dev) == null || ids == null || ids.trim().isEmpty()) return fail("请选择时间段！");
                TreeSet<String> slots = new TreeSet<>();
                for (String k : ids.split(",")) {
                    k = k.trim();
                    if (!k.startsWith(dev + "-")) return fail("每单只可预订同一设备的时段！");
                    int h = start(k).getHour();
                    if (h < OPEN || h > LAST) return fail("该时段不开放预订");
                    if (!start(k).plusHours(1).isAfter(now)) return fail("所选时段已过，请重新选择");
                    if (held(k)) return fail("所选时段已被预订，请重新选择");
                    slots.add(k);
                }
                String num = orderNum();
                orders.add(obj("OrderNum", num, "User", u.getString("ID"), "Dev", dev, "Slots", new ArrayList<>(slots), "Money", money(slots), "Status", 6));
                return ok("下单成功", num);
            }
            case "scanandstart": {
                JSONObject d = objects(venues).stream().flatMap(v -> objects(v.getJSONArray("Devices")).stream())
                        .filter(x -> x.getString("Code").equalsIgnoreCase(String.valueOf(p.get("devNum")).trim())).findFirst().orElse(null);
                if (d == null) return fail("未识别的设备，请扫描球馆设备上的二维码");
                LocalDate day = now.toLocalDate();
                int h = now.getHour();
                if (h > LAST) day = day.plusDays(1);
                if (h < OPEN || h > LAST) h = OPEN;
                String k = key(d.getString("ID"), day, h);
                for (JSONObject o : mine(orders, u))
                    if ((o.getIntValue("Status") == 1 || o.getIntValue("Status") == 2) && o.getJSONArray("Slots").contains(k)) { // paid, or a package already in use
                        o.put("Status", 2);
                        records.add(obj("ID", "R" + (records.size() + 1), "User", u.getString("ID"), "Dev", d.getString("ID"), "Time", now.format(T),
                                "OrderNum", o.getString("OrderNum"), "TrainCount", 1, "ShotBallCount", 0, "TechingName", "扫码训练"));
                        return ok("设备启动中...", "");
                    }
                List<JSONObject> l = new ArrayList<>();
                for (int w = 1; w <= 3; w++) l.add(price(key(d.getString("ID"), day.plusDays(7 * (w - 1)), h), "" + w));
                JSONObject r = fail("该设备可预定");
                r.put("Data", l);
                r.put("Other", find(venues, d.getString("VenueID")).getString("VenueName"));
                return r;
            }
            case "getmyaccount":
                return ok("", obj("RechargeBalance", u.getIntValue("Recharge"), "GiftBalance", u.getIntValue("Gift")));
            case "getmypackage": {
                List<JSONObject> l = validCards(u, p.get("venueId"));
                return l.isEmpty() ? fail("暂无可用的卡") : ok("", l);
            }
            case "allbookdevpaybyapp": {
                JSONObject o = find(mine(orders, u), p.get("orderNum"));
                if (o == null) return fail("订单不存在");
                if (o.getIntValue("Status") != 6) return fail("该订单不是待支付订单");
                int money = o.getIntValue("Money"), have = u.getIntValue("Recharge") + u.getIntValue("Gift");
                String type = String.valueOf(p.get("payType"));
                if ("2".equals(type))
                    return ok("请在微信中完成支付", obj("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + o.getString("OrderNum"),
                            "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + System.currentTimeMillis() / 1000,
                            "package", "Sign=WXPay", "sign", UUID.randomUUID().toString().replace("-", "").toUpperCase()));
                if ("1".equals(type))
                    return ok("请在支付宝中完成支付", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.getString("OrderNum")
                            + "&total_amount=" + money / 100.0 + "&timestamp=" + now.format(T));
                if ("3".equals(type)) {
                    if (have < money) return fail("账户余额不足");
                    int fromRecharge = Math.min(money, u.getIntValue("Recharge"));
                    u.put("Recharge", u.getIntValue("Recharge") - fromRecharge);
                    u.put("Gift", u.getIntValue("Gift") - (money - fromRecharge));
                } else if ("4".equals(type)) {
                    if (validCards(u, devices.get(o.getString("Dev")).getString("VenueID")).isEmpty()) return fail("没有可用于该球馆的卡");
                } else return fail("不支持的支付方式");
                o.put("Status", 1);
                o.put("PaidBy", type);
                return ok("支付成功", "");
            }
            case "getmydevbookrecords": {
                List<JSONObject> l = mine(orders, u);
                Collections.reverse(l);
                return ok("", page(l, p).stream().map(this::orderVo).collect(Collectors.toList()));
            }
            case "ordercancel": {
                JSONObject o = find(mine(orders, u), p.get("OrderNum"));
                if (o == null || o.getIntValue("Status") != 6) return fail("只能取消未支付的订单");
                o.put("Status", 5);
                return ok("订单已取消", "");
            }
            case "orderrefundapplyss": {
                JSONObject o = find(mine(orders, u), p.get("OrderNum"));
                if (o == null || o.getIntValue("Status") != 1) return fail("只能退订已支付且未使用的订单");
                if (!start(o.getJSONArray("Slots").getString(0)).isAfter(now.plusHours(5))) return fail("开始前5小时内的订单不能退订");
                o.put("Status", 4);
                if ("3".equals(o.getString("PaidBy"))) u.put("Recharge", u.getIntValue("Recharge") + o.getIntValue("Money"));
                return ok("退订成功，" + ("3".equals(o.getString("PaidBy")) ? "款项已退回账户余额" : "卡内时长已退回"), "");
            }
            case "getmyteachingrecord": {
                List<JSONObject> l = mine(records, u);
                Collections.reverse(l);
                return ok("", page(l, p).stream().map(r -> {
                    JSONObject d = devices.get(r.getString("Dev"));
                    return obj("ID", r.getString("ID"), "UserID", u.getString("ID"), "CreateDate", r.getString("Time").substring(0, 10),
                            "TrainCount", r.getIntValue("TrainCount"), "ShotBallCount", r.getIntValue("ShotBallCount"), "OrderNum", r.getString("OrderNum"),
                            "TechingName", r.getString("TechingName"), "DevVenueNum", d.getIntValue("Field"), "VenueName", find(venues, d.getString("VenueID")).getString("VenueName"));
                }).collect(Collectors.toList()));
            }
            case "getmytrainingvideo": {
                List<JSONObject> l = mine(myVideos, u);
                Collections.reverse(l);
                return ok("", page(l, p).stream().map(v -> obj("ID", v.getString("ID"), "UserID", u.getString("ID"), "DevNumber", devices.get(v.getString("Dev")).getString("Code"),
                        "VideoPath", v.getString("Path"), "CreateTime", v.getString("Time"),
                        "DeleteTime", LocalDateTime.parse(v.getString("Time")).toLocalDate().plusDays(30).toString(), "IsDownload", false)).collect(Collectors.toList()));
            }
            case "addtopic": {
                String title = String.valueOf(p.get("Title")).trim(), text = String.valueOf(p.get("Substance")).trim();
                if (p.get("Title") == null || p.get("Substance") == null || title.isEmpty() || text.isEmpty()) return fail("标题和内容不能为空");
                String id = "T" + (topics.size() + 1);
                topics.add(obj("ID", id, "User", u.getString("ID"), "Time", now.format(T), "Title", title, "Substance", text, "ReadCount", 0, "PraiseCount", 0, "Best", false));
                return ok("发布成功", id);
            }
            case "addreply": {
                JSONObject it = item(p.get("ID"));
                if (it == null) return fail("内容不存在");
                if (p.get("Content") == null || p.get("Content").trim().isEmpty()) return fail("评论内容不能为空");
                comments.add(obj("Item", it.getString("ID"), "User", u.getString("ID"), "Content", p.get("Content").trim(), "Time", now.format(T)));
                return ok("评论成功", "");
            }
            default:
                return null;
        }
    }

    /** The HTML page of a news item (article), topic or video, or null. */
    synchronized String page(String kind, String id, String host) {
        JSONObject it = find("article".equals(kind) ? news : "topic".equals(kind) ? topics : "video".equals(kind) ? videos : new JSONArray(), id);
        if (it == null) return null;
        it.put("ReadCount", it.getIntValue("ReadCount") + 1);
        String base = "http://" + host + "/";
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(it.getString("Title"))).append("</title><script>var sid='';function GetSID(token){sid=token;}</script></head><body><h2>")
                .append(esc(it.getString("Title"))).append("</h2>");
        if ("video".equals(kind)) {
            b.append("<video controls width=\"100%\" src=\"").append(base).append("data/video/demo.mp4\" poster=\"").append(base).append(videoVo(it).getString("CoverImg")).append("\"></video>");
        } else {
            JSONObject author = "topic".equals(kind) ? find(users, it.getString("User")) : null;
            b.append("<p>").append(author == null ? "" : esc(author.getString("NickName")) + " · ").append(it.getString("Time").replace('T', ' ')).append(" · 阅读 ")
                    .append(it.getIntValue("ReadCount")).append("</p><p>").append(esc(it.getString("article".equals(kind) ? "Text" : "Substance"))).append("</p>");
            List<Object> images = "article".equals(kind) ? Collections.singletonList(it.getString("Image1")) : it.containsKey("Images") ? it.getJSONArray("Images") : Collections.emptyList();
            for (Object i : images) b.append("<img width=\"100%\" src=\"").append(base).append(i).append("\">");
            List<JSONObject> cs = replies(it.getString("ID"));
            b.append("<h3>评论（").append(cs.size()).append("）</h3><ul>");
            for (JSONObject c : cs) b.append("<li><b>").append(esc(find(users, c.getString("User")).getString("NickName"))).append("</b>：").append(esc(c.getString("Content"))).append("</li>");
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }

    /** A served file under data/: an uploaded head image or a file of server-data. */
    synchronized byte[] file(String path) {
        return uploads.containsKey(path) ? uploads.get(path) : path.matches("data/[\\w/-]+\\.\\w+") ? resource(path.substring(5)) : null;
    }

    private static byte[] resource(String name) {
        try (InputStream in = Backend.class.getResourceAsStream("/server-data/" + name)) {
            return in == null ? null : StubServer.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private JSONObject sms(String phone, String data) {
        if (phone == null || !phone.matches("\\d{11}")) return fail("手机号位数不对！");
        String code = String.format("%06d", random.nextInt(1_000_000));
        pending.put(phone, new Object[]{code, System.currentTimeMillis()});
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return ok("验证码已发送", data);
    }

    /** True once after the phone's code was checked (within a few minutes). */
    private boolean checked(String phone) {
        Long t = checked.remove(phone);
        return t != null && System.currentTimeMillis() - t < CHECKED_MS;
    }

    private static boolean goodPassword(String s) {
        return s != null && s.matches("\\w{5,}");
    }

    private JSONObject byPhone(String phone) {
        return objects(users).stream().filter(o -> o.getString("Phone").equals(phone)).findFirst().orElse(null);
    }

    private JSONObject newUser(String phone, String password) {
        JSONObject o = obj("ID", "U" + (users.size() + 1), "Phone", phone, "Password", password, "NickName", "用户" + phone.substring(7),
                "Head", "data/img/head.png", "Recharge", 0, "Gift", 0);
        users.add(o);
        return o;
    }

    private JSONObject login(JSONObject o, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, o);
        return ok(message, obj("Token", token, "UserName", o.getString("NickName"), "HeadPortrait", o.getString("Head")));
    }

    private List<JSONObject> validCards(JSONObject u, String venueId) {
        String now = LocalDateTime.now().format(T);
        return mine(cards, u).stream().filter(c -> c.getString("EndTime").compareTo(now) > 0
                && (venueId == null || venueId.isEmpty() || venueId.equals(c.getString("VenueID"))))
                .map(c -> { JSONObject o = (JSONObject) c.clone(); o.remove("User"); o.remove("Days"); return o; }).collect(Collectors.toList());
    }

    /** A slot's id (also the PriceListVo ID): device-yyyyMMdd-HH. */
    private static String key(String dev, LocalDate day, int hour) {
        return dev + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + String.format("%02d", hour);
    }

    private static LocalDateTime start(String key) {
        String[] a = key.split("-");
        return LocalDate.parse(a[1], DateTimeFormatter.BASIC_ISO_DATE).atTime(Integer.parseInt(a[2]), 0);
    }

    /** Held by a paid, used, unpaid or refunding order. */
    private boolean held(String key) {
        return objects(orders).stream().anyMatch(o -> Arrays.asList(1, 2, 6, 7).contains(o.getIntValue("Status")) && o.getJSONArray("Slots").contains(key));
    }

    private int money(Iterable<String> slots) {
        int m = 0;
        for (String k : slots) m += prices[start(k).getHour() - OPEN];
        return m;
    }

    private JSONObject price(String key, String week) {
        JSONObject d = devices.get(key.split("-")[0]);
        LocalDateTime s = start(key);
        return obj("ID", key, "VenueID", d.getString("VenueID"), "DevInfoID", d.getString("ID"), "Times", s.getHour(), "Week", week,
                "Dates", s.toLocalDate().toString(), "Price", prices[s.getHour() - OPEN], "DevFieldNum", d.getIntValue("Field"),
                "IsBooked", held(key) || !s.plusHours(1).isAfter(LocalDateTime.now()) ? 1 : 0, "state", 0);
    }

    private String orderNum() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++serial);
    }

    private JSONObject orderVo(JSONObject o) {
        JSONObject d = devices.get(o.getString("Dev"));
        JSONArray slots = o.getJSONArray("Slots");
        return obj("OrderNum", o.getString("OrderNum"), "VenueID", d.getString("VenueID"), "VenueName", find(venues, d.getString("VenueID")).getString("VenueName"),
                "DevVenueNum", d.getIntValue("Field"), "Money", o.getIntValue("Money"), "Status", o.getIntValue("Status"),
                "StartTime", start(slots.getString(0)).format(T), "EndTime", start(slots.getString(slots.size() - 1)).plusHours(1).format(T));
    }

    private JSONObject newsVo(JSONObject n) {
        return obj("ID", n.getString("ID"), "Title", n.getString("Title"), "Image1", n.getString("Image1"),
                "ReadCount", n.getIntValue("ReadCount"), "PraiseCount", n.getIntValue("PraiseCount"), "ReplyCount", replies(n.getString("ID")).size());
    }

    private JSONObject topicVo(JSONObject t, String base) {
        JSONObject a = find(users, t.getString("User"));
        JSONObject o = obj("ID", t.getString("ID"), "NickName", a.getString("NickName"), "HeadImg", a.getString("Head"),
                "TimeStamp", LocalDateTime.parse(t.getString("Time")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "Title", t.getString("Title"), "Substance", t.getString("Substance"), "ReadCount", t.getIntValue("ReadCount"),
                "PraiseCount", t.getIntValue("PraiseCount"), "ReplyCount", replies(t.getString("ID")).size());
        JSONArray images = t.getJSONArray("Images");
        for (int i = 0; images != null && i < images.size() && i < 3; i++) o.put("Image" + (i + 1), base + images.getString(i));
        return o;
    }

    private JSONObject videoVo(JSONObject v) {
        return obj("ID", v.getString("ID"), "Title", v.getString("Title"), "CoverImg", "data/img/cover" + v.getIntValue("Level1") + ".png");
    }

    private int heat(JSONObject t) {
        return t.getIntValue("ReadCount") + t.getIntValue("PraiseCount") + replies(t.getString("ID")).size();
    }

    private List<JSONObject> replies(String id) {
        return objects(comments).stream().filter(c -> c.getString("Item").equals(id)).collect(Collectors.toList());
    }

    /** A level filter: a form value of 0 or none lets every video through. */
    private static boolean level(JSONObject v, Map<String, String> p, String level) {
        String want = p.get(level);
        return want == null || want.trim().isEmpty() || "0".equals(want.trim()) || want.trim().equals(v.getString(level));
    }

    private JSONObject item(String id) {
        JSONObject it = find(news, id);
        return it != null ? it : find(topics, id);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
        int rows = Integer.parseInt(p.getOrDefault("rows", "10").trim()), page = Integer.parseInt(p.getOrDefault("page", "1").trim());
        int from = Math.min(l.size(), Math.max(0, (page - 1) * rows));
        return l.subList(from, Math.min(l.size(), from + rows));
    }

    /** Largest first. */
    private static List<JSONObject> sorted(JSONArray a, Comparator<JSONObject> c) {
        List<JSONObject> l = objects(a);
        l.sort(c.reversed());
        return l;
    }

    private static List<JSONObject> mine(JSONArray a, JSONObject u) {
        return objects(a).stream().filter(o -> u.getString("ID").equals(o.getString("User"))).collect(Collectors.toList());
    }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(Iterable<?> a, String id) {
        for (Object o : a) {
            JSONObject j = (JSONObject) o;
            if (id != null && (id.equalsIgnoreCase(j.getString("ID")) || id.equals(j.getString("OrderNum")))) return j;
        }
        return null;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
