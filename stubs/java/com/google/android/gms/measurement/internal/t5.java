// Plain stand-in for Play services' measurement internals (the obfuscated event listener type
// com.google.android.gms.measurement.internal.t5), which no served package holds under this name:
// only what com.google.android.gms.measurement.a.a needs, the type its listeners extend.
package com.google.android.gms.measurement.internal;

public interface t5 {
}
