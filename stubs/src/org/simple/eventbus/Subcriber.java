// Stands in for AndroidEventBus' @Subcriber: marks a method (any visibility) that takes one posted event.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Takes no tag or mode, unlike AndroidEventBus; delivery here is always on the main thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {
}
