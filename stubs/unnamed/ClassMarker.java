// Stand-in for a Google Play services class annotation (obfuscated); a marker with no elements.
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ClassMarker {
}
