/*
 * Prints info messages, formatted with String.format, to standard output, and errors with stack
 * traces to standard error.
 */
package mirevel.log;

public class ConsoleLog implements ILog {
	@Override
	public void info(String format, Object... args) {
		System.out.println(String.format(format, args));
	}

	@Override
	public void error(Throwable e, String message) {
		System.err.println(message);
		e.printStackTrace();
	}
}
