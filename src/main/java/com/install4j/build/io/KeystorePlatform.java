/*
 * Lists the two platforms whose keystore passwords can be supplied. Each has a display name, which
 * toString returns, a command-line option name and a key name.
 */
package com.install4j.build.io;

public enum KeystorePlatform {
    WINDOWS("Windows", "--win-keystore-password", "winKeystorePassword"),
    MACOS("macOS", "--mac-keystore-password" ,"macKeystorePassword");

    private String displayName;
    private String optionName;
    private String keyName;

    KeystorePlatform(String displayName, String optionName, String keyName) {
        this.displayName = displayName;
        this.optionName = optionName;
        this.keyName = keyName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getKeyName() {
        return keyName;
    }
}
