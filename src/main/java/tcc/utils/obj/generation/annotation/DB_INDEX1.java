package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Index number 1 of the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DB_INDEX1 {
	String name();

	boolean isUnique() default false;

	boolean isSupportRemoveMethod() default false;

	String[] values();
}
