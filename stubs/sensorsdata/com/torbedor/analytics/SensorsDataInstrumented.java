/*
 * Stand-in for the analytics service's auto-track marker (the service is outside this project).
 * Marks the click handlers the service's build step instruments.
 */
package com.torbedor.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
