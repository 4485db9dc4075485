// Stand-in for the data transport library's CCT backend factory, which no registry here serves:
// PluginHost kind 13 makes it reflectively through its no-arg constructor.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
