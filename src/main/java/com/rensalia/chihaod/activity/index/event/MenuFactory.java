/*
 * Builds lunch menu data: a fixed list of four MenuItem categories, and meal groups that wrap that
 * list for today and tomorrow. buildMealGroups uses the time of the given date to decide whether
 * today's group is still offered. It then calls buildMenuItems once per group, so each group gets
 * its own new item list. One lazily created instance is shared through getInstance.
 */
package com.rensalia.chihaod.activity.index.event;

import com.rensalia.chihaod.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 菜单工厂类
 */
public class MenuFactory {

    static MenuFactory instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static MenuFactory getInstance() {
        if (instance == null) {
            instance = new MenuFactory();
        }
        return instance;
    }

    /**
     * Returns a new list of four items with ids "1", "2", "3" and "5", in that order, each with a
     * normal and a selected drawable. A null date becomes the current time, and the items built
     * are the same for any date.
     */
    public List buildMenuItems(Date date) {
        Date targetDate = date != null ? date : new Date();
        List list = new ArrayList();
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
        currentCalendar.setTime(targetDate);

        MenuItem item = new MenuItem();
        item.setId("1");
        item.setName("优选套餐");
        item.setIconRes(R.drawable.child_icon_9);
        item.setIconResOn(R.drawable.child_icon_9_on);
        list.add(item);

        item = new MenuItem();
        item.setId("2");
        item.setName("行政套餐");
        item.setIconRes(R.drawable.child_icon_3);
        item.setIconResOn(R.drawable.child_icon_3_on);
        list.add(item);

        item = new MenuItem();
        item.setId("3");
        item.setName("健康怡食");
        item.setIconRes(R.drawable.child_icon_4);
        item.setIconResOn(R.drawable.child_icon_4_on);
        list.add(item);

        item = new MenuItem();
        item.setId("5");
        item.setName("午餐会");
        item.setIconRes(R.drawable.child_icon_5);
        item.setIconResOn(R.drawable.child_icon_5_on);
        list.add(item);

        return list;
    }

    /**
     * Groups come back in date order. At 10:29 the result is today's group and then tomorrow's; at
     * 10:30 or later it holds only tomorrow's.
     */
    public List buildMealGroups(Date currentDate) {
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
        final SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        currentCalendar.setTime(currentDate);
        final int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        final int currentMinute = currentCalendar.get(Calendar.MINUTE);

        List groups = new ArrayList();

        MealGroup group = new MealGroup();
        //如果早于上午10点30，则有今天的点餐
        if (currentHour < 10 || (currentHour == 10 && currentMinute < 30)) {
            group.title = "今日午餐";
            group.iconRes = R.drawable.group_icon_1;
            group.date = parseDateFormat.format(currentCalendar.getTime());
            group.items = buildMenuItems(currentCalendar.getTime());
            groups.add(group);
        }

        //任何时候都有明天的点餐
        group = new MealGroup();
        group.title = "明日午餐";
        group.iconRes = R.drawable.group_icon_2;
        // The hour moves to 14 on the same day before tomorrow's items are built. The day is then
        // advanced by one for the date label, and Calendar.add carries this across month and year
        // ends, so the last day of a month becomes the first of the next.
        currentCalendar.set(Calendar.HOUR_OF_DAY, 14);
        group.items = buildMenuItems(currentCalendar.getTime());
        currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        group.date = parseDateFormat.format(currentCalendar.getTime());
        groups.add(group);
        return groups;
    }
}
