// Stand-in for Google Play services' Status, which no registry here serves: the status a
// StatusException carries. No member of it is called.
package com.google.android.gms.common.api;

public class Status {
}
