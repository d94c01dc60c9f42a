// Stand-in for Huawei HMS Push's RemoteMessage: a data message.
package com.huawei.hms.push;

public class RemoteMessage {
}
