package com.espressif.iot.esptouch;

import java.util.List;

// Stand-in for the Espressif esptouch SDK (not on Maven Central): only what the app calls.
public interface IEsptouchTask {

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
