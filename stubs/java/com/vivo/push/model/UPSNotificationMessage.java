// Stand-in for vivo Push's UPSNotificationMessage.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
