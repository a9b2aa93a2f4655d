// Stand-in for xUtils 2's ViewInject annotation (the library is not served by any registry).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** Id of the view to look up. */
	int value();

	/** When not 0, the view is looked up inside the view with this id. */
	int parentId() default 0;
}
