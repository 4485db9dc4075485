// Stand-in for a type that the code names only by a made-up name in AndroidX's lifecycle package:
// PluginHost kind 14 hands it to ContextComponent and calls no member of it, so nothing shows which
// library type it is.
package androidx.lifecycle;

public class c1_2 {
}
