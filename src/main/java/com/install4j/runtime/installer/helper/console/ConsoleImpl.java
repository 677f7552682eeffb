/*
 * A single shared instance, created on first use, writes prompts to System.out. It reads answers
 * through System.console() when one exists, which suppresses echo for passwords. Without a
 * console, for example when input is redirected, it reads from a line reader on System.in. An end
 * of input turns into UserCanceledException.
 */
package com.install4j.runtime.installer.helper.console;

import com.install4j.api.context.UserCanceledException;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;

/**
 * Text input and output on the terminal.
 */
public class ConsoleImpl {
    private static ConsoleImpl instance;

    private final Console console = System.console();
    private final PrintStream out = System.out;
    /**
     * Created on the first read without a console and reused afterwards, so text already buffered
     * from System.in is not lost between questions.
     */
    private BufferedReader in;

    private ConsoleImpl() {
    }

    public static synchronized ConsoleImpl getInstance() {
        if (instance == null) {
            instance = new ConsoleImpl();
        }
        return instance;
    }

    public void println(String line) {
        out.println(line);
        out.flush();
    }

    /**
     * Asks for a password without echoing it where the terminal allows. An empty answer gives
     * the default value if there is one. The end of input cancels.
     */
    public String askPassword(String prompt, String defaultValue) throws UserCanceledException {
        String answer;
        if (console != null) {
            char[] chars = console.readPassword("%s ", prompt);
            // readPassword returns null at the end of input; that null reaches the cancel check
            // below.
            answer = chars == null ? null : new String(chars);
        } else {
            out.print(prompt + " ");
            out.flush();
            answer = readLine();
        }
        if (answer == null) {
            throw new UserCanceledException();
        }
        // An empty answer with the default "secret" gives "secret"; with a null default it stays
        // "".
        return answer.isEmpty() && defaultValue != null ? defaultValue : answer;
    }

    private String readLine() {
        try {
            if (in == null) {
                in = new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset()));
            }
            return in.readLine();
        } catch (IOException e) {
            // A read failure is treated like the end of input, so askPassword cancels.
            return null;
        }
    }
}
