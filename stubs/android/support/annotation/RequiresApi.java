// Stand-in for android.support.annotation.RequiresApi (support-annotations library, not served):
// marks code that needs at least the given API level. It carries no behaviour.
package android.support.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks the library's value element.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface RequiresApi {
    /** The lowest API level the annotated code runs on. */
    int api() default 1;
}
