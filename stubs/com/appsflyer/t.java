// Stand-in for the AppsFlyer SDK's attribution callback type that AppsFlyerLib$4 implements.
package com.appsflyer;

import java.util.Map;

class t {
    interface b {
        void ˎ(Map map);

        void ॱ(String s);
    }
}
