// Stand-in for Honor Push's HonorPushDataMsg: a data message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
}
