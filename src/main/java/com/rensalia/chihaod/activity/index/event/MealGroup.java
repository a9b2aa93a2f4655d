/*
 * Serializable group that MenuFactory fills with a title, drawable id, yyyy-MM-dd date and
 * MenuItem list.
 */
package com.rensalia.chihaod.activity.index.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MealGroup implements Serializable {
    public List items = new ArrayList();
    public String date;
    public String title;
    public int iconRes;
}
