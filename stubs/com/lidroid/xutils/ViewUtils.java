// Stand-in for xUtils 2's ViewUtils (view injection), which no registry serves.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Fills the @ViewInject fields of target (and of its superclasses) from the views under root. */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View parent = inject.parentId() != 0 ? root.findViewById(inject.parentId()) : root;
				View view = parent != null ? parent.findViewById(inject.value()) : null;
				if (view == null) {
					Log.w("ViewUtils", "no view for " + c.getName() + "." + field.getName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new IllegalStateException("cannot inject " + c.getName() + "." + field.getName()
							+ " with " + view.getClass().getName(), e);
				}
			}
		}
	}

	/** Same as {@link #inject(Object, View)} with the activity's content as root. */
	public static void inject(Object target, Activity activity) {
		inject(target, activity.getWindow().getDecorView());
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("android.");
	}
}
