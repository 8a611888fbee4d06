// Plain stand-in for the SDK's androidx.annotation.RecentlyNonNull (android.jar carries it; neither
// android-all nor androidx.annotation 1.1.0 does), which com.google.android.gms.measurement.a.a uses.
package androidx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
public @interface RecentlyNonNull {
}
