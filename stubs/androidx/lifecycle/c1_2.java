// Stand-in for an AndroidX lifecycle owner type, which no registry here serves: PluginHost kind 14
// hands it to ContextComponent and calls no member of it.
package androidx.lifecycle;

public class c1_2 {
}
