/*
 * Drives the game from the script's side inside a JUnit run. After startGame(), each usable line
 * of the calls file names a public static JPSDKProxy method, and that method is invoked by
 * reflection with the rest of the line as its argument. After every call, settle() runs, and then
 * the return value, new bridge callbacks and open screens are printed.
 */
package com.galriren.pack;

import android.app.Activity;

import com.bririrex.sdk.JPSDKProxy;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the game script's part: starts the game against the stand-in server, then makes the calls
 * listed in the file named by -Dcalls (one "ccMethodName argument" a line), printing what each
 * returns, every callback the SDK sends the script and every screen that opens.
 *
 *   mvn -q test -Dtest=StartExample -Dcalls=examples/calls.txt
 */
public class StartExample extends GameTest {

    /**
     * Count of Cocos2dxJavascriptJavaBridge.evaluated entries already printed; report() prints
     * from this index to the end and advances it, so each callback prints once across all calls.
     */
    private int seen;

    @Test
    public void run() throws Exception {
        System.out.println("> start IngameActivity");
        startGame();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of 2 splits only at the first run of whitespace: "ccFoo a b" gives name
            // ccFoo and argument "a b", and a bare name gets "".
            String[] parts = line.split("\\s+", 2);
            System.out.println("> " + line);
            Object result = call(parts[0], parts.length > 1 ? parts[1] : "");
            settle();
            // Method.invoke returns null for a void method, so only non-null results are printed.
            if (result != null) {
                System.out.println("  returns " + result);
            }
            report();
        }
    }

    /**
     * Takes the first public JPSDKProxy method with the name and invokes it with a null receiver,
     * so only static methods work. A zero-parameter method gets no argument; any other gets the
     * one String, and invoke throws unless that is exactly what it takes.
     */
    private Object call(String name, String arg) throws Exception {
        for (Method m : JPSDKProxy.class.getMethods()) {
            if (m.getName().equals(name)) {
                return m.getParameterCount() == 0 ? m.invoke(null) : m.invoke(null, arg);
            }
        }
        throw new IllegalArgumentException("JPSDKProxy has no " + name);
    }

    private void report() {
        while (seen < Cocos2dxJavascriptJavaBridge.evaluated.size()) {
            System.out.println("  callback " + Cocos2dxJavascriptJavaBridge.evaluated.get(seen++));
        }
        for (Activity screen : openScreens()) {
            System.out.println("  screen " + screen.getClass().getName());
            report();
        }
    }
}
