// Stand-in for vivo Push's UnvarnishedMessage.
package com.vivo.push.model;

public class UnvarnishedMessage {
}
