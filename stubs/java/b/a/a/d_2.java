/*
 * The logger under its short name (a debug, b error), handed on to Logger.
 */
package b.a.a;

public class d_2 {

    public static void a(String msg) {
        Logger.debug(msg);
    }

    public static void b(String msg) {
        Logger.error(msg);
    }
}
