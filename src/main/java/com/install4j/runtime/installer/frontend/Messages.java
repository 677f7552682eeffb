package com.install4j.runtime.installer.frontend;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages of the installer in the current language, and their formatting.
 */
public class Messages {
    private static volatile ResourceBundle messages;

    private Messages() {
    }

    /**
     * Returns the installer messages, or null if none were set.
     */
    public static ResourceBundle getMessages() {
        return messages;
    }

    public static void setMessages(ResourceBundle bundle) {
        messages = bundle;
    }

    /**
     * Formats a message with {@link MessageFormat}, for example "Install {0}" with "App" gives
     * "Install App". Without arguments, the message is returned as it is.
     */
    public static String format(String message, Object[] arguments) {
        if (arguments == null || arguments.length == 0) {
            return message;
        }
        return new MessageFormat(message).format(arguments);
    }
}
