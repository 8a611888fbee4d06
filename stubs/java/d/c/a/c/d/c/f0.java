// Plain stand-in for Play services' measurement internals (the obfuscated d.c.a.c.d.c.f0), which no
// served package holds under this name: only the members com.google.android.gms.measurement.a.a
// calls. It keeps what it is given: the logged events, the event listeners and the collection flag.
package d.c.a.c.d.c;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.t5;

import java.util.ArrayList;
import java.util.List;

public class f0 {
    /** Each logged event as {origin, name, params}. */
    public final List<Object[]> events = new ArrayList<>();
    public final List<t5> listeners = new ArrayList<>();
    public boolean collectionEnabled = true;

    /** Logs an event. */
    public void x(String origin, String name, Bundle params) {
        events.add(new Object[]{origin, name, params});
    }

    /** Registers an event listener. */
    public void w(t5 listener) {
        listeners.add(listener);
    }

    /** Turns measurement collection on or off. */
    public void e(boolean enabled) {
        collectionEnabled = enabled;
    }
}
