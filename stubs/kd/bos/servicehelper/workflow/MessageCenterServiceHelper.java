// Stand-in for the platform's message centre: prints every message it is given.
package kd.bos.servicehelper.workflow;

import java.util.List;

import kd.bos.workflow.engine.msg.info.MessageInfo;

public class MessageCenterServiceHelper {

    public static void batchSendMessages(List<MessageInfo> messages) {
        for (MessageInfo m : messages) {
            System.out.println("message [" + m.getMessageTitle() + "] to " + m.getUserIds() + ": " + m.getMessageContent());
        }
    }
}
