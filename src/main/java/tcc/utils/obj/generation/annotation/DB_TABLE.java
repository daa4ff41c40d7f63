package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table a model class is stored in.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DB_TABLE {
	String name();

	String tablespace() default "";

	String alias() default "";

	boolean isInnoDB() default true;

	String dtr_triggerName() default "";

	int ID_NUMBER() default 0;

	int definedPrimaryNumber() default 0;
}
