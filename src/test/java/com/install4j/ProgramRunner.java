package com.install4j;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts one of the programs in a JVM of its own, as its start script does, with a fresh user home
 * so that no stored license key or setting reaches it.
 */
class ProgramRunner {
    final int exitCode;
    final String output;

    private ProgramRunner(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    static ProgramRunner run(File userHome, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        return run(userHome, null, mainClass, args);
    }

    /**
     * Runs the program in the working directory, the test's own if it is null.
     */
    static ProgramRunner run(File userHome, File workingDirectory, Class<?> mainClass, String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("--add-exports");
        command.add("jdk.crypto.cryptoki/sun.security.pkcs11=ALL-UNNAMED");
        command.add("-Duser.home=" + userHome.getAbsolutePath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        // Arguments that start with -J go to the JVM, as the start scripts pass them.
        Arrays.stream(args).filter(arg -> arg.startsWith("-J")).forEach(arg -> command.add(arg.substring(2)));
        command.add(mainClass.getName());
        Arrays.stream(args).filter(arg -> !arg.startsWith("-J")).forEach(command::add);
        File log = File.createTempFile("run", ".log", userHome);
        Process process = new ProcessBuilder(command).directory(workingDirectory).redirectErrorStream(true).redirectOutput(log).start();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException(mainClass.getSimpleName() + " did not end: " + Files.readString(log.toPath()));
        }
        return new ProgramRunner(process.exitValue(), Files.readString(log.toPath(), StandardCharsets.UTF_8));
    }
}
