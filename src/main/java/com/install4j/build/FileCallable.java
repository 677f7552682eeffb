/*
 * A Callable whose File result is annotated as never null.
 */
package com.install4j.build;

import java.io.File;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public interface FileCallable extends Callable<File> {

    @NotNull
    @Override
    File call() throws Exception;
}
