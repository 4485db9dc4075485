// Stand-in for a Google Play library type, which no registry here serves: the type of
// ReflectionSupport.SHARED. No member of it is called.
package com.google.android.gms.internal.play_billing;

public class a2_2 {
}
