@echo off
rem Starts the debug installer from its directory with the java of JAVA_HOME, else the one on the PATH.
rem Add the options of a debugger after the java command to debug it.
cd /d "%~dp0"
set JAVA_EXE=java
if defined JAVA_HOME set JAVA_EXE=%JAVA_HOME%\bin\java
"%JAVA_EXE%" @VM_PARAMETERS@ -classpath "i4jruntime.jar;user.jar" com.install4j.runtime.installer.Installer @ARGUMENTS@ %*
