package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A table column; name defaults to the field name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DB_FIELD {
	String name() default "";

	String type();

	boolean primary() default false;

	boolean allowNull() default true;

	boolean isDefault() default false;

	String DefaultValue() default "";

	boolean mutiQuery() default false;

	String customGetValue() default "";

	String customSetValue() default "";

	String refObjectField() default "";
}
