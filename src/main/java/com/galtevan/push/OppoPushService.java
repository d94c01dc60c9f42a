/*
 * Compatible OPPO data-message service that takes all its behaviour from the SDK base class.
 */
package com.galtevan.push;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoPushService extends CompatibleDataMessageCallbackService {
}
