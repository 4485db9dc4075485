// Stand-in for the data transport library's discovery service, which no registry here serves: the
// service whose manifest meta-data lists the transport backends. It is never bound.
package com.google.android.datatransport.runtime.backends;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TransportBackendDiscovery extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
