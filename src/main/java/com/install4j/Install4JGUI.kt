/*
 * Starts the GUI application: it can wrap stderr to trace writers, sets the window class and an
 * English default locale, creates the application, adds a dock icon on non-bootstrapped macOS
 * runs, redirects the error log to a file and then starts it with the arguments.
 */
package com.install4j

import com.install4j.api.Util
import com.install4j.gui.MacAppHandlers
import com.install4j.runtime.installer.helper.InstallerUtil

import java.io.PrintStream
import java.util.Locale

object Install4JGUI {
    @JvmStatic
    fun main(args: Array<String>) {
        // Boolean.getBoolean reads a system property, so tracing is on only when started with
        // -Dinstall4j.trackStderr=true.
        if (java.lang.Boolean.getBoolean("install4j.trackStderr")) {
            // Dump the caller's stack for every line written to stderr; the flag stops
            // dumpStack's own stderr output from recursing.
            System.setErr(object : PrintStream(System.err) {
                var printing = false

                override fun println(x: String?) {
                    if (!printing) {
                        printing = true
                        Thread.dumpStack()
                        printing = false
                    }
                    // The line is still written after the stack dump, so output gains traces but
                    // loses nothing.
                    super.println(x)
                }
            })
        }
        InstallerUtil.setWindowClass("install4j")
        Locale.setDefault(Locale("en"))
        Install4JApplication.createInstance(true)

        val application = Install4JApplication.getInstance()
        if (!application.isBootstrapped && Util.isMacOS()) {
            MacAppHandlers.installDockIcon()
        }
        application.redirectErrorLogToFile()
        application.start(args)
    }
}
