#!/bin/sh
# Starts the debug installer from its directory with the java of JAVA_HOME, else the one on the PATH.
# Add the options of a debugger after the java command to debug it.
cd "`dirname "$0"`"
java=java
if [ -n "$JAVA_HOME" ]; then
    java="$JAVA_HOME/bin/java"
fi
exec "$java" @VM_PARAMETERS@ -classpath "i4jruntime.jar:user.jar" com.install4j.runtime.installer.Installer @ARGUMENTS@ "$@"
