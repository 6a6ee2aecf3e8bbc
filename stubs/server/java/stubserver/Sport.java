/*
 * Stands in for the backend's training-report calls (yapi/sport/sportrecord, sportlist, sportshare
 * and yapi/plan/sharedaytrain): everything is computed from the account's stored workouts, which
 * are seeded from data.json "workouts" (days_ago/at relative to the first login).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubserver.StubServer.map;
import static stubserver.StubServer.num;

/**
 * Builds the training-report replies from the account's workout list. Each call rescans
 * u.workouts, so nothing is cached between calls, and seed is the only code here that lowers
 * u.regTime.
 */
class Sport {

    /** One finished training session. Plan sessions (mode 10) keep their actions and groups. */
    static class Workout {
        String id, title, speed;
        /**
         * Start time in epoch seconds. It is read in the user's zone for days, grouping and
         * formatting.
         */
        long st;
        /**
         * The time field is in seconds: share adds it to st for sport_et, and dayTrain prints the
         * sum as HH:MM:SS.
         */
        int mode, time, draws, courseId;
        /**
         * For plan sessions, weight is the sum of kg × times over completed groups and weightMax
         * is the heaviest completed kg. Other modes copy both values from the seed.
         */
        double kcal, weight, weightMax;
        /**
         * Muscle-group ids. Tot counts each workout once per id listed here.
         */
        List<Integer> parts = new ArrayList<>();
        /**
         * This is set only when mode is 10 and is null otherwise. list and dayTrain read it only
         * for mode 10.
         */
        JsonArray acts;
    }

    /** Sums over a set of workouts. */
    static class Tot {
        double time, kcal, weight;
        int draws;
        /**
         * This is a set of local dates, so sport_day counts distinct days with training, not
         * sessions.
         */
        Set<LocalDate> days = new HashSet<>();
        /**
         * This maps part id to the number of workouts that hit it. TreeMap makes parts() emit them
         * in ascending id order.
         */
        Map<Integer, Integer> parts = new TreeMap<>();
    }

    /**
     * Turns data.json seeds into workouts for one user. Ids are u.id*1000 plus the seed's position
     * plus one, so user 7's third seed becomes "7003". A required key that is absent makes get
     * return null and the call fail.
     */
    static List<Workout> seed(JsonArray seeds, StubServer.User u, StubServer s) {
        ZoneId z = u.zone();
        List<Workout> out = new ArrayList<>();
        for (JsonElement e : seeds) {
            JsonObject o = e.getAsJsonObject();
            Workout w = new Workout();
            w.id = String.valueOf(u.id * 1000L + out.size() + 1);
            w.mode = o.get("mode").getAsInt();
            w.title = o.get("title").getAsString();
            w.time = o.get("total_time").getAsInt();
            w.kcal = o.get("kcal").getAsDouble();
            // days_ago counts back from today in the user's zone, not the server's.
            LocalDate day = LocalDate.now(z).minusDays(o.get("days_ago").getAsLong());
            w.st = day.atTime(LocalTime.parse(o.get("at").getAsString())).atZone(z).toEpochSecond();
            // not in the future, but on its own day even just after midnight
            w.st = Math.max(day.atStartOfDay(z).toEpochSecond(), Math.min(w.st, StubServer.now() - w.time));
            for (JsonElement p : o.getAsJsonArray("parts")) w.parts.add(p.getAsInt());
            if (w.mode == 10) {
                w.acts = o.getAsJsonArray("acts");
                int groups = 0, done = 0;
                for (JsonElement a : w.acts)
                    for (JsonElement g : a.getAsJsonObject().getAsJsonArray("groups")) {
                        JsonObject go = g.getAsJsonObject();
                        groups++;
                        // Undone groups still count toward the group total for speed, but they add
                        // no weight, draws or max.
                        if (!go.get("done").getAsBoolean()) continue;
                        done++;
                        double kg = go.get("weight").getAsDouble();
                        // Groups without times, such as timed holds, add nothing to weight or
                        // draws. For example, 20 kg × 10 plus 25 kg × 8 gives weight 400 and draws
                        // 18.
                        int times = go.has("times") ? go.get("times").getAsInt() : 0;
                        w.weight += kg * times;
                        w.draws += times;
                        w.weightMax = Math.max(w.weightMax, kg);
                    }
                // Integer percentage rounded down: 2 done of 3 groups gives "66". A plan with no
                // groups gives "0".
                w.speed = String.valueOf(groups == 0 ? 0 : done * 100 / groups);
            } else {
                w.courseId = o.has("course_id") ? o.get("course_id").getAsInt() : 0;
                w.weight = o.get("weight_total").getAsDouble();
                w.weightMax = o.get("weight_max").getAsDouble();
                w.draws = o.get("draw_num").getAsInt();
                w.speed = o.get("speed").getAsString();
            }
            // regTime only moves earlier, so workouts seeded before registration still fall inside
            // record's floor, total_day and the period-4 share title.
            u.regTime = Math.min(u.regTime, w.st);
            out.add(w);
        }
        return out;
    }

    // ---------------------------------------------------------------- periods

    /** Start of the day / week (Monday) / month / year holding t; type 1, 2, 3, 5. */
    static ZonedDateTime unit(int type, ZonedDateTime t) {
        ZonedDateTime d = t.toLocalDate().atStartOfDay(t.getZone());
        switch (type) {
            // ISO day-of-week numbers Monday as 1, so a Wednesday (3) steps back 2 days.
            case 2: return d.minusDays(d.getDayOfWeek().getValue() - 1);
            case 3: return d.withDayOfMonth(1);
            case 5: return d.withDayOfYear(1);
            default: return d;
        }
    }

    /**
     * Adds n whole periods, where n may be negative. Types other than 2, 3 and 5, including 1,
     * step by days.
     */
    static ZonedDateTime plus(int type, ZonedDateTime t, long n) {
        switch (type) {
            case 2: return t.plusWeeks(n);
            case 3: return t.plusMonths(n);
            case 5: return t.plusYears(n);
            default: return t.plusDays(n);
        }
    }

    /**
     * The window is half-open, [from, to). A workout starting exactly at `to` belongs to the next
     * period.
     */
    static Tot sum(StubServer.User u, long from, long to) {
        Tot t = new Tot();
        for (Workout w : u.workouts) {
            if (w.st < from || w.st >= to) continue;
            t.time += w.time;
            t.kcal += w.kcal;
            t.weight += w.weight;
            t.draws += w.draws;
            t.days.add(Instant.ofEpochSecond(w.st).atZone(u.zone()).toLocalDate());
            for (int p : w.parts) t.parts.merge(p, 1, Integer::sum);
        }
        return t;
    }

    /** A value compared with the period before: type 1 more, 2 less, 0 the same; type_val the difference. */
    private static Map<String, Object> param(double cur, double pre) {
        // The comparison uses the raw doubles. Only the reported values pass through num.
        return map("val", num(cur), "type", cur > pre ? 1 : cur < pre ? 2 : 0, "type_val", num(Math.abs(cur - pre)));
    }

    private static List<Object> parts(Tot t, StubServer s) {
        List<Object> out = new ArrayList<>();
        // mix is capped at 3, so a part hit by 5 workouts reports 3. The name is looked up by id
        // in data.json's muscle_groups.
        t.parts.forEach((pos, n) -> out.add(map("pos", pos, "mix", Math.min(3, n),
                "name", StubServer.name(s.data.getAsJsonArray("muscle_groups"), pos))));
        return out;
    }

    private static String fmt(ZonedDateTime t, String pattern) {
        return t.format(DateTimeFormatter.ofPattern(pattern));
    }

    private static long kj(double kcal) {
        // Converts kcal to kJ and rounds: 100 kcal gives 418.
        return Math.round(kcal * 4.184);
    }

    // ---------------------------------------------------------------- calls

    /** sportrecord for type 1 (day), 2 (week), 3 (month), 5 (year): one window of periods, oldest first. */
    static Object record(StubServer s, StubServer.User u, int type, String dateStart) {
        if (type != 1 && type != 2 && type != 3 && type != 5) throw new StubServer.ApiError(1001, "Unknown report type");
        ZoneId z = u.zone();
        ZonedDateTime now = ZonedDateTime.now(z);
        // Year reports show 7 periods; day, week and month reports show 14.
        int n = type == 5 ? 7 : 14;
        // Day windows are two calendar weeks (later days of this week are still to come).
        ZonedDateTime newest = type == 1 ? unit(2, now).minusWeeks(1) : plus(type, unit(type, now), 1 - n);
        // dateStart is epoch seconds snapped to its period start, so any instant inside a period
        // selects that period as the window's first.
        ZonedDateTime start = dateStart.isEmpty() ? newest
                : unit(type, Instant.ofEpochSecond(StubServer.parseLong(dateStart)).atZone(z));
        // Paging back stops once the window's first period reaches the period of regTime.
        ZonedDateTime floor = unit(type, Instant.ofEpochSecond(u.regTime).atZone(z));
        // The day count is inclusive: a user whose regTime is today gets "1".
        String total = String.valueOf(ChronoUnit.DAYS.between(Instant.ofEpochSecond(u.regTime).atZone(z).toLocalDate(), now.toLocalDate()) + 1);
        List<Object> records = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ZonedDateTime a = plus(type, start, i), b = plus(type, start, i + 1);
            Tot cur = sum(u, a.toEpochSecond(), b.toEpochSecond());
            // pre is the single period before a. For i = 0 it lies outside the window, so the
            // first row still has a baseline.
            Tot pre = sum(u, plus(type, start, i - 1).toEpochSecond(), a.toEpochSecond());
            String title = fmt(a, type == 3 ? "yyyy/MM" : type == 5 ? "yyyy" : "MM/dd");
            // A week shows as its Monday's full date, a dash, and its Sunday (b minus one day) as
            // MM/dd.
            String share = type == 1 ? fmt(a, "yyyy/MM/dd") : type == 2 ? fmt(a, "yyyy/MM/dd-") + fmt(b.minusDays(1), "MM/dd") : title;
            records.add(map("date", String.valueOf(a.toEpochSecond()), "title", title, "share_title", share, "name", title,
                    "draw_num", String.valueOf(cur.draws), "total_day", total, "sport_day", String.valueOf(cur.days.size()),
                    "reg_time", String.valueOf(u.regTime), "not_yet_due", a.isAfter(now),
                    "time", param(cur.time, pre.time), "kcal", param(cur.kcal, pre.kcal),
                    "kj", param(kj(cur.kcal), kj(pre.kcal)), "weight", param(cur.weight, pre.weight), "part", parts(cur, s)));
        }
        // date_pre and date_next move a whole window of n periods. date_next is empty once start
        // is at or after the default window.
        return map("user_id", u.id, "type", type, "weight_unit", 1, "userinfo", s.userinfo(u),
                "date_pre", start.isAfter(floor) ? String.valueOf(plus(type, start, -n).toEpochSecond()) : "",
                "date_next", start.isBefore(newest) ? String.valueOf(plus(type, start, n).toEpochSecond()) : "",
                "record", records);
    }

    /** sportrecord type 4: everything since registration. */
    static Object total(StubServer s, StubServer.User u) {
        ZonedDateTime now = ZonedDateTime.now(u.zone()), reg = Instant.ofEpochSecond(u.regTime).atZone(u.zone());
        // The unbounded range takes every stored workout, including any after now.
        Tot t = sum(u, Long.MIN_VALUE, Long.MAX_VALUE);
        // Seconds are truncated toward zero to a whole number for sport_time.
        return map("weight_unit", 1, "userinfo", s.userinfo(u), "share_title", fmt(reg, "yyyy/MM/dd") + "-" + fmt(now, "yyyy/MM/dd"),
                "sport_time", String.valueOf((long) t.time), "draw_num", String.valueOf(t.draws),
                "total_day", String.valueOf(ChronoUnit.DAYS.between(reg.toLocalDate(), now.toLocalDate()) + 1),
                "sport_day", String.valueOf(t.days.size()), "reg_time", String.valueOf(u.regTime),
                "total_kcal", num(t.kcal), "total_kj", String.valueOf(kj(t.kcal)), "weight_total", num(t.weight), "all_part", parts(t, s));
    }

    /** sportlist: sessions of one period (date 0 = all), newest first, grouped by day. */
    static Object list(StubServer.User u, int page, int size, int type, int date, String resDate) {
        // res_date pins the listing to workouts started by that instant and is echoed back. Later
        // pages then do not shift when newer sessions appear.
        long snap = resDate.isEmpty() ? StubServer.now() : StubServer.parseLong(resDate);
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        // With date 0 or type 4, every workout up to the snapshot is listed. Otherwise date is
        // snapped to its period, as in record.
        if (date != 0 && type != 4) {
            ZonedDateTime a = unit(type, Instant.ofEpochSecond(date).atZone(u.zone()));
            from = a.toEpochSecond();
            to = plus(type, a, 1).toEpochSecond();
        }
        List<Workout> hits = new ArrayList<>();
        for (Workout w : u.workouts) if (w.st <= snap && w.st >= from && w.st < to) hits.add(w);
        // Newest first. List.sort is stable, so workouts with equal starts keep their stored
        // order.
        hits.sort(Comparator.comparingLong((Workout w) -> w.st).reversed());
        // size is forced to at least 1 so the page count never divides by zero, and page values
        // below 1 act as page 1.
        size = Math.max(1, size);
        // With 23 hits, size 10 and page 3, first is 20 and the slice is 20..23. A page past the
        // end gives empty items.
        int first = Math.min(hits.size(), (Math.max(1, page) - 1) * size);
        Map<String, List<Object>> items = new LinkedHashMap<>();
        for (Workout w : hits.subList(first, Math.min(hits.size(), first + size))) {
            ZonedDateTime t = Instant.ofEpochSecond(w.st).atZone(u.zone());
            Map<String, Object> m = map("sport_id", w.id, "title", w.title, "mode", w.mode, "speed", w.speed,
                    "total_time", w.time, "total_kcal", num(w.kcal), "total_kj", String.valueOf(kj(w.kcal)));
            if (w.mode == 10) {
                int groups = 0;
                for (JsonElement a : w.acts) groups += a.getAsJsonObject().getAsJsonArray("groups").size();
                m.put("plan", map("act_num", String.valueOf(w.acts.size()), "group_num", String.valueOf(groups),
                        "weight", num(w.weight), "weight_unit", 1, "date", fmt(t, "yyyy-MM-dd")));
            }
            // Groups by the start of the local day in epoch seconds. LinkedHashMap keeps the days
            // newest first, as they arrive from the sorted list.
            items.computeIfAbsent(String.valueOf(unit(1, t).toEpochSecond()), k -> new ArrayList<>()).add(m);
        }
        // Rounds up: 23 hits at size 10 give 3 pages, and no hits still give 1.
        return map("total_page", Math.max(1, (hits.size() + size - 1) / size), "res_date", String.valueOf(snap), "items", items);
    }

    /** sportshare: one session of this account; 9907 when there is none with that id. */
    static Object share(StubServer.User u, String sportId) {
        for (Workout w : u.workouts) {
            // Only this user's workouts are searched, so another account's id also gives 9907.
            if (!w.id.equals(sportId)) continue;
            return map("id", Integer.parseInt(w.id), "sport_id", w.id, "nickname", u.nickname, "mode", w.mode,
                    "course_id", w.courseId, "course_name", w.title, "sport_st", w.st, "sport_et", w.st + w.time,
                    "sport_date", fmt(Instant.ofEpochSecond(w.st).atZone(u.zone()), "yyyy-MM-dd HH:mm"),
                    "total_time", w.time, "total_kcal", num(w.kcal), "draw_num", w.draws, "weight_max", num(w.weightMax), "weight_unit", 1);
        }
        throw new StubServer.ApiError(9907, "This training record does not exist");
    }

    /** sharedaytrain: the plan sessions of one day (yyyy-MM-dd) with their actions and groups. */
    static Object dayTrain(StubServer s, StubServer.User u, String date) {
        LocalDate day;
        try {
            // Only ISO yyyy-MM-dd parses. Any failure is reported as error 1001.
            day = LocalDate.parse(date);
        } catch (Exception e) {
            throw new StubServer.ApiError(1001, "Bad date: " + date);
        }
        List<Object> acts = new ArrayList<>();
        double time = 0, kcal = 0, weight = 0;
        for (Workout w : u.workouts) {
            // Only plan sessions whose start falls on that date in the user's zone count.
            if (w.mode != 10 || !Instant.ofEpochSecond(w.st).atZone(u.zone()).toLocalDate().equals(day)) continue;
            time += w.time;
            kcal += w.kcal;
            weight += w.weight;
            for (JsonElement e : w.acts) {
                // Name, meter and mirror flag come from the action catalogue by act_id. The groups
                // come from the stored session.
                JsonObject a = s.action(e.getAsJsonObject().get("act_id").getAsInt());
                List<Object> groups = new ArrayList<>();
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("groups")) {
                    JsonObject o = g.getAsJsonObject();
                    // Absent times or second fields are reported as "0".
                    groups.add(map("weight", o.get("weight").getAsString(), "weight_unit", 1,
                            "times", o.has("times") ? o.get("times").getAsString() : "0",
                            "second", o.has("second") ? o.get("second").getAsString() : "0",
                            "space", o.get("space").getAsString(), "is_complete", o.get("done").getAsBoolean()));
                }
                acts.add(map("act_img", s.picture("act_img"), "act_name", a.get("act_name").getAsString(), "act_meter", a.get("act_meter").getAsInt(),
                        "use_mirror", a.get("use_mirror").getAsInt(), "group_list", groups));
            }
        }
        // This also fires when the day's plan sessions have empty action lists.
        if (acts.isEmpty()) throw new StubServer.ApiError(9907, "There is no plan training on this day");
        // Seconds are truncated, so 3725 shows as 01:02:05.
        long t = (long) time;
        return map("headimgurl", s.headUrl(u), "nickname", u.nickname, "date_show", day.toString(),
                "sport_time_show", String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60),
                "weight_total", num(weight), "weight_unit", 1, "total_kj", String.valueOf(kj(kcal)), "total_kcal", num(kcal), "act_list", acts);
    }
}
