// Stand-in for the libGDX 0.9.6 engine interface of the same name: the running application.
package com.badlogic.gdx;

public interface Application {
	void log(String tag, String message);

	void log(String tag, String message, Exception exception);

	void error(String tag, String message);

	void error(String tag, String message, Throwable exception);

	void debug(String tag, String message);

	void debug(String tag, String message, Throwable exception);

	void setLogLevel(int logLevel);

	void exit();
}
