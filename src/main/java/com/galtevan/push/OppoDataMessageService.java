/*
 * OPPO data-message service that takes all its behaviour from the SDK base class.
 */
package com.galtevan.push;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoDataMessageService extends DataMessageCallbackService {
}
